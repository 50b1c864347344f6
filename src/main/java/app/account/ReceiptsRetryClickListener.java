package app.account;

import android.content.DialogInterface;

/**
 * Dialog button that only triggers the fragment's sendUpdate4Broadcast.
 */
public class ReceiptsRetryClickListener implements DialogInterface.OnClickListener {
    public final ReceiptFragment2 fragment;

    public ReceiptsRetryClickListener(ReceiptFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ReceiptFragment2.triggerUpdateFour(this.fragment);
    }
}

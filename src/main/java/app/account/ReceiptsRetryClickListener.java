/*
 * Dialog click handler for ReceivedAmountFragment that passes any button press to the fragment's
 * triggerUpdateFour method, whichever button was pressed.
 */
package app.account;

import android.content.DialogInterface;

public class ReceiptsRetryClickListener implements DialogInterface.OnClickListener {
    public final ReceivedAmountFragment fragment;

    public ReceiptsRetryClickListener(ReceivedAmountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ReceivedAmountFragment.triggerUpdateFour(this.fragment);
    }
}

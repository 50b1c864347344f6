/*
 * Dialog button handler that only closes the dialog it was attached to, whatever button was
 * pressed.
 */
package app.account;

import android.content.DialogInterface;

public class DialogDismissListener implements DialogInterface.OnClickListener {
    private final ReceiptFragment fragment;

    public DialogDismissListener(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

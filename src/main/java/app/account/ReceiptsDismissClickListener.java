/*
 * Dialog click handler for ReceivedAmountFragment that only closes the dialog the pressed button
 * belongs to, leaving the fragment untouched.
 */
package app.account;

import android.content.DialogInterface;

public class ReceiptsDismissClickListener implements DialogInterface.OnClickListener {
    public final ReceivedAmountFragment fragment;

    public ReceiptsDismissClickListener(ReceivedAmountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

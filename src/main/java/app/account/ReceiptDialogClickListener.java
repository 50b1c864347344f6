/*
 * Positive-button handler for ReceiptFragment's info dialog; a click sends the setting-change
 * broadcast with updates value 4.
 */
package app.account;

import android.content.DialogInterface;

public class ReceiptDialogClickListener implements DialogInterface.OnClickListener {
    public final ReceiptFragment fragment;

    public ReceiptDialogClickListener(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ReceiptFragment.triggerUpdateFour(fragment);
    }
}

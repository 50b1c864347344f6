/*
 * Click handler that closes the bank-list bottom sheet; BankListDialogFragment sets it on its
 * close icon.
 */
package app.account;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    private final BankListDialogFragment dialog;

    public DismissClickListener(BankListDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

/*
 * Dialog button handler for the bank registration screen that starts location detection and then
 * cancels the dialog.
 */
package app.activity.listeners;

import android.content.DialogInterface;

import com.melrotia.EwireMerchant.activity.RegisterBankActivity;

public class RegisterBankCancelClickListener implements DialogInterface.OnClickListener {

    public final RegisterBankActivity activity;

    public RegisterBankCancelClickListener(RegisterBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Runs before cancel, so detection starts while the dialog is still showing.
        activity.detectLocation();
        dialog.cancel();
    }
}

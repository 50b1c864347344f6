/*
 * Dialog button handler on the OTP verification screen that opens LoginActivity and closes the OTP
 * screen, whichever button is pressed.
 */
package app.activity.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.melrotia.EwireMerchant.activity.LoginActivity;
import com.melrotia.EwireMerchant.activity.OtpVerificationActivity;

public class OtpVerificationLoginDialogClickListener implements DialogInterface.OnClickListener {


    private final OtpVerificationActivity activity;

    public OtpVerificationLoginDialogClickListener(OtpVerificationActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The intent is built from the application context but started from the activity.
        Intent intent = new Intent(activity.getApplicationContext(), LoginActivity.class);
        activity.startActivity(intent);
        // finish removes the OTP screen, so pressing back from the login screen does not return to
        // it.
        activity.finish();
    }
}

/*
 * Click handler for the resend control. It opens OtpVerificationActivity's progress dialog and has
 * the activity send a new OTP through its static trigger.
 */
package app.activity.listeners;

import android.view.View;

import com.melrotia.EwireMerchant.activity.OtpVerificationActivity;

public class OtpResendClickListener implements View.OnClickListener {
    private final OtpVerificationActivity activity;

    public OtpResendClickListener(OtpVerificationActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Progress is shown before the resend request starts. The OTP listeners dismiss it on
        // every path.
        OtpVerificationActivity.getProgressDialog(activity).show();
        OtpVerificationActivity.triggerResendOtp(activity);
    }
}

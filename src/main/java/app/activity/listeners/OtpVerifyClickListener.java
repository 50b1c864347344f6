/*
 * Click handler for the verify control. It opens OtpVerificationActivity's progress dialog, then
 * has the activity start OTP verification through its static trigger.
 */
package app.activity.listeners;

import android.view.View;

import com.melrotia.EwireMerchant.activity.OtpVerificationActivity;

public class OtpVerifyClickListener implements View.OnClickListener {


    private final OtpVerificationActivity activity;

    public OtpVerifyClickListener(OtpVerificationActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        OtpVerificationActivity.getProgressDialog(activity).show();
        OtpVerificationActivity.triggerVerifyOtp(activity);
    }
}

package app.activity.listeners;

import android.view.View;

import com.melrotia.EwireMerchant.activity.OtpVerificationActivity;

public class OtpVerificationResendClickListener implements View.OnClickListener {


    private final OtpVerificationActivity activity;

    public OtpVerificationResendClickListener(OtpVerificationActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        OtpVerificationActivity.getProgressDialog(activity).show();
        OtpVerificationActivity.triggerVerifyOtp(activity);
    }
}

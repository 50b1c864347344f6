/*
 * Failure callback for the OTP resend request. It closes the progress dialog that
 * OtpResendClickListener opened, then toasts a fixed string.
 */
package app.activity.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.MadMoveGlobal.EwireMerchant.R;
import com.melrotia.EwireMerchant.activity.OtpVerificationActivity;

import ui.dialog.ToastUtil;

/**
 * Volley failure handler for OTP calls. It always shows the generic server_exception string, not a
 * message built from the error.
 */
public class OtpResendErrorListener implements Response.ErrorListener {

    private final OtpVerificationActivity activity;

    public OtpResendErrorListener(OtpVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        OtpVerificationActivity.getProgressDialog(activity).dismiss();
        ToastUtil.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.server_exception));
        // The VolleyError is only printed, so its status code or cause never reaches the user.
        error.printStackTrace();
    }
}

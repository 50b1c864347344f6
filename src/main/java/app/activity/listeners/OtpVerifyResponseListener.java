/*
 * Handles the verifyOtp reply, which must carry status and code. On S00 the progress dialog
 * closes, the success dialog and a details toast appear, LoginActivity starts and this activity
 * finishes. Any other code gives a fixed failure toast. A missing field or bad nested JSON reaches
 * the catch.
 */
package app.activity.listeners;

import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Response;

import com.MadMoveGlobal.EwireMerchant.R;
import com.melrotia.EwireMerchant.activity.LoginActivity;
import com.melrotia.EwireMerchant.activity.OtpVerificationActivity;

import org.json.JSONException;
import org.json.JSONObject;

import ui.dialog.ToastUtil;

/**
 * Handles the OTP verification reply. On S00 it shows the success dialog and the details toast,
 * then opens login and finishes this screen.
 */
public class OtpVerifyResponseListener implements Response.Listener<JSONObject> {
    private final OtpVerificationActivity activity;

    public OtpVerifyResponseListener(OtpVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // The value is discarded. The call only makes a reply without a status field fail as a
            // parse error.
            response.getString("status");

            String code = response.getString("code");
            // Only S00 leaves this screen, and the progress dialog is dismissed on all three
            // paths.
            if (code.equals("S00") & code != null) {
                 OtpVerificationActivity.getProgressDialog(activity).dismiss();
                activity.showSuccessDialog();
                // response holds JSON text and is parsed again to reach details. A failure here
                // comes after the success dialog is already shown.
                JSONObject responseJson = new JSONObject(response.getString("response"));
                String details = responseJson.getString("details");
                Toast.makeText(activity.getApplicationContext(), details, Toast.LENGTH_SHORT).show();
                 OtpVerificationActivity.getProgressDialog(activity).dismiss();
                // The intent is built with the application context but started from the activity,
                // so no new-task flag is needed.
                Intent intent = new Intent(activity.getApplicationContext(),LoginActivity.class);
                activity.startActivity(intent);
                // Finishing removes the OTP screen from the back stack, so Back from login does
                // not return to it.
                activity.finish();
            } else {
                 OtpVerificationActivity.getProgressDialog(activity).dismiss();
                // Every non-S00 code shows this fixed text. The server message is not read.
                Toast.makeText(activity.getApplicationContext(),"Failed matching Otp key", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
             // Also reached when the S00 path fails partway. In that case LoginActivity is not
             // started and this activity stays open.
             OtpVerificationActivity.getProgressDialog(activity).dismiss();
            ToastUtil.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.server_exception2));
            e.printStackTrace();
        }
    }
}

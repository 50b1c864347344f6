/*
 * Success callback for the OTP resend request. Both code and details must be present in the reply.
 * The dialog opened by OtpResendClickListener is then closed on every path, and only S00 also
 * shows details to the user.
 */
package app.activity.listeners;

import android.widget.Toast;

import com.android.volley.Response;

import com.MadMoveGlobal.EwireMerchant.R;
import com.melrotia.EwireMerchant.activity.OtpVerificationActivity;

import org.json.JSONException;
import org.json.JSONObject;

import ui.dialog.ToastUtil;

/**
 * Handles a reply that mainly needs the progress dialog closed. S00 also shows the details field
 * as a toast. Any other code closes the dialog without a message.
 */
public class OtpResendResponseListener implements Response.Listener<JSONObject> {


    private final OtpVerificationActivity activity;

    public OtpResendResponseListener(OtpVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // getString throws when a field is missing, which sends the reply to the catch instead
            // of the branches below.
            String code = response.getString("code");
            // details is read before the code is checked, so a reply without it is treated as a
            // parse error even for non-S00 codes.
            String details = response.getString("details");
            if (code.equals("S00") & code != null) {
                OtpVerificationActivity.getProgressDialog(activity).dismiss();
                // The toast shows details exactly as the server sent it.
                Toast.makeText(activity,details,Toast.LENGTH_SHORT).show();
            } else {
                // A rejected resend closes the dialog with no message, even though details was
                // read.
                OtpVerificationActivity.getProgressDialog(activity).dismiss();
            }
        } catch (JSONException e) {
            OtpVerificationActivity.getProgressDialog(activity).dismiss();
            ToastUtil.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.server_exception2));
            e.printStackTrace();
        }
    }
}

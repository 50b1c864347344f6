/*
 * Handles the reply to a request that resends the change-password OTP, using the activity's
 * OTP-specific dialog and message helpers. With no connection it opens the resend retry sheet with
 * code 1, which sets it apart from the change request's code 0. A reply with code S00 starts the
 * activity's resend timer, and the server message is shown whatever the code.
 */
package app.activity.listeners;

import android.util.Log;

import network.callback.ResponseCallback;

import com.melrotia.EwireMerchant.activity.ChangePasswordActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordResendOtpCallback implements ResponseCallback {

    private final ChangePasswordActivity activity;

    public ChangePasswordResendOtpCallback(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNoConnection() throws NullPointerException {
        ChangePasswordActivity.showResendRetrySheet(activity, activity, 1);
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        try {
            Log.i("ChangePasswordActivity", "RES_RESEND_OTP " + response);
            ChangePasswordActivity.dismissOtpDialog(activity);
            String message = response.getString("message");

            // get throws JSONException if code is missing. The exception is caught below and only
            // printed, so no OTP message is shown for such a reply.
            if (response.get("code").equals("S00")) {
                activity.startResendTimer();
            }
            ChangePasswordActivity.showOtpMessage(activity, message);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String message) throws NullPointerException {
        try {
            ChangePasswordActivity.dismissOtpDialogOnError(activity);
            ChangePasswordActivity.showOtpAlert(activity, message);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

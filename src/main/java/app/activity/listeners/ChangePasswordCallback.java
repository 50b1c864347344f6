/*
 * Handles the server's reply to a change-password request for ChangePasswordActivity, reaching the
 * activity only through its static helpers. The network layer calls onNoConnection, onSuccess or
 * onError, and each either dismisses the activity's progress dialog or opens a retry sheet before
 * reporting the outcome. Code S00 clears the three password fields and finishes the activity. F03
 * goes to the activity's session-expired handling, and any other code shows the server message.
 */
package app.activity.listeners;

import android.util.Log;

import network.callback.ResponseCallback;
import ui.dialog.ToastUtil;

import com.melrotia.EwireMerchant.activity.ChangePasswordActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordCallback implements ResponseCallback {

    private final ChangePasswordActivity activity;

    public ChangePasswordCallback(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNoConnection() throws NullPointerException {
        // Retry code 0; the resend-OTP callback uses 1 instead.
        ChangePasswordActivity.showChangeRetrySheet(activity, activity, 0);
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        try {
            Log.i("RES_CHANGE_PASSWORD", response.toString());
            ChangePasswordActivity.dismissDialog(activity);
            // getString throws JSONException when code or message is absent. That exception is
            // caught below and only logged, so the dialog is already gone but the user sees no
            // message.
            String code = response.getString("code");
            String message = response.getString("message");
            if (code != null && code.equals("S00")) {
                ToastUtil.showToast(activity.getApplicationContext(), message);
                ChangePasswordActivity.getEtOldPassword(activity).getText().clear();
                ChangePasswordActivity.getEtNewPassword(activity).getText().clear();
                ChangePasswordActivity.getEtConfirmPassword(activity).getText().clear();
                activity.finish();

            } else if (code != null && code.equals("F03")) {
                ChangePasswordActivity.handleSessionExpired(activity);
            } else {
                ChangePasswordActivity.showMessage(activity, message);
            }

        } catch (JSONException e) {
            Log.e("ChangePasswordActivity", e.getMessage());
            e.printStackTrace();
        } catch (NullPointerException e) {
            Log.e("ChangePasswordActivity", e.getMessage());
        } catch (Exception e) {
            Log.e("ChangePasswordActivity", e.getMessage());
        }
    }

    @Override
    public void onError(String message) throws NullPointerException {
        try {
            // The error path uses its own dismiss helper and then shows the message in an alert,
            // unlike onSuccess, which shows a message through showMessage.
            ChangePasswordActivity.dismissDialogOnError(activity);
            ChangePasswordActivity.showAlert(activity, message);
        } catch (NullPointerException e) {
            Log.e("ChangePasswordActivity", e.getMessage());
        } catch (Exception e) {
            Log.e("ChangePasswordActivity", e.getMessage());
        }
    }
}

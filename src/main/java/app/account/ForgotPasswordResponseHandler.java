/*
 * Receives the outcome of the forgot-password request sent by LoginFragment. Every outcome first
 * dismisses the fragment's progress dialog. A missing connection then offers a retry, and both a
 * reply and an error show their text as a toast.
 */
package app.account;

import android.util.Log;

import network.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the forgot-password reply. The username is handed to the host through onOtpSent
 * only when the code is "S00".
 */
public class ForgotPasswordResponseHandler implements ResponseCallback {
    private final LoginFragment loginFragment;
    /**
     * Kept so onOtpSent receives the value the fragment passed in, not anything echoed back in the
     * reply.
     */
    private final String username;

    public ForgotPasswordResponseHandler(LoginFragment loginFragment, String username) {
        this.loginFragment = loginFragment;
        this.username = username;
    }

    @Override
    public void onNoConnection() {
        loginFragment.dismissProgress();
        // Retry code 1 maps to LoginFragment.onRetry case 1, which re-sends the request using the
        // number field's current text.
        loginFragment.showRetrySheet(loginFragment, 1);
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            Log.i("LoginActivity", "RES_FORGOT_PASSWORD" + response.toString());
            // Dismissed before the keys are read, so a reply missing "message" or "code" still
            // clears the dialog before the exception is caught.
            loginFragment.dismissProgress();
            String message = response.getString("message");
            String code = response.getString("code");
            if (code.equals("S00")) {
                loginFragment.mListener.onOtpSent(username);
            }
            // The server message is shown for success and failure codes alike, after the host has
            // been told about a sent OTP.
            loginFragment.showToast(message);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String message) {
        try {
            loginFragment.dismissProgress();
            loginFragment.showToast(message);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Handles the reply to ForgotPasswordFragment.resendOtp. With no connection it opens the resend
 * retry sheet with code 1, which onRetry maps back to resendOtp. A reply dismisses the progress
 * dialog, starts the 30 second resend countdown when the code is S00, and toasts the server
 * message. An error dismisses the dialog and toasts the error text.
 */
package app.account;

import android.util.Log;

import network.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ResendOtpCallback implements ResponseCallback {

    public final ForgotPasswordFragment fragment;

    public ResendOtpCallback(ForgotPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNoConnection() {
        ForgotPasswordFragment.showResendRetrySheet(fragment, fragment, 1);
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            Log.i("ForgotPasswordFragment", "RES_RESEND_OTP " + response);
            ForgotPasswordFragment.hideDialogOnResend(fragment);
            // The message is read before the code check, so a reply without a message throws
            // JSONException: the countdown never starts and nothing is toasted, though the dialog
            // is already dismissed.
            String message = response.getString("message");
            if (response.get("code").equals("S00")) {
                fragment.startResendTimer();
            }
            ForgotPasswordFragment.showResponseMessage(fragment, message);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error) {
        try {
            ForgotPasswordFragment.hideDialogOnResendError(fragment);
            ForgotPasswordFragment.showErrorMessage(fragment, error);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

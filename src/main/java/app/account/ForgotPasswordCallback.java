/*
 * Handles the server's reply to the password reset sent by
 * ForgotPasswordFragment.submitNewPassword. With no connection it opens the submit retry sheet
 * with request code 0, which onRetry maps back to a revalidated submit. On a reply it dismisses
 * the progress dialog, returns to LoginActivity when the code is S00, and toasts the server
 * message. On an error it dismisses the dialog and toasts the error text.
 */
package app.account;

import android.content.Intent;
import android.util.Log;

import network.callback.ResponseCallback;

import com.melrotia.EwireMerchant.activity.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordCallback implements ResponseCallback {

    public final ForgotPasswordFragment fragment;

    public ForgotPasswordCallback(ForgotPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNoConnection() {
        ForgotPasswordFragment.showSubmitRetrySheet(fragment, fragment, 0);
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            Log.i("ForgotPasswordFragment", "RES_FORGOT_PASSWORD " + response);
            ForgotPasswordFragment.hideDialog(fragment);
            // The message is read before the code check, so a reply without a message throws
            // JSONException and neither navigates nor toasts, though the dialog is already
            // dismissed.
            String message = response.getString("message");
            if (response.get("code").equals("S00")) {
                Intent i = new Intent(fragment.getActivity(), LoginActivity.class);
                // CLEAR_TOP brings an existing LoginActivity in the task forward and closes the
                // activities above it instead of stacking a new one.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                fragment.startActivity(i);
            }

            ForgotPasswordFragment.showMessage(fragment, message);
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
            ForgotPasswordFragment.hideDialogOnError(fragment);
            ForgotPasswordFragment.showSubmitErrorMessage(fragment, error);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

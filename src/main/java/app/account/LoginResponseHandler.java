/*
 * Handles the login reply for LoginFragment. Code "S00" stores the session id from the "details"
 * object and replaces the login screen with MainActivity. Any other code shows the server's
 * message. A missing connection offers a retry with code 0, which LoginFragment.onRetry maps to
 * performLogin.
 */
package app.account;

import android.content.Intent;
import android.util.Log;

import network.callback.ResponseCallback;

import com.MadMoveGlobal.EwireMerchant.R;
import com.melrotia.EwireMerchant.activity.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import util.SessionUtil;

public class LoginResponseHandler implements ResponseCallback {
    private final LoginFragment loginFragment;

    public LoginResponseHandler(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public void onNoConnection() throws NullPointerException {
        loginFragment.dismissProgress();
        // Retry code 0 makes LoginFragment.onRetry call performLogin again.
        loginFragment.showRetrySheet(loginFragment, 0);
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        try {
            // Both keys are read before the progress dialog is dismissed. If either is missing,
            // getString throws, and the handler below dismisses it and shows the server error.
            String code = response.getString("code");
            String message = response.getString("message");

            loginFragment.dismissProgress();
            // Only "S00" counts as success; any other code falls through to show the server
            // message.
            if (code != null & code.equals("S00")) {
                JSONObject details = response.getJSONObject("details");
                String sessionId = details.getString("sessionId");
                // Saved before the next screen starts; HomeFragment.loadUserDetails later reads it
                // back through SessionUtil.getSessionId.
                SessionUtil.saveSessionId(loginFragment.getActivity(), sessionId);

                Intent intent = new Intent(loginFragment.getActivity(), MainActivity.class);
                // CLEAR_TOP, together with finishing the current activity below, removes the login
                // screen from the back stack so Back does not return to it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                loginFragment.startActivity(intent);
                loginFragment.getActivity().finish();
            } else {
                loginFragment.showToast(message);
            }
        } catch (JSONException e) {
            // Also reached when "details" or "sessionId" is missing from a success reply; the user
            // then sees the generic server_exception2 text.
            loginFragment.dismissProgress();
            loginFragment.showToast(loginFragment.getString(R.string.server_exception2));
            Log.e("LoginActivity", e.getMessage());
            e.printStackTrace();
        } catch (NullPointerException e) {
            Log.e("LoginActivity", e.getMessage());
        } catch (Exception e) {
            Log.e("LoginActivity", e.getMessage());
        }
    }

    @Override
    public void onError(String message) throws NullPointerException {
        try {
            // The error text from the request layer is shown to the user as-is and also logged.
            loginFragment.dismissProgress();
            loginFragment.showToast(message);
            Log.e("LoginActivity", message);
        } catch (NullPointerException e) {
            Log.e("LoginActivity", e.getMessage());
        } catch (Exception e) {
            Log.e("LoginActivity", e.getMessage());
        }
    }
}

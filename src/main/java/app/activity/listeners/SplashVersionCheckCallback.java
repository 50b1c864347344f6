/*
 * Handles the app version check made from the splash screen and decides where the app goes next.
 * V00 opens MainActivity for a logged-in user or LoginActivity otherwise, then finishes the
 * splash. V02 shows the update dialog, F00 shows the failure message, and any other code shows the
 * message as unknown. Every branch except V00 hides the splash progress bar and status text. Both
 * a lost connection and a server error lead to the retry sheet with code 0.
 */
package app.activity.listeners;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import network.callback.ResponseCallback;

import com.melrotia.EwireMerchant.activity.LoginActivity;
import com.melrotia.EwireMerchant.activity.MainActivity;
import com.melrotia.EwireMerchant.activity.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashVersionCheckCallback implements ResponseCallback {

    private final SplashActivity activity;

    public SplashVersionCheckCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNoConnection() throws NullPointerException {
        SplashActivity.getPbSplashStatus(activity).setVisibility(View.GONE);
        SplashActivity.getTvSplashStatus(activity).setVisibility(View.GONE);
        SplashActivity.showRetrySheet(activity, activity, 0);
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            Log.v("RES_CHECK_VERSION", response.toString());
            // Both keys must be present. A missing one throws JSONException, which is only
            // printed, so the splash keeps its progress views showing and nothing else happens.
            String message = response.getString("message");
            String code = response.getString("code");
            if (code != null && code.equals("V00")) {
                if (SplashActivity.isLoggedIn(activity)) {
                    Intent i = new Intent(activity, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(i);
                    activity.finish();
                } else {
                    Intent i = new Intent(activity, LoginActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(i);
                    activity.finish();
                }
            } else if (code.equals("V02")) {
                SplashActivity.showUpdateDialog(activity);
                SplashActivity.getPbSplashStatus(activity).setVisibility(View.GONE);
                SplashActivity.getTvSplashStatus(activity).setVisibility(View.GONE);
            } else if (code.equals("F00")) {
                SplashActivity.getPbSplashStatus(activity).setVisibility(View.GONE);
                SplashActivity.getTvSplashStatus(activity).setVisibility(View.GONE);
                SplashActivity.showFailureMessage(activity, message);
            } else {
                SplashActivity.getPbSplashStatus(activity).setVisibility(View.GONE);
                SplashActivity.getTvSplashStatus(activity).setVisibility(View.GONE);
                SplashActivity.showUnknownCodeMessage(activity, message);
            }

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
        // A failed check offers the same retry as no connection.
        onNoConnection();
    }
}

/*
 * Handles the reply to a logout request for a BasicActivity. Once both "message" and "code" parse,
 * it clears the session, opens LoginActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes the
 * activity. Both branches do the same thing, so the value of "code" does not change the outcome.
 * With no connection it shows the activity's retry dialog with code 0. On an error it dismisses
 * progress and shows the message as a toast.
 */
package ui;

import android.content.Intent;
import android.util.Log;

import network.callback.ResponseCallback;
import util.SessionUtil;

import com.melrotia.EwireMerchant.activity.LoginActivity;
import com.melrotia.EwireMerchant.common.BasicActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutCallback implements ResponseCallback {

    private final BasicActivity activity;

    public LogoutCallback(BasicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNoConnection() throws NullPointerException {
        activity.showRetryDialog(activity, 0);
    }

    @Override
    public void onSuccess(JSONObject jsonRes) throws JSONException {
        try {
            activity.progressDialog.dismiss();
            Log.i("RES_LOGOUT", jsonRes.toString());
            // The value is unused, but getString throws JSONException when the key is missing. A
            // reply lacking "message" or "code" therefore lands in the catch and the session is
            // not cleared.
            jsonRes.getString("message");
            String code = jsonRes.getString("code");
            // "S00" and any other code take identical paths.
            if (code != null && code.equals("S00")) {
                SessionUtil.clearSession(activity.getApplicationContext());
                Intent intent = new Intent(activity.getApplicationContext(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
            } else {
                SessionUtil.clearSession(activity.getApplicationContext());
                Intent intent = new Intent(activity.getApplicationContext(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
            }
        } catch (JSONException e) {
            Log.e("BasicActivity", e.getMessage());
            e.printStackTrace();
        } catch (NullPointerException e) {
            Log.e("BasicActivity", e.getMessage());
        } catch (Exception e) {
            Log.e("BasicActivity", e.getMessage());
        }
    }

    @Override
    public void onError(String message) throws NullPointerException {
        try {
            activity.progressDialog.dismiss();
            activity.showToast(message);
            Log.e("BasicActivity", message);
        } catch (NullPointerException e) {
            Log.e("BasicActivity", e.getMessage());
        } catch (Exception e) {
            Log.e("BasicActivity", e.getMessage());
        }
    }
}

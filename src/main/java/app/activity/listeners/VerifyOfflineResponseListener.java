/*
 * Success callback for the offline verification request that branches on the response "code".
 * "S00" sends the update broadcast, shows the server message and closes the screen. "F03" shows
 * the info dialog. Any other code shows the server message. Every path dismisses the progress
 * dialog.
 */
package app.activity.listeners;

import android.util.Log;

import com.android.volley.Response;

import com.MadMoveGlobal.EwireMerchant.R;
import com.melrotia.EwireMerchant.activity.VerifyOfflineActivity;

import org.json.JSONException;
import org.json.JSONObject;

import ui.dialog.ToastUtil;

public class VerifyOfflineResponseListener implements Response.Listener<JSONObject> {

    private final VerifyOfflineActivity activity;

    public VerifyOfflineResponseListener(VerifyOfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.i("OFFLINE Verify Resonse", response.toString());
        try {
            // getString throws JSONException when "code" is missing, which sends control to the
            // catch block below.
            String code = response.getString("code");
            if ((code != null) & (code.equals("S00"))) {
                // The update broadcast goes out before the message is read; if "message" is
                // missing, the broadcast has already been sent when the catch runs.
                VerifyOfflineActivity.triggerUpdateBroadcast(activity);
                String messageString = response.getString("message");
                VerifyOfflineActivity.getProgressDialog(activity).dismiss();
                ToastUtil.showToast(activity, messageString);
                // Only the "S00" path closes the verification screen; every other path leaves it
                // open for another attempt.
                activity.finish();
            } else {
                if ((code != null) & (code.equals("F03"))) {
                    VerifyOfflineActivity.getProgressDialog(activity).dismiss();
                    activity.showInfoDialog();
                } else {
                    String messageString = response.getString("message");
                    VerifyOfflineActivity.getProgressDialog(activity).dismiss();
                    ToastUtil.showToast(activity, messageString);
                }
            }
        } catch (JSONException e) {
            // The dialog is dismissed here too, so a malformed response never leaves the spinner
            // showing.
            VerifyOfflineActivity.getProgressDialog(activity).dismiss();
            ToastUtil.showToast(activity, activity.getResources().getString(R.string.server_exception2));
            e.printStackTrace();
        }
    }
}

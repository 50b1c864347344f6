/*
 * Success callback for the offline payment request that branches on the response "code". "S00"
 * opens VerifyOfflineActivity with the entered mobile and amount. "F03" shows the activity's info
 * dialog. Any other code shows the server "message" as a toast. Every path, including a JSON parse
 * failure, dismisses the progress dialog first.
 */
package app.activity.listeners;

import android.content.Intent;
import android.util.Log;

import com.android.volley.Response;

import com.MadMoveGlobal.EwireMerchant.R;
import com.melrotia.EwireMerchant.activity.OfflinePaymentActivity;
import com.melrotia.EwireMerchant.activity.VerifyOfflineActivity;

import org.json.JSONException;
import org.json.JSONObject;

import ui.dialog.ToastUtil;

public class OfflinePaymentResponseListener implements Response.Listener<JSONObject>{

    private final OfflinePaymentActivity activity;

    public OfflinePaymentResponseListener(OfflinePaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.i("OFFLINE REQUEST Resonse", response.toString());
        try {
            // getString throws JSONException when "code" is missing, which sends control to the
            // catch block below.
            String code = response.getString("code");
            if ((code != null) & (code.equals("S00"))) {
                OfflinePaymentActivity.getProgressDialog(activity).dismiss();
                // Mobile and amount are read from the activity's fields at response time, not when
                // the request was sent; the amount is trimmed and parsed, so "  250 " becomes
                // 250L.
                activity.startActivity(new Intent(activity, VerifyOfflineActivity.class).
                        putExtra("Mobile", OfflinePaymentActivity.getMobileNoField(activity).getText().toString()).
                        putExtra("Amount", Long.valueOf(OfflinePaymentActivity.getAmountField(activity).getText().toString().trim())));
            } else {
                // "F03" gets its own dialog instead of the generic toast.
                if ((code != null) & (code.equals("F03"))) {
                    OfflinePaymentActivity.getProgressDialog(activity).dismiss();
                    activity.showInfoDialog();
                } else {
                    // If "message" is also missing, getString throws and the catch shows the fixed
                    // server error text instead.
                    String messageString = response.getString("message");
                    OfflinePaymentActivity.getProgressDialog(activity).dismiss();
                    ToastUtil.showToast(activity, messageString);
                }
            }
        } catch (JSONException e) {
            // The dialog is dismissed here too, so a malformed response never leaves the spinner
            // showing.
            OfflinePaymentActivity.getProgressDialog(activity).dismiss();
            ToastUtil.showToast(activity, activity.getResources().getString(R.string.server_exception2));
            e.printStackTrace();
        }
    }
}

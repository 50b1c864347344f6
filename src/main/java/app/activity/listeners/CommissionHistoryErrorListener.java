/*
 * Volley error handler for the commission history request. It hides the progress bar and the list,
 * shows the empty-state layout, and puts the text ErrorMessages builds for the error into that
 * layout.
 */
package app.activity.listeners;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.util.ErrorMessages;

import com.melrotia.EwireMerchant.activity.CommissionHistoryActivity;

public class CommissionHistoryErrorListener implements Response.ErrorListener {

    private final CommissionHistoryActivity activity;

    public CommissionHistoryErrorListener(CommissionHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        CommissionHistoryActivity.getLlNoReceipt(activity).setVisibility(View.VISIBLE);
        CommissionHistoryActivity.getPbReceipt(activity).setVisibility(View.GONE);
        CommissionHistoryActivity.getLvReceipt(activity).setVisibility(View.GONE);
        // Only the text lookup is guarded. The visibility changes above have already run, so the
        // empty-state layout still appears if the message cannot be built.
        try {
            CommissionHistoryActivity.getTvNoReceipt(activity).setText(ErrorMessages.getErrorMessage(error, activity.getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * When the first receipts request fails, it swaps the list and progress bar for the empty-receipts
 * panel and writes the error text into that panel.
 */
package app.activity.listeners;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.util.ErrorMessages;

import com.melrotia.EwireMerchant.activity.ReceivedAmountActivity;

public class ReceivedAmountErrorListener implements Response.ErrorListener {
    public final ReceivedAmountActivity activity;

    public ReceivedAmountErrorListener(ReceivedAmountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ReceivedAmountActivity.getLlNoReceipt(activity).setVisibility(View.VISIBLE);
        ReceivedAmountActivity.getPbReceipt(activity).setVisibility(View.GONE);
        ReceivedAmountActivity.getLvReceipt(activity).setVisibility(View.GONE);
        // The views switch before the message is built, so the panel shows even if building or
        // setting the text throws; that failure is only logged.
        try {
            ReceivedAmountActivity.getTvNoReceipt(activity).setText(ErrorMessages.getErrorMessage(error, activity.getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

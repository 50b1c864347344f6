/*
 * Back button click handler for the received amount screen that runs the activity's normal back
 * handling.
 */
package app.activity.listeners;

import android.view.View;

import com.melrotia.EwireMerchant.activity.ReceivedAmountActivity;

public class ReceivedAmountBackClickListener implements View.OnClickListener {

    private final ReceivedAmountActivity activity;

    public ReceivedAmountBackClickListener(ReceivedAmountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}

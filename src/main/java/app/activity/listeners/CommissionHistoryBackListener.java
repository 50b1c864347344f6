/*
 * Click handler that passes every click on its view to CommissionHistoryActivity.onBackPressed.
 */
package app.activity.listeners;

import android.view.View;

import com.melrotia.EwireMerchant.activity.CommissionHistoryActivity;

public class CommissionHistoryBackListener implements View.OnClickListener {

    private final CommissionHistoryActivity activity;

    public CommissionHistoryBackListener(CommissionHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}

/*
 * Back button click handler for the offline verification screen that runs the activity's normal
 * back handling.
 */
package app.activity.listeners;

import android.view.View;

import com.melrotia.EwireMerchant.activity.VerifyOfflineActivity;

public class VerifyOfflineBackClickListener implements View.OnClickListener {

    private final VerifyOfflineActivity activity;

    public VerifyOfflineBackClickListener(VerifyOfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}

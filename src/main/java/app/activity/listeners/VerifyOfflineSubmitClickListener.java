/*
 * Click handler for the offline verification submit button that hands off to the activity's static
 * verify helper.
 */
package app.activity.listeners;

import android.view.View;

import com.melrotia.EwireMerchant.activity.VerifyOfflineActivity;

public class VerifyOfflineSubmitClickListener implements View.OnClickListener {

    private final VerifyOfflineActivity activity;

    public VerifyOfflineSubmitClickListener(VerifyOfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        VerifyOfflineActivity.triggerVerifyClick(activity);
    }
}

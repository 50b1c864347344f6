/*
 * Click handler for the offline payment submit button that hands off to the activity's static
 * validate-and-send helper.
 */
package app.activity.listeners;

import android.view.View;

import com.melrotia.EwireMerchant.activity.OfflinePaymentActivity;

public class OfflinePaymentSubmitClickListener implements View.OnClickListener{

    private final OfflinePaymentActivity activity;

    public OfflinePaymentSubmitClickListener(OfflinePaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        OfflinePaymentActivity.triggerValidateAndSend(activity);
    }
}

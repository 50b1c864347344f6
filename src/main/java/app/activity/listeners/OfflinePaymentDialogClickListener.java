/*
 * Dialog button handler for the offline payment screen that fires the activity's settings-change
 * broadcast through a static helper.
 */
package app.activity.listeners;

import android.content.DialogInterface;

import com.melrotia.EwireMerchant.activity.OfflinePaymentActivity;

public class OfflinePaymentDialogClickListener implements DialogInterface.OnClickListener {

    private final OfflinePaymentActivity activity;

    public OfflinePaymentDialogClickListener(OfflinePaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The static helper is called with the held activity, and the button index is ignored, so
        // any button triggers it.
        OfflinePaymentActivity.triggerBroadcastSettingChange(activity);
    }
}

/*
 * Dialog button handler for the offline verification screen that only closes its own dialog;
 * onClick reads nothing from the held activity.
 */
package app.activity.listeners;

import android.content.DialogInterface;

import com.melrotia.EwireMerchant.activity.VerifyOfflineActivity;

public class VerifyOfflineDismissClickListener implements DialogInterface.OnClickListener {

    private final VerifyOfflineActivity activity;

    public VerifyOfflineDismissClickListener(VerifyOfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissing through the passed dialog closes whichever dialog the button belongs to.
        dialog.dismiss();
    }
}

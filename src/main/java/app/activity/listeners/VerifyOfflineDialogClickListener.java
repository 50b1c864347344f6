package app.activity.listeners;

import android.content.DialogInterface;

import com.melrotia.EwireMerchant.activity.VerifyOfflineActivity;

/**
 * Dialog button for offline verification. It sends the activity's logout broadcast, whichever
 * button was pressed.
 */
public class VerifyOfflineDialogClickListener implements DialogInterface.OnClickListener{

    private final VerifyOfflineActivity activity;

    public VerifyOfflineDialogClickListener(VerifyOfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        VerifyOfflineActivity.triggerLogoutBroadcast(activity);
    }
}

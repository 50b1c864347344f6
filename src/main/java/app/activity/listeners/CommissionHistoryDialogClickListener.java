/*
 * Dialog button handler that asks the held CommissionHistoryActivity to send its refresh
 * broadcast, whichever button was pressed.
 */
package app.activity.listeners;

import android.content.DialogInterface;

import com.melrotia.EwireMerchant.activity.CommissionHistoryActivity;

public class CommissionHistoryDialogClickListener implements DialogInterface.OnClickListener {

    private final CommissionHistoryActivity activity;

    public CommissionHistoryDialogClickListener(CommissionHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index is ignored, so any button wired to this listener starts the same
        // refresh.
        activity.sendRefreshBroadcast();
    }
}

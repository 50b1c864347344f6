/*
 * Dialog button handler for the receipts screen. It ignores which button was pressed and calls the
 * activity's invokeBroadcastUpdate2.
 */
package app.activity.listeners;

import android.content.DialogInterface;

import com.melrotia.EwireMerchant.activity.ReceivedAmountActivity;

public class ReceivedAmountDialogClickListener implements DialogInterface.OnClickListener {

    public final ReceivedAmountActivity activity;

    public ReceivedAmountDialogClickListener(ReceivedAmountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ReceivedAmountActivity.invokeBroadcastUpdate2(activity);
    }
}

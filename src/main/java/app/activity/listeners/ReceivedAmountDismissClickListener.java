/*
 * Dialog button handler for the received amount screen that only closes its own dialog; onClick
 * reads nothing from the held activity.
 */
package app.activity.listeners;

import android.content.DialogInterface;

import com.melrotia.EwireMerchant.activity.ReceivedAmountActivity;

public class ReceivedAmountDismissClickListener implements DialogInterface.OnClickListener {

    private final ReceivedAmountActivity activity;

    public ReceivedAmountDismissClickListener(ReceivedAmountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissing through the passed dialog closes whichever dialog the button belongs to.
        dialog.dismiss();
    }
}

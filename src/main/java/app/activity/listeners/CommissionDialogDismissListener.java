/*
 * Dialog button handler that only dismisses the dialog it was clicked in; onClick never reads the
 * stored activity.
 */
package app.activity.listeners;

import android.content.DialogInterface;

import com.melrotia.EwireMerchant.activity.CommissionHistoryActivity;

public class CommissionDialogDismissListener implements DialogInterface.OnClickListener {

    private final CommissionHistoryActivity activity;

    public CommissionDialogDismissListener(CommissionHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}

/*
 * Closes the dialog when its button is pressed; OfflinePaymentFragment2 attaches it as the Dismiss
 * button of its help dialog.
 */
package app.account;

import android.content.DialogInterface;

public class OfflineDismissClickListener implements DialogInterface.OnClickListener {
    public final OfflinePaymentFragment2 fragment;

    public OfflineDismissClickListener(OfflinePaymentFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

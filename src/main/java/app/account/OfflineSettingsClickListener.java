/*
 * Handles the Ok button of the fragment's help dialog by having the fragment send its local
 * setting-change broadcast.
 */
package app.account;

import android.content.DialogInterface;

public class OfflineSettingsClickListener implements DialogInterface.OnClickListener {
    public final OfflinePaymentFragment2 fragment;

    public OfflineSettingsClickListener(OfflinePaymentFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        OfflinePaymentFragment2.notifySettingsChange(this.fragment);
    }
}

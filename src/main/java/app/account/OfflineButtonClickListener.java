/*
 * Forwards each button click to its fragment's submitOfflinePayment, which runs the mobile-number
 * and amount validation.
 */
package app.account;

import android.view.View;

public class OfflineButtonClickListener implements View.OnClickListener {
    private final OfflinePaymentFragment offlinePaymentFragment;

    public OfflineButtonClickListener(OfflinePaymentFragment offlinePaymentFragment) {
        this.offlinePaymentFragment = offlinePaymentFragment;
    }

    @Override
    public void onClick(View v) {
        offlinePaymentFragment.submitOfflinePayment();
    }
}

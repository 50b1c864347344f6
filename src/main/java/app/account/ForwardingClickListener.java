package app.account;

import android.view.View;

/**
 * Forwards clicks to the static OfflinePaymentFragment2.submit, passing the fragment
 * given at construction.
 */
public class ForwardingClickListener implements View.OnClickListener {
    private final OfflinePaymentFragment2 offlinePaymentFragment2;

    public ForwardingClickListener(OfflinePaymentFragment2 offlinePaymentFragment2) {
        this.offlinePaymentFragment2 = offlinePaymentFragment2;
    }

    @Override
    public void onClick(View v) {
        OfflinePaymentFragment2.submit(offlinePaymentFragment2);
    }
}

/*
 * Forwards each click on the offline request button to OfflinePaymentFragment3's static trigger,
 * which runs submitPayment's input checks.
 */
package app.account;

import android.view.View;

public class SubmitClickListener implements View.OnClickListener {
    private final OfflinePaymentFragment3 fragment;

    public SubmitClickListener(OfflinePaymentFragment3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        OfflinePaymentFragment3.triggerSubmitPayment(fragment);
    }
}

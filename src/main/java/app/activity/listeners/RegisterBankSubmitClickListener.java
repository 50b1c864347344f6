/*
 * Sends a click on the submit view to the activity's registration submit step, which the keyboard
 * Done action also uses.
 */
package app.activity.listeners;

import android.view.View;

import com.melrotia.EwireMerchant.activity.RegisterBankActivity;

public class RegisterBankSubmitClickListener implements View.OnClickListener {

    public final RegisterBankActivity activity;

    public RegisterBankSubmitClickListener(RegisterBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RegisterBankActivity.invokeSubmitRegistration(activity);
    }
}

/*
 * Routes a click on the back view to the activity's onBackPressed, so it follows the same handling
 * as the system back key.
 */
package app.activity.listeners;

import android.view.View;

import com.melrotia.EwireMerchant.activity.RegisterBankActivity;

public class RegisterBankBackClickListener implements View.OnClickListener {

    public final RegisterBankActivity activity;

    public RegisterBankBackClickListener(RegisterBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}

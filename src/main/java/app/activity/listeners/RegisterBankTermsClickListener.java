/*
 * Opens the terms screen on top of the registration screen. The registration screen is not
 * finished, so going back returns to it.
 */
package app.activity.listeners;

import android.content.Intent;
import android.view.View;

import com.melrotia.EwireMerchant.activity.RegisterBankActivity;
import com.melrotia.EwireMerchant.activity.TermsActivity;

public class RegisterBankTermsClickListener implements View.OnClickListener {

    public final RegisterBankActivity activity;

    public RegisterBankTermsClickListener(RegisterBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent termsIntent = new Intent(activity.getApplicationContext(), TermsActivity.class);
        activity.startActivity(termsIntent);
    }
}

/*
 * Lets the keyboard's Done action submit the bank registration form, through the same entry point
 * the submit button uses.
 */
package app.activity.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.melrotia.EwireMerchant.activity.RegisterBankActivity;

public class RegisterBankEditorActionListener implements TextView.OnEditorActionListener {

    public final RegisterBankActivity activity;

    public RegisterBankEditorActionListener(RegisterBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            RegisterBankActivity.invokeSubmitRegistration(activity);
        }
        // Returning false leaves the action unconsumed, so the framework's default handling still
        // runs. Other action ids do nothing here.
        return false;
    }
}

/*
 * Touch handler that shows the registration password field's text while a touch is held down and
 * masks it again on release.
 */
package app.activity.listeners;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

import com.melrotia.EwireMerchant.activity.RegisterBankActivity;

public class RegisterBankPasswordTouchListener implements View.OnTouchListener {

    public final RegisterBankActivity activity;

    public RegisterBankPasswordTouchListener(RegisterBankActivity activity) {
        this.activity = activity;
    }

    // Shows the password while pressed and hides it again on release
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            RegisterBankActivity.getEtRegisterPassword(activity).setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // Changing the input type can move the cursor, so it is placed back after the last
            // character.
            RegisterBankActivity.getEtRegisterPassword(activity).setSelection(RegisterBankActivity.getEtRegisterPassword(activity).length());

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Masking needs both the text class and the password variation flag, combined with a
            // bitwise or.
            RegisterBankActivity.getEtRegisterPassword(activity).setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                    | InputType.TYPE_CLASS_TEXT);
            RegisterBankActivity.getEtRegisterPassword(activity).setSelection(RegisterBankActivity.getEtRegisterPassword(activity).length());
        }
        // Returning false leaves the event unconsumed, so the touched view's own handling still
        // runs.
        return false;
    }
}

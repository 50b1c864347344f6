/*
 * Volley error handler for the bank registration request. It toasts the text ErrorMessages builds
 * from the error and then dismisses the activity's progress dialog.
 */
package app.activity.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import ui.dialog.ToastUtil;
import app.util.ErrorMessages;

import com.melrotia.EwireMerchant.activity.RegisterBankActivity;

public class RegisterBankErrorListener implements Response.ErrorListener {

    private final RegisterBankActivity activity;

    public RegisterBankErrorListener(RegisterBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtil.showToast(activity.getApplicationContext(), ErrorMessages.getErrorMessage(error, activity.getApplicationContext()));
        RegisterBankActivity.getProgressDialog(activity).dismiss();
    }
}

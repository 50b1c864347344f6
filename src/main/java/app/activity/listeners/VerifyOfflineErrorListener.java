/*
 * Volley error callback for the offline verification request: it closes the activity's progress
 * dialog, then shows a toast with a readable error message.
 */
package app.activity.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.util.ErrorMessages;

import com.melrotia.EwireMerchant.activity.VerifyOfflineActivity;

import ui.dialog.ToastUtil;

public class VerifyOfflineErrorListener implements Response.ErrorListener {

    private final VerifyOfflineActivity activity;

    public VerifyOfflineErrorListener(VerifyOfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The dialog is dismissed first, so the spinner closes even when building the message or
        // logging fails afterwards.
        VerifyOfflineActivity.getProgressDialog(activity).dismiss();
        // ErrorMessages turns the Volley error into text, using the activity as the context.
        String message = ErrorMessages.getErrorMessage(error, activity);
        ToastUtil.showToast(activity, message);
        error.printStackTrace();
    }

}

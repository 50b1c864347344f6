/*
 * Volley error callback for the offline payment request: it closes the activity's progress dialog,
 * then shows a toast with a readable error message.
 */
package app.activity.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.util.ErrorMessages;

import com.melrotia.EwireMerchant.activity.OfflinePaymentActivity;

import ui.dialog.ToastUtil;

public class OfflinePaymentErrorListener implements Response.ErrorListener{

    private final OfflinePaymentActivity activity;

    public OfflinePaymentErrorListener(OfflinePaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The dialog is dismissed first, so the spinner closes even when building the message or
        // logging fails afterwards.
        OfflinePaymentActivity.getProgressDialog(activity).dismiss();
        // ErrorMessages turns the Volley error into text, using the activity as the context.
        String message = ErrorMessages.getErrorMessage(error, activity);
        ToastUtil.showToast(activity, message);
        error.printStackTrace();
    }
}

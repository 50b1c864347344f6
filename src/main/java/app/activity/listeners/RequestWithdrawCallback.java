/*
 * Handles the server's reply to a withdrawal request for RequestWithDrawNewActivity through the
 * activity's static helpers. onNoConnection and onError both refresh the balance first; the first
 * then offers a retry dialog and the second shows the message. onSuccess dismisses the progress
 * dialog and branches on the code. S00 clears all six form fields and shows the server message in
 * an alert, and any other code except F03 toasts the message.
 */
package app.activity.listeners;

import android.util.Log;

import network.callback.ResponseCallback;
import ui.dialog.ToastUtil;

import com.MadMoveGlobal.EwireMerchant.R;
import com.melrotia.EwireMerchant.activity.RequestWithDrawNewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestWithdrawCallback implements ResponseCallback {
    private final RequestWithDrawNewActivity activity;

    public RequestWithdrawCallback(RequestWithDrawNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNoConnection() throws NullPointerException {
        // The balance is refreshed before the retry dialog for request code 0 is shown.
        RequestWithDrawNewActivity.refreshBalance(activity);
        RequestWithDrawNewActivity.showRetryDialog(activity, activity, 0);
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        try {
            // The logged text is the activity's request JSON, not the response.
            Log.i("RES_WITH_DRAW_MONEY", RequestWithDrawNewActivity.getRequestJson(activity).toString());
            // "code" is read before the dialog is dismissed; a missing code dismisses it below and
            // shows the generic server error.
            String code = response.getString("code");
            RequestWithDrawNewActivity.dismissDialog(activity);
            // On S00 the fields are cleared before the message check, so the form is emptied
            // whether the alert or the fallback toast follows.
            if (code != null && code.equals("S00")) {
                RequestWithDrawNewActivity.getEtRequestIFSC(activity).getText().clear();
                RequestWithDrawNewActivity.getEtRequestAccHolderName(activity).getText().clear();
                RequestWithDrawNewActivity.getEtRequestBankName(activity).getText().clear();
                RequestWithDrawNewActivity.getEtRequestAmount(activity).getText().clear();
                RequestWithDrawNewActivity.getEtRequestAccNo(activity).getText().clear();
                RequestWithDrawNewActivity.getEtCity(activity).getText().clear();
                // getString throws rather than returning null for a missing key, so it is has()
                // that sends a reply without message to the fallback toast.
                if (response.has("message") && response.getString("message") != null) {
                    String message = response.getString("message");
                    RequestWithDrawNewActivity.showAlert(activity, message);
                } else {
                    ToastUtil.showToast(activity, "Error message is null");
                }
            } else if (code != null && code.equals("F03")) {
                // F03 shows the login dialog, and no message is shown.
                RequestWithDrawNewActivity.showLoginDialog(activity);
            } else {
                if (response.has("message") && response.getString("message") != null) {
                    String message = response.getString("message");
                    ToastUtil.showToast(activity, message);
                } else {
                    ToastUtil.showToast(activity, "Error message is null");
                }
            }

        } catch (JSONException e) {
            RequestWithDrawNewActivity.dismissDialog(activity);
            ToastUtil.showToast(activity, activity.getResources().getString(R.string.server_exception2));
            e.printStackTrace();
        } catch (NullPointerException e) {
            // NullPointerException and other exceptions are only logged, which leaves the dialog
            // and fields as they were at the point of failure.
            Log.e("RequestWithDrawActivity", e.getMessage());
        } catch (Exception e) {
            Log.e("RequestWithDrawActivity", e.getMessage());
        }
    }

    @Override
    public void onError(String message) throws NullPointerException {
        try {
            // No dialog helper is called directly here. The balance is refreshed and the message
            // is shown through the activity, and the message is then logged.
            RequestWithDrawNewActivity.refreshBalance(activity);
            RequestWithDrawNewActivity.showMessage(activity, message);
            Log.e("RequestWithDrawActivity", message);
        } catch (NullPointerException e) {
            Log.e("RequestWithDrawActivity", e.getMessage());
        } catch (Exception e) {
            Log.e("RequestWithDrawActivity", e.getMessage());
        }
    }
}

/*
 * Handles a failed offline payment request by dismissing the fragment's progress dialog, showing a
 * toast with the message ErrorMessages derives from the Volley error, and logging the stack trace.
 */
package app.account;

import ui.dialog.ToastUtil;
import app.util.ErrorMessages;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class OfflineRequestErrorListener implements Response.ErrorListener {
    public final OfflinePaymentFragment2 fragment;

    public OfflineRequestErrorListener(OfflinePaymentFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        OfflinePaymentFragment2.getProgressDialog(this.fragment).dismiss();
        ToastUtil.showToast(this.fragment.getActivity(), ErrorMessages.getErrorMessage(error, this.fragment.getActivity()));
        error.printStackTrace();
    }
}

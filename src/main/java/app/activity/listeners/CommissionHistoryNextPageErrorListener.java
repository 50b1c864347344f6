/*
 * Volley failure callback for a commission history page request. It logs the error, toasts the
 * text ErrorMessages derives from it, re-enables load-more on the activity's list and steps the
 * activity's public currentPage back by one.
 */
package app.activity.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.util.ErrorMessages;

import com.melrotia.EwireMerchant.activity.CommissionHistoryActivity;

import ui.dialog.ToastUtil;

/**
 * Volley failure handler for commission history. It shows a message built from the error, then
 * ends the list's loading state like the success listener does.
 */
public class CommissionHistoryNextPageErrorListener implements Response.ErrorListener {

    private final CommissionHistoryActivity activity;

    public CommissionHistoryNextPageErrorListener(CommissionHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        String message = ErrorMessages.getErrorMessage(error, activity.getApplicationContext());
        ToastUtil.showToast(activity.getApplicationContext(), message);
        CommissionHistoryActivity.getLvReceipt(activity).resetLoadMore();
        // For example, a failure while currentPage is 3 leaves it at 2, so the failed page is not
        // counted.
        activity.currentPage--;
    }

}

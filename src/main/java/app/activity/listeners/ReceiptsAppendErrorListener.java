package app.activity.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import ui.dialog.ToastUtil;
import app.util.ErrorMessages;

import com.melrotia.EwireMerchant.activity.ReceivedAmountActivity;

/**
 * A failed next-page request shows the error as a toast, resets the load-more footer and steps the
 * page back, so the next load asks for it again. Rows already listed stay in place.
 */
public class ReceiptsAppendErrorListener implements Response.ErrorListener {
    public final ReceivedAmountActivity activity;

    public ReceiptsAppendErrorListener(ReceivedAmountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        ToastUtil.showToast(activity.getApplicationContext(), ErrorMessages.getErrorMessage(error, activity.getApplicationContext()));
        ReceivedAmountActivity.getLvReceipt(activity).resetLoadMore();
        activity.page--;
    }
}

/*
 * Handles a failed request for a further receipts page. It logs the error, shows a toast with the
 * ErrorMessages text, ends the list's loading state and lowers the page counter.
 */
package app.account;

import ui.dialog.ToastUtil;
import app.util.ErrorMessages;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ReceiptsMoreErrorListener implements Response.ErrorListener {
    public final ReceivedAmountFragment fragment;

    public ReceiptsMoreErrorListener(ReceivedAmountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        ToastUtil.showToast(this.fragment.getActivity(), ErrorMessages.getErrorMessage(error, this.fragment.getActivity()));
        ReceivedAmountFragment.getReceiptList(this.fragment).resetLoadMore();
        // With page 3 and totalPages 3, lowering the counter to 2 lets the next load-more pass the
        // page < totalPages check again.
        ReceivedAmountFragment.setPage(this.fragment, ReceivedAmountFragment.getPage(this.fragment) - 1);
    }
}

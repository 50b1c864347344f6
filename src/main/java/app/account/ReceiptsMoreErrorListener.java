package app.account;

import ui.dialog.ToastUtil;
import app.util.ErrorMessages;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed extra page keeps the rows already shown. It toasts the error and resets load-more so
 * scrolling can retry.
 */
public class ReceiptsMoreErrorListener implements Response.ErrorListener {
    public final ReceiptFragment2 fragment;

    public ReceiptsMoreErrorListener(ReceiptFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        ToastUtil.showToast(this.fragment.getActivity(), ErrorMessages.getErrorMessage(error, this.fragment.getActivity()));
        ReceiptFragment2.getReceiptList(this.fragment).resetLoadMore();
        ReceiptFragment2.setPage(this.fragment, ReceiptFragment2.getPage(this.fragment) - 1);
    }
}

package app.account;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.util.ErrorMessages;
import ui.dialog.ToastUtil;

/**
 * Error handler for receipt page requests: logs the error, shows a message and resets the list's
 * load-more state.
 */
public class ReceiptErrorListener implements Response.ErrorListener {
    public final ReceiptFragment fragment;

    public ReceiptErrorListener(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        volleyError.printStackTrace();
        ToastUtil.showToast(fragment.getActivity(), ErrorMessages.getErrorMessage(volleyError, fragment.getActivity()));
        // Runs for every error, so a failed page does not leave the list's load-more state
        // unreset, and steps the page back so the next load asks for the failed page again.
        ReceiptFragment.getReceiptList(fragment).resetLoadMore();
        ReceiptFragment.setPage(fragment, ReceiptFragment.getPage(fragment) - 1);

    }
}

/*
 * Handles a failed receipts page request. It switches to the empty-state layout, hides the
 * progress bar and the list, stops the swipe-refresh spinner, and puts the error text into the
 * empty-state view.
 */
package app.account;

import android.view.View;

import app.util.ErrorMessages;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ReceiptsPageErrorListener implements Response.ErrorListener {
    public final ReceivedAmountFragment fragment;

    public ReceiptsPageErrorListener(ReceivedAmountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ReceivedAmountFragment.getNoReceiptLayout(this.fragment).setVisibility(View.VISIBLE);
        ReceivedAmountFragment.getProgressBar(this.fragment).setVisibility(View.GONE);
        ReceivedAmountFragment.getReceiptList(this.fragment).setVisibility(View.GONE);
        ReceivedAmountFragment.getSwipeLayout(this.fragment).setRefreshing(false);

        // Any exception while building or setting the text is only logged. The empty layout stays
        // visible with whatever text it already had.
        try {
            ReceivedAmountFragment.getNoReceiptText(this.fragment).setText(ErrorMessages.getErrorMessage(error, this.fragment.getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

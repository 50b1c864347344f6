/*
 * Volley error callback for a receipt first-page request. It works only through ReceiptFragment's
 * static getters: the empty layout replaces the list and the progress bar, the swipe indicator
 * stops, and the empty text is replaced by a message built from the error.
 */
package app.account;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.util.ErrorMessages;

/**
 * On a network failure, shows the empty layout in place of the list and stops both spinners.
 */
public class ReceiptFirstPageErrorListener implements Response.ErrorListener {
    private final ReceiptFragment fragment;

    public ReceiptFirstPageErrorListener(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError networkError) {
        ReceiptFragment.getNoReceiptLayout(fragment).setVisibility(View.VISIBLE);
        ReceiptFragment.getProgressBar(fragment).setVisibility(View.GONE);
        ReceiptFragment.getReceiptList(fragment).setVisibility(View.GONE);
        // Without this call, a pull-to-refresh that ended in an error would keep its indicator
        // spinning.
        ReceiptFragment.getSwipeLayout(fragment).setRefreshing(false);
        // If the message lookup fails, the empty layout stays visible with its previous text.
        try {
            ReceiptFragment.getNoReceiptText(fragment).setText(ErrorMessages.getErrorMessage(networkError, fragment.getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

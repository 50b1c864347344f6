/*
 * Pull-to-refresh for ReceiptFragment: page and totalPages go back to 0 and receipts is replaced
 * before loadPage fetches again.
 */
package app.account;

import android.support.v4.widget.SwipeRefreshLayout;

import app.model.Transaction;

import java.util.ArrayList;

public class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final ReceiptFragment fragment;

    public SwipeRefreshListener(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        ReceiptFragment.setPage(fragment, 0);
        ReceiptFragment.setTotalPages(fragment, 0);
        // A new list is needed because ReceiptResponseListener appends to receipts; reusing it
        // would show old rows twice.
        ReceiptFragment.setReceipts(fragment, new ArrayList<Transaction>());
        fragment.loadPage();
    }
}

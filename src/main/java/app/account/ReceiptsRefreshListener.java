package app.account;

import android.support.v4.widget.SwipeRefreshLayout;

import java.util.ArrayList;

public class ReceiptsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final ReceiptFragment2 fragment;

    public ReceiptsRefreshListener(ReceiptFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh resets the page counters and list before reloading, so old rows are not
        // mixed with the fresh first page.
        ReceiptFragment2.setPage(this.fragment, 0);
        ReceiptFragment2.setTotalPages(this.fragment, 0);
        ReceiptFragment2.setReceipts(this.fragment, new ArrayList());
        fragment.loadReceiptPage();
    }
}

/*
 * On a swipe refresh, sets the page counter and total page count to zero and gives the fragment a
 * new empty receipts list, then reloads.
 */
package app.account;

import android.support.v4.widget.SwipeRefreshLayout;

import java.util.ArrayList;

public class ReceiptsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final ReceivedAmountFragment fragment;

    public ReceiptsRefreshListener(ReceivedAmountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        ReceivedAmountFragment.setPage(this.fragment, 0);
        ReceivedAmountFragment.setTotalPages(this.fragment, 0);
        // Must come before loadReceiptPage, because ReceiptsPageListener appends to whatever list
        // the fragment holds.
        ReceivedAmountFragment.setReceipts(this.fragment, new ArrayList());
        fragment.loadReceiptPage();
    }
}

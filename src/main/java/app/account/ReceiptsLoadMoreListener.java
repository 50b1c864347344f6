/*
 * Handles the list's load-more event by comparing the fragment's page counter with its stored
 * total page count.
 */
package app.account;

import com.melrotia.EwireMerchant.custom.LoadMoreListView;

public class ReceiptsLoadMoreListener implements LoadMoreListView.OnLoadMoreListener {
    public final ReceivedAmountFragment fragment;

    public ReceiptsLoadMoreListener(ReceivedAmountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        // With page 2 and totalPages 3, the next page loads. At page 3 nothing is requested, and
        // resetLoadMore ends the loading state.
        if (ReceivedAmountFragment.getPage(this.fragment) < ReceivedAmountFragment.getTotalPages(this.fragment)) {
            fragment.loadNextPage();
        } else {
            ReceivedAmountFragment.getReceiptList(this.fragment).resetLoadMore();
        }
    }
}

/*
 * Decides each load-more request from ReceiptFragment's list: below totalPages the next page is
 * fetched, otherwise the list's load-more state is reset.
 */
package app.account;

import com.melrotia.EwireMerchant.custom.LoadMoreListView;

public class LoadMoreListener implements LoadMoreListView.OnLoadMoreListener {
    private final ReceiptFragment fragment;

    public LoadMoreListener(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        // With page 2 and totalPages 3 the next page loads; at page 3 nothing is fetched.
        if (ReceiptFragment.getPage(fragment) < ReceiptFragment.getTotalPages(fragment)) {
            fragment.loadNextPage();
        } else {
            ReceiptFragment.getReceiptList(fragment).resetLoadMore();
        }
    }
}

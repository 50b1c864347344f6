package app.account;

import com.melrotia.EwireMerchant.custom.LoadMoreListView;

public class ReceiptsLoadMoreListener implements LoadMoreListView.OnLoadMoreListener {
    public final ReceiptFragment2 fragment;

    public ReceiptsLoadMoreListener(ReceiptFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        // Requests the next page only while pages remain. Otherwise it resets the list's load-more
        // state so it stops waiting.
        if (ReceiptFragment2.getPage(this.fragment) < ReceiptFragment2.getTotalPages(this.fragment)) {
            fragment.loadNextPage();
        } else {
            ReceiptFragment2.getReceiptList(this.fragment).resetLoadMore();
        }
    }
}

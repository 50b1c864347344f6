/*
 * Load-more callback for the receipts list that asks the activity for another page only while
 * pages remain.
 */
package app.activity.listeners;

import com.melrotia.EwireMerchant.activity.ReceivedAmountActivity;
import com.melrotia.EwireMerchant.custom.LoadMoreListView;

public class ReceivedAmountLoadMoreListener implements LoadMoreListView.OnLoadMoreListener {

    public final ReceivedAmountActivity activity;

    public ReceivedAmountLoadMoreListener(ReceivedAmountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        // With page 3 and a count of 3, no request is made and the footer is reset so it stops
        // showing as loading.
        if (ReceivedAmountActivity.getPage(activity) < ReceivedAmountActivity.getPageCount(activity)) {
            activity.loadNextPage();
        }else {
            ReceivedAmountActivity.getLvReceipt(activity).resetLoadMore();
        }
    }
}

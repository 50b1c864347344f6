/*
 * Paging hook for the commission list. When the list asks for more, it loads the next page only
 * while the activity's current page is below its total page count.
 */
package app.activity.listeners;

import com.melrotia.EwireMerchant.activity.CommissionHistoryActivity;
import com.melrotia.EwireMerchant.custom.LoadMoreListView;

public class CommissionHistoryLoadMoreListener implements LoadMoreListView.OnLoadMoreListener {
    private final CommissionHistoryActivity activity;

    public CommissionHistoryLoadMoreListener(CommissionHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        if(CommissionHistoryActivity.getCurrentPage(activity) < CommissionHistoryActivity.getTotalPages(activity)){
            activity.loadNextPage();
        }else {
            // On the last page, for example current page 3 of 3, no request is made and the list's
            // load-more state is reset instead.
            CommissionHistoryActivity.getLvReceipt(activity).resetLoadMore();
        }
    }
}

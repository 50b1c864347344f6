/*
 * A ListView that shows a footer holding a BlinkingLoader and asks a listener for the next page
 * when the user scrolls to the end of the list. In init() it registers itself as the list's actual
 * scroll listener and relays every event to a caller's listener stored through
 * setOnScrollListener. Unlike a spinner-only approach, it shows and hides the whole footer layout.
 * The loading flag keeps a request from repeating until the owner calls resetLoadMore() once the
 * page has loaded.
 */
package com.melrotia.EwireMerchant.fragment.transaction.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.MadMoveGlobal.EwireMerchant.R;
import com.melrotia.EwireMerchant.common.blinkerloader.BlinkingLoader;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * True from the moment a page is requested until resetLoadMore(); while it is set, onScroll
     * requests no further pages.
     */
    public boolean loading = false;
    /**
     * Most recent scroll state; its initial 0 equals SCROLL_STATE_IDLE, so no page is requested
     * before the user first scrolls.
     */
    public int scrollState;


    public ConstraintLayout footerView;
    /**
     * Reference to the loader inside the footer; the code below changes only the footer's
     * visibility, not this view's.
     */
    public BlinkingLoader loader;

    public LayoutInflater mInflater;

    public OnLoadMoreListener loadMoreListener;
    /**
     * Caller's scroll listener; the overridden setOnScrollListener fills this field so that this
     * view stays registered with the list.
     */
    public OnScrollListener mOnScrollListener;


    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public final void init(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against this list for its layout params without being attached, because
        // addFooterView attaches it.
        footerView = (ConstraintLayout) mInflater.inflate(R.layout.item_loading_layout, this, false);
        loader = (BlinkingLoader) footerView.findViewById(R.id.load_more_progressBar);

        addFooterView(footerView);
        // Uses the superclass setter because this class's setOnScrollListener only stores a
        // caller's listener.
        super.setOnScrollListener(this);
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        if (loadMoreListener != null) {
            // totalItemCount includes the footer; when everything is visible at once, the footer
            // is hidden and no page is requested.
            if (visibleItemCount == totalItemCount) {
                footerView.setVisibility(GONE);
                return;
            }

            // Request the next page once the end of the list is reached while the user scrolls
            boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
            // Example: first visible 30 with 10 visible out of 40 gives 40 >= 40, so one request
            // is made during an active scroll, and then loading stops any repeat until reset.
            if (!loading && loadMore && scrollState != SCROLL_STATE_IDLE) {
                footerView.setVisibility(View.VISIBLE);
                loading = true;
                loadMore();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // Forces every row to redraw once scrolling stops.
            view.invalidateViews();
        }
        // Saved before forwarding so that later onScroll calls test the current state.
        this.scrollState = scrollState;
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public void loadMore() {
        Log.d("LoadMoreListView", "onLoadMore");
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * Must run after every page load, or loading remains true and the footer stays visible with no
     * further requests.
     */
    public void resetLoadMore() {
        loading = false;
        footerView.setVisibility(View.GONE);
    }


    public interface OnLoadMoreListener {

        public void onLoadMore();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.mOnScrollListener = onScrollListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }
}

/*
 * A ListView that adds a footer with a progress bar and watches its own scrolling so it can ask a
 * listener for the next page when the user reaches the end. In init() it becomes the list's real
 * scroll listener and passes every scroll event on to any listener given through
 * setOnScrollListener, so callers can still observe scrolling. The loading flag blocks repeat
 * requests until the owner calls resetLoadMore() once its page has arrived, which also hides the
 * progress bar.
 */
package com.melrotia.EwireMerchant.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.MadMoveGlobal.EwireMerchant.R;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Set to true when a page is requested and cleared only by resetLoadMore(); while it is true,
     * onScroll requests nothing more.
     */
    public boolean loading = false;
    /**
     * Last state seen by onScrollStateChanged; it starts at 0, which equals SCROLL_STATE_IDLE, so
     * nothing is requested before the first real scroll.
     */
    public int scrollState;


    public RelativeLayout footerView;
    public ProgressBar progressBar;

    public LayoutInflater mInflater;

    public OnLoadMoreListener loadMoreListener;
    /**
     * Caller's listener, kept here because the overridden setOnScrollListener stores it instead of
     * replacing this view as the list's listener.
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
        // Inflated with this list as parent for its layout params but not attached, because
        // addFooterView attaches it on the next line.
        footerView = (RelativeLayout) mInflater.inflate(R.layout.load_more_footer, this, false);
        progressBar = (ProgressBar) footerView.findViewById(R.id.load_more_progressBar);

        addFooterView(footerView);
        // Calls the superclass setter directly, since this class's own setOnScrollListener only
        // stores a caller's listener and would never register this view.
        super.setOnScrollListener(this);
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        if (loadMoreListener != null) {
            // The count includes the footer, so when every row fits on screen there is nothing
            // left to scroll to; the spinner is hidden and no page is requested.
            if (visibleItemCount == totalItemCount) {
                progressBar.setVisibility(GONE);
                return;
            }

            // Request the next page once the end of the list is reached while the user scrolls
            boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
            // Example: first visible 15 with 5 visible out of 20 gives 20 >= 20, so a page is
            // requested, but only while a scroll is active, so a layout pass while the list is
            // idle does not trigger one.
            if (!loading && loadMore && scrollState != SCROLL_STATE_IDLE) {
                progressBar.setVisibility(View.VISIBLE);
                loading = true;
                loadMore();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // Redraws all rows once scrolling stops.
            view.invalidateViews();
        }
        // Stored before forwarding so that onScroll calls made during this state change already
        // see the new value.
        this.scrollState = scrollState;
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public void loadMore() {
        Log.d("LoadMoreListView.java.java", "onLoadMore");
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * The owner must call this after each page load, or loading stays true and no further pages
     * are requested.
     */
    public void resetLoadMore() {
        loading = false;
        progressBar.setVisibility(View.GONE);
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

// Small working replacement for LoadMoreListView (not served): a ListView that asks its listener for
// more items once it is scrolled to its last row, and waits for onLoadMoreComplete() before asking again.
package com.costum.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener mListener;
    private boolean mLoading;
    private int mScrollState = SCROLL_STATE_IDLE;

    /**
     * This stub adds no footer view, unlike the library's list, which puts a progress footer under
     * the rows and shows it while more items load.
     */
    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mListener = listener;
    }

    public void onLoadMoreComplete() {
        mLoading = false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a scroll by the user asks for more; a list that fits on the screen never does.
        if (mListener != null && !mLoading && mScrollState != SCROLL_STATE_IDLE
                && visibleItemCount < totalItemCount && firstVisibleItem + visibleItemCount >= totalItemCount) {
            mLoading = true;
            mListener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
    }
}

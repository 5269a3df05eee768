/*
 * Adds pull-to-refresh and paged loading to a ListView. Touch handling detects a downward pull
 * from the first row and calls onRefresh. As its own scroll listener, the list calls onLoadMore
 * when the last row comes into view, and a footer tap does the same. The loading and refreshing
 * flags block repeat calls until stopLoadMore or stopRefresh clears them.
 */
package com.belvatia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that asks its listener for a refresh when pulled down from the top, and for more rows
 * when scrolled to its footer (while loading more is enabled and the list is not at its end).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The minimum downward travel, in raw pixels from press to release, that counts as a pull.
     */
    private static final float PULL_REFRESH_DELTA = 100;

    private IXListViewListener mListener;
    private TextView mFooter;
    private boolean mPullLoadEnable;
    private boolean mPullRefreshEnable = true;
    private boolean mLoading;
    private boolean mRefreshing;
    private boolean mIsEnd;
    private int mRefreshType;
    /**
     * -1 marks that no press has been recorded.
     */
    private float mDownY = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mFooter = new TextView(context);
        mFooter.setPadding(0, 24, 0, 24);
        mFooter.setGravity(android.view.Gravity.CENTER);
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // A later call to setOnScrollListener would replace this listener and stop loading on
        // scroll.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    /** The kind of refresh the list's owner runs (1: its first page). */
    public void myGetRefreshType(int type) {
        mRefreshType = type;
    }

    public int getRefreshType() {
        return mRefreshType;
    }

    @Override
    public void setAdapter(android.widget.ListAdapter adapter) {
        // The footer is added before the adapter so the list wraps the adapter with it; the check
        // stops repeated setAdapter calls from adding it twice.
        if (getFooterViewsCount() == 0) {
            addFooterView(mFooter, null, false);
        }
        super.setAdapter(adapter);
        updateFooter();
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        updateFooter();
    }

    /** True once the last page has come: no more loading. */
    public void setIsEnd(boolean isEnd) {
        mIsEnd = isEnd;
        updateFooter();
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    public void stopRefresh() {
        mRefreshing = false;
    }

    /** Ends a pull-to-refresh, whether it brought data or not. */
    public void stopRefresh(boolean isSuccess) {
        stopRefresh();
    }

    public void stopLoadMore() {
        mLoading = false;
        updateFooter();
    }

    private void updateFooter() {
        mFooter.setVisibility(mPullLoadEnable ? VISIBLE : GONE);
        // The end state takes priority over loading; with neither set, the idle prompt is shown.
        mFooter.setText(mIsEnd ? "没有更多了" : mLoading ? "正在加载…" : "查看更多");
    }

    private void startLoadMore() {
        // Each guard blocks the call: loading is disabled, the end was reached, a load is already
        // running, or there is no listener.
        if (!mPullLoadEnable || mIsEnd || mLoading || mListener == null) {
            return;
        }
        mLoading = true;
        updateFooter();
        mListener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Fires only on release, with the first row visible and more than 100 px of
                // travel: a press at 400 and release at 520 gives 120 and triggers.
                if (mDownY >= 0 && getFirstVisiblePosition() == 0 && ev.getRawY() - mDownY > PULL_REFRESH_DELTA
                        && mPullRefreshEnable && !mRefreshing && mListener != null) {
                    mRefreshing = true;
                    mListener.onRefresh();
                }
                mDownY = -1;
                break;
            default:
                break;
        }
        // The event still reaches the list, so normal scrolling carries on.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Triggers when the last row is visible, but only if the adapter holds rows beyond headers
        // and footers, so an empty list never asks for more.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && getAdapter() != null && getAdapter().getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            startLoadMore();
        }
    }
}

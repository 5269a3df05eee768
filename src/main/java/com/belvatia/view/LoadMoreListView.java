/*
 * A ListView with a centred text footer that asks a LoadMoreHandler for more rows when scrolling
 * stops near the end or when the footer is tapped. The list registers itself as its own scroll
 * listener. Three flags drive the footer: loading, end reached and error. The caller reports each
 * outcome through the notify methods, because request() does nothing while the loading flag is
 * set.
 */
package com.belvatia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatia.GPUtils.GPUtils;

public class LoadMoreListView extends ListView implements
        AbsListView.OnScrollListener {

    private TextView mFootTextView;
    private LoadMoreHandler mLoadMoreHandler;
    private boolean mIsLoading = false;
    private boolean mIsEnd = false;
    private boolean mIsError = false;
    private OnScrollListener mScrollListener;
    /**
     * This is how many positions before getCount() count as "near the end", and getCount()
     * includes the footer. With 20 rows plus the footer, the count is 21: end or error text
     * appears once the last visible position is at least 19, and a load starts only when it is
     * above 19, meaning the footer itself is visible.
     */
    private int mLoadMoreEndPosition = 2;


    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    public LoadMoreListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public LoadMoreListView(Context context) {
        this(context, null, 0);
    }


    private void init() {
        // Uses the superclass setter so that this class receives the scroll-state callbacks.
        super.setOnScrollListener(this);
        mFootTextView = new TextView(getContext());
        mFootTextView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        mFootTextView.setGravity(Gravity.CENTER);
        // Added before any adapter is set, because older ListView versions accept footers only
        // before setAdapter.
        addFooterView(mFootTextView);
        mFootTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the footer goes through the same guard against a load that is already
                // in progress.
                request();
            }
        });
    }

    public void setLoadMoreHandler(LoadMoreHandler handler) {
        mLoadMoreHandler = handler;
    }

    public void setLoadMoreEndPositon(int last) {
        mLoadMoreEndPosition = last;
    }

    /**
     * Clears the loading flag so the next scroll near the end can request again; the end flag
     * stays set.
     */
    public void notifyDataLoadComplete() {
        mIsLoading = false;
        mIsError = false;
    }

    /**
     * Clears the end and error flags after a refresh. The loading flag and the footer text stay as
     * they are.
     */
    public void notifyDataLoadRefreshed() {
        mIsEnd = false;
        mIsError = false;
    }

    public void notifyDataLoadError() {
        mIsError = true;
        mIsLoading = false;
        mFootTextView.setText("加载失败，下拉刷新");
    }

    public void notifyDataLoadEnd() {
        mIsLoading = false;
        mIsEnd = true;
        mFootTextView.setText("已经到底了");
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int count = getCount();
        // The end and error checks come first and do not depend on scroll state. While either flag
        // is set, no request is made until notifyDataLoadRefreshed clears it.
        if (this.getLastVisiblePosition() >= count - mLoadMoreEndPosition && mIsEnd) {
            mFootTextView.setText("已经到底了");
        } else if (this.getLastVisiblePosition() >= count - mLoadMoreEndPosition && mIsError) {
            mFootTextView.setText("加载失败，下拉刷新");
        } else if (scrollState == SCROLL_STATE_IDLE
                && this.getLastVisiblePosition() > getCount() - mLoadMoreEndPosition) {
            // When no network is available, nothing happens and the footer text is left unchanged.
            if(GPUtils.isNetworkAvailable(getContext()))
                request();
        }

    }

    /**
     * The loading flag is set only after loadMore returns, so a notifyDataLoadComplete made inside
     * loadMore is overwritten and the list stays in the loading state.
     */
    private void request() {
        if (!mIsLoading) {
            mFootTextView.setText("加载中");
            if (mLoadMoreHandler != null) {
                mLoadMoreHandler.loadMore();
            }
            mIsLoading = true;
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    public interface LoadMoreHandler {
        void loadMore();
    }

    /**
     * Hides the footer; nothing in this class shows it again.
     */
    public void hideFootView() {
        mFootTextView.setVisibility(View.GONE);
    }


}

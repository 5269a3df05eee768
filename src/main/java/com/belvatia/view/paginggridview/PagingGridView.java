/*
 * Watches scroll events through its own listener, installed once in init, which forwards each
 * event to the caller's listener and asks the Pagingable for more when the last item is visible.
 * The isLoading and hasMoreItems flags gate that request. The caller answers with onFinishLoading,
 * which clears the loading flag and appends the page.
 */
package com.belvatia.view.paginggridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.List;

/**
 * A grid that asks its Pagingable for the next page when the last item scrolls into view, while
 * it has more items and is not already loading. onFinishLoading appends the page to its
 * PagingBaseAdapter.
 */
public class PagingGridView extends GridView {

    public interface Pagingable {
        void onLoadMoreItems();
    }

    private boolean isLoading;
    /**
     * Starts false, so nothing is requested until setHasMoreItems(true) or onFinishLoading(true,
     * ...) is called.
     */
    private boolean hasMoreItems;
    private Pagingable pagingableListener;
    private OnScrollListener onScrollListener;

    public PagingGridView(Context context) {
        super(context);
        init();
    }

    public PagingGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagingGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        isLoading = false;
        // super is called because the override below only stores the caller's listener; this one
        // stays the grid's real listener.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) onScrollListener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onScrollListener != null)
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // Example: with 16 as the first visible item and 4 visible of 20, 16 + 4 >= 20, so
                // the last item is on screen. An empty grid never asks.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && !isLoading && hasMoreItems && pagingableListener != null) {
                    // The flag is set before the call, so the further onScroll events while the
                    // page loads do not ask again.
                    isLoading = true;
                    pagingableListener.onLoadMoreItems();
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public void setPagingableListener(Pagingable pagingableListener) {
        this.pagingableListener = pagingableListener;
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
    }

    public boolean hasMoreItems() {
        return hasMoreItems;
    }

    @SuppressWarnings("unchecked")
    public void onFinishLoading(boolean hasMoreItems, List<?> newItems) {
        setHasMoreItems(hasMoreItems);
        setIsLoading(false);
        ListAdapter adapter = getAdapter();
        // Items are appended only when the adapter is a PagingBaseAdapter; otherwise only the
        // flags change.
        if (newItems != null && adapter instanceof PagingBaseAdapter) {
            ((PagingBaseAdapter<Object>) adapter).addMoreItems((List<Object>) newItems);
        }
    }
}

/*
 * The grid version of the paging list. It adds a FooterView as the grid's footer, listens to its
 * own scrolls and asks the load-next listener for another page when the last item comes into view.
 * The footer state gates this: Loading and TheEnd suppress requests, a missing network sets Error,
 * and tapping the footer in Error retries through onErrorViewClick. The caller reports each page
 * result back through setState.
 */
package com.belvatia.view.paginglistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.belvatia.utils.NetWorkUtils;
import com.belvatia.utils.ToastUtil;
import com.belvatia.view.paginglistview.FooterView.State;

public class PageGridView extends GridViewWithHeaderAndFooter implements AbsListView.OnScrollListener{

	Context mContext;
	FooterView mFooterView;
	PageListView.OnLoadNextListener mOnLoadNextListener;
	PageListView.OnListViewScrollListener mOnListViewScrollListener;

	public PageGridView(Context context) {
		super(context);
		init(context);
	}

	public PageGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PageGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	protected void init(final Context context) {
		mContext = context;
		mFooterView = new FooterView(context);
		addFooterView(mFooterView.getFooterView());
		setOnScrollListener(this);
		mFooterView.getFooterView().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mFooterView.getState() == State.Error) {
					// A retry is attempted only when the network is available. Otherwise a short
					// toast is shown and the state stays Error.
					if (NetWorkUtils.isAvailable(context)) {
						if (mOnLoadNextListener != null) {
							mFooterView.setStatus(State.Loading);
							mOnLoadNextListener.onErrorViewClick();
						}
					} else {
						ToastUtil.showShort(context, "当前无网络");
					}
				}
			}
		});
	}

	public void setOnLoadNextListener(PageListView.OnLoadNextListener listener) {
		mOnLoadNextListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

		// The outside scroll listener is told before any paging check, so it still hears scrolls
		// while loading or offline.
		if (mOnListViewScrollListener != null) {
			mOnListViewScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}

		if (!NetWorkUtils.isAvailable(mContext)) {
			mFooterView.setStatus(State.Error);
			return;
		}

		if (mFooterView.getState() == State.Loading || mFooterView.getState() == State.TheEnd) {
			return;
		}

		// For example, with first 10, visible 6 and total 16, 16 >= 16 holds, so a page is
		// requested. A total equal to the header plus footer count means there are no data items,
		// so nothing is requested.
		if ((firstVisibleItem + visibleItemCount >= totalItemCount) && (totalItemCount != 0)
				&& (totalItemCount != getHeaderViewCount() + getFooterViewCount())) {
			if (mOnLoadNextListener != null) {
				mFooterView.setStatus(State.Loading);
				mOnLoadNextListener.onLoadNext();
			}
		}
	}

	public void setState(State state) {
		mFooterView.setStatus(state);
	}

	public void setOnListViewScrollListener(PageListView.OnListViewScrollListener onListViewScrollListener) {
		mOnListViewScrollListener = onListViewScrollListener;
	}
}

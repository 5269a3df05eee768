/*
 * A paging list view. It adds a FooterView as its footer and listens to its own scrolls. When the
 * last row is visible, it sets the footer to Loading and calls onLoadNext. Loading and TheEnd
 * block further requests until the caller changes the state with setState, a lost network sets
 * Error, and tapping the footer in Error retries through onErrorViewClick. It also forwards every
 * scroll to an optional outside listener, and PageGridView reuses both interfaces.
 */
package com.belvatia.view.paginglistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.belvatia.utils.NetWorkUtils;
import com.belvatia.utils.ToastUtil;
import com.belvatia.view.paginglistview.FooterView.State;

public class PageListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnListViewScrollListener {
		void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount);
	}

	/**
	 * onLoadNext asks for the next page on reaching the end. onErrorViewClick asks for a retry
	 * after the error footer is tapped while the network is available.
	 */
	public interface OnLoadNextListener {
		void onLoadNext();
		void onErrorViewClick();
	}

	FooterView mFooterView;
	Context mContext;
	OnLoadNextListener mOnLoadNextListener;
	OnListViewScrollListener mOnListViewScrollListener;

	public PageListView(Context context) {
		super(context);
		init(context);
	}

	public PageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PageListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	protected void init(final Context context) {
		mContext = context;
		// The footer is added in the constructor, before any adapter can be set, and its click
		// listener acts only in the Error state.
		mFooterView = new FooterView(context);
		addFooterView(mFooterView.getFooterView());
		setOnScrollListener(this);
		mFooterView.getFooterView().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mFooterView.getState() == State.Error) {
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

	public void setOnLoadNextListener(OnLoadNextListener listener) {
		mOnLoadNextListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

		if (mOnListViewScrollListener != null) {
			mOnListViewScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}

		// Error is not among the states skipped below, so once the network returns, the next
		// scroll at the end requests a page again.
		if (!NetWorkUtils.isAvailable(mContext)) {
			mFooterView.setStatus(State.Error);
			return;
		}

		if (mFooterView.getState() == State.Loading || mFooterView.getState() == State.TheEnd) {
			return;
		}

		// With 2 headers, 1 footer and no data rows, total is 3, equal to the header and footer
		// count, so no page is requested. With first 20, visible 8 and total 28, the bottom is
		// reached and one page is requested.
		if ((firstVisibleItem + visibleItemCount >= totalItemCount) && (totalItemCount != 0)
				&& (totalItemCount != getHeaderViewsCount() + getFooterViewsCount())) {
			if (mOnLoadNextListener != null) {
				mFooterView.setStatus(State.Loading);
				mOnLoadNextListener.onLoadNext();
			}
		}
	}

	public void setState(State state) {
		mFooterView.setStatus(state);
	}

	public void setOnListViewScrollListener(OnListViewScrollListener onListViewScrollListener) {
		mOnListViewScrollListener = onListViewScrollListener;
	}

}

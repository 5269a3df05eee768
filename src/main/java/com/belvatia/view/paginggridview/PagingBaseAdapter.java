/*
 * Common adapter for paged grids. addMoreItems appends a page to the inherited list and refreshes
 * the view, and removeAllItems empties the list and refreshes.
 */
package com.belvatia.view.paginggridview;

import android.content.Context;

import com.belvatia.ui.commonadapter.CommonAdapter;
import com.belvatia.ui.commonadapter.ItemViewFactoryInterface;
import com.belvatia.utils.ListUtils;

import java.util.List;

public class PagingBaseAdapter<T> extends CommonAdapter<T>{

	public PagingBaseAdapter(Context context, int itemViewType, List<T> mList,
                             ItemViewFactoryInterface itemViewFactory) {
		super(context, itemViewType, mList, itemViewFactory);
	}

	/**
	 * 往尾部新增数据
	 *
	 * @param moreItems
	 */
	@Override
	public void addMoreItems(List<T> moreItems) {
		// A page that ListUtils judges empty neither changes the list nor triggers a refresh.
		if (!ListUtils.isEmpty(moreItems)) {
			mList.addAll(moreItems);
			notifyDataSetChanged();
		}
	}

	/**
	 * 清空list数据
	 */
	@Override
	public void removeAllItems() {
		mList.clear();
		notifyDataSetChanged();

	}
}

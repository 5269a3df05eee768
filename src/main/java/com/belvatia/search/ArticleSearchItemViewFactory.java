/*
 * Supplies ArticleSearchItemView rows to the search adapter; it ignores the type argument, so
 * every row gets the same view.
 */
package com.belvatia.search;

import android.content.Context;

import com.belvatia.model.BaseBean;
import com.belvatia.ui.commonadapter.ItemViewFactoryInterface;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;

public class ArticleSearchItemViewFactory implements ItemViewFactoryInterface{

	@Override
	public ItemViewInterface createView(Context context, int type) {
		return new ArticleSearchItemView(context);
	}
}

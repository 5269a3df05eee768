/*
 * A fixed tile: the constructor inflates view_item_text_book_add into this layout and binds it.
 * bindData ignores its argument, so every instance looks the same whatever bean it is given.
 */
package com.belvatia.ui.activity.textbook.item;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;

public class TextBookMainAddItemView extends LinearLayout implements ItemViewInterface {

	Context mContext;
	public TextBookMainAddItemView(Context context) {
		super(context);
		mContext = context;
		bulidView(context);
	}


	@Override
	public void bindData(Object bean) {
	}


	@Override
	public void bulidView(Context context) {
		View view = inflate(context, R.layout.view_item_text_book_add, this);
		ButterKnife.bind(this, view);
	}
}

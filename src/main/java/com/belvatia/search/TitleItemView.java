/*
 * Renders a section title row. Its layout is inflated into this RelativeLayout while the view is
 * being built, and bindData shows the content of a TitleInfo.
 */
package com.belvatia.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatia.activity.R;
import com.belvatia.model.BaseBean;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;

public class TitleItemView extends RelativeLayout implements ItemViewInterface<BaseBean> {

	TextView tvTitle;
	private Context mContext;

	/**
	 * Each shorter constructor delegates down to the three-argument one, so every way of creating
	 * the view builds its children.
	 */
	public TitleItemView(Context context) {
		this(context, null);
	}

	public TitleItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TitleItemView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		mContext = context;
		bulidView(mContext);
	}

	@Override
	public void bulidView(Context context) {
		// Inflating with this view as the root attaches the layout's children here, which is why
		// findViewById on the next line finds the title text.
		inflate(context, R.layout.search_item_title, this);
		tvTitle = (TextView) findViewById(R.id.tv_search_item_title);
	}

	@Override
	public void bindData(BaseBean bean) {
		// The cast means that binding any bean that is not a TitleInfo throws a
		// ClassCastException.
		TitleInfo myInfo = (TitleInfo) bean;
		tvTitle.setText(myInfo.content);
	}
}

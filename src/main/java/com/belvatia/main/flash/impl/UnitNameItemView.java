/*
 * Unit-name row. prepareItemView finds the name text view and the content layout. setObject
 * records position and origin before bindItemView shows the unit_name of a HomeUnitItemUnitName.
 * prepareItemView must come first, because bindItemView writes into unitName.
 */
package com.belvatia.main.flash.impl;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatia.activity.R;
import com.belvatia.main.flash.BaseFlashModel;
import com.belvatia.main.flash.HomeUnitItemUnitName;
import com.belvatia.main.flash.IItemInterface;

public class UnitNameItemView extends LinearLayout implements ItemViewInterface {
	public Context mContext;

	public View main;

	public TextView unitNum;
	public TextView unitName;
	public View contentLayout;

	public String mPat1 = "yyyy-MM-dd";
	private String mCurrentTime = "test";
	private String mYesterdayTime = "test";

	public int position;
	public boolean isFromHomeFrag ;

	public UnitNameItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UnitNameItemView(Context context) {
		this(context, null);
	}

	public UnitNameItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public void prepareItemView() {
		main = this;
		// Only unitName and contentLayout are looked up here, so unitNum stays null in this view.
		unitName = (TextView) findViewById(R.id.unit_name_text);
		contentLayout = findViewById(R.id.unit_name_layout);
	}

	@Override
	public void setObject(IItemInterface item, int pos,boolean isHomefrag) {
		position = pos;
		isFromHomeFrag = isHomefrag;
		bindItemView(item.getContext(), item.getData(), item.getHandler());
	}

	public void bindItemView(Context activity, BaseFlashModel data,
			Handler handler) {
		// Null data returns without changing the text, so a reused row keeps its old name.
		// Non-null data of any other type throws ClassCastException at the cast.
		if (data == null) {
			return;
		} else {
			HomeUnitItemUnitName info = (HomeUnitItemUnitName) data;
			unitName.setText(info.unit_name);
		}
	}
}

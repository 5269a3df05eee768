/*
 * Unit header row. prepareItemView finds the number and name text views. setObject records
 * position and origin, then passes the item's data to bindItemView, which fills those views from a
 * HomeItemInfo. prepareItemView has to run before setObject, because bindItemView writes into the
 * views it finds.
 */
package com.belvatia.main.flash.impl;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatia.activity.R;
import com.belvatia.main.flash.BaseFlashModel;
import com.belvatia.main.flash.HomeItemInfo;
import com.belvatia.main.flash.IItemInterface;

public class UnitItemView extends RelativeLayout implements ItemViewInterface {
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

	public UnitItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UnitItemView(Context context) {
		this(context, null);
	}

	public UnitItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public void prepareItemView() {
		main = this;
		unitNum = (TextView) findViewById(R.id.unit_num);
		unitName = (TextView) findViewById(R.id.unit_name);
		contentLayout = findViewById(R.id.unit_layout);
	}

	@Override
	public void setObject(IItemInterface item, int pos,boolean isHomefrag) {
		position = pos;
		isFromHomeFrag = isHomefrag;
		bindItemView(item.getContext(), item.getData(), item.getHandler());
	}

	public void bindItemView(Context activity, BaseFlashModel data,
			Handler handler) {
		// Null data returns without touching the views, so a reused row keeps its previous texts.
		// Other data must be a HomeItemInfo, or the cast throws ClassCastException.
		if (data == null) {
			return;
		} else {
			HomeItemInfo info = (HomeItemInfo) data;
			// The name view receives text_grade, not a field named for the unit.
			unitName.setText(info.text_grade);
			unitNum.setText(info.unit_num);

		}
	}
	

}

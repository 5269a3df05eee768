/*
 * List item for unit-name rows. It stores a context, a data model and a Handler for a row view's
 * setObject to read, and inflates flash_list_item_unit_name through createCellFromXml.
 */
package com.belvatia.main.flash.impl;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import com.belvatia.activity.R;
import com.belvatia.main.flash.BaseFlashModel;
import com.belvatia.main.flash.IItemInterface;

public class UnitNameItem extends IItemInterface {

	public UnitNameItem(Context context) {
		super();
		this.context = context;
	}

	public UnitNameItem(Context context,BaseFlashModel data,Handler mHandler) {
		super();
		this.context = context;
		mdata = data;
		mhandler = mHandler;
	}

	@Override
	public Context getContext(){
		return context;
	}

	@Override
	public BaseFlashModel getData(){
		return  mdata;
	}

	@Override
	public Handler getHandler(){
		return mhandler;
	}

	@Override
	public ItemViewInterface newView(Context context, ViewGroup parent) {
		return createCellFromXml(context,
				R.layout.flash_list_item_unit_name, parent);
	}

	/**
	 * Overwrites the stored data and handler, so the same item can be rebound to new content.
	 */
	@Override
	public void getInformation(BaseFlashModel data,Handler mhandler) {
		mdata = data;
		this.mhandler = mhandler;
	}

}

/*
 * Holds the context, data model and handler for one lecture row, and inflates that row's view from
 * the lecture list-item layout through createCellFromXml. The one-argument constructor leaves data
 * and handler unset until getInformation supplies them.
 */
package com.belvatia.main.flash.impl;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import com.belvatia.activity.R;
import com.belvatia.main.flash.BaseFlashModel;
import com.belvatia.main.flash.IItemInterface;

public class LectureItem extends IItemInterface {


	public LectureItem(Context c) {
		context = c;
	}


	public LectureItem(Context context, BaseFlashModel data,Handler mhandler) {
		this.context = context;
		this.mdata = data;
		this.mhandler = mhandler;
	}

	@Override
	public Context getContext() {
		return context;
	}


	@Override
	public BaseFlashModel getData() {
		return mdata;
	}

	@Override
	public Handler getHandler()
	{
		return mhandler;
	}

	/**
	 * Replaces only the data and handler, so the context from construction is kept.
	 */
	@Override
	public void getInformation(BaseFlashModel data, Handler mhandler) {
		this.mdata = data;
		this.mhandler = mhandler;
	}


	@Override
	public ItemViewInterface newView(Context context, ViewGroup root) {
		return createCellFromXml(context, R.layout.flash_list_item_lecture, root);
	}


}

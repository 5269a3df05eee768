/*
 * List item for unit header rows. It keeps a context, a data model and a Handler for a row view's
 * setObject to read, and inflates flash_list_item_unit through createCellFromXml. getInformation
 * can swap in new data and a new handler later.
 */
package com.belvatia.main.flash.impl;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvatia.activity.R;
import com.belvatia.main.flash.BaseFlashModel;
import com.belvatia.main.flash.IItemInterface;

public class UnitItem extends IItemInterface {
    public UnitItem(Context context) {
        super();
        this.context = context;
    }

    /**
     * getData returns this value unchanged, so a row view that casts it to a specific model type
     * fails on any other type.
     */
    public UnitItem(Context context, BaseFlashModel data, Handler mHandler) {
        super();
        this.context = context;
        mdata = data;
        mhandler = mHandler;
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
    public Handler getHandler() {
        return mhandler;
    }

    @Override
    public ItemViewInterface newView(Context context, ViewGroup parent) {
        return createCellFromXml(context,
                R.layout.flash_list_item_unit, parent);
    }

    /**
     * Overwrites both values; a null handler is stored as it is.
     */
    @Override
    public void getInformation(BaseFlashModel data, Handler mhandler) {
        mdata = data;
        this.mhandler = mhandler;

    }

    public Context mContext;
    public View main;
    public TextView unitNum;
    public TextView unitName;
    public View contentLayout;

    public String mPat1 = "yyyy-MM-dd";
    private String mCurrentTime = "test";
    private String mYesterdayTime = "test";

}

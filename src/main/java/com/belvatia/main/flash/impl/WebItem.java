/*
 * Variant of SubjectItem that differs only in the row layout it inflates, flash_list_item_web. The
 * stored context, data, handler and getInformation all come from SubjectItem.
 */
package com.belvatia.main.flash.impl;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import com.belvatia.activity.R;
import com.belvatia.main.flash.BaseFlashModel;

/**
 * web Item
 */

public class WebItem extends SubjectItem {

    public WebItem(Context context) {
        super(context);
    }

    public WebItem(Context context, BaseFlashModel data, Handler mHandler) {
        super(context, data, mHandler);
    }

    @Override
    public ItemViewInterface newView(Context context, ViewGroup parent) {
        return createCellFromXml(context,
                R.layout.flash_list_item_web, parent);
    }

}

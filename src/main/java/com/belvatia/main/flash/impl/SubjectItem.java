/*
 * Holds a context, a data model and a Handler and returns them through getters that a row view's
 * setObject reads. newView inflates flash_list_item as the row through createCellFromXml.
 */
package com.belvatia.main.flash.impl;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import com.belvatia.activity.R;
import com.belvatia.main.flash.BaseFlashModel;
import com.belvatia.main.flash.IItemInterface;

/**单元下的课文
 *
 */

public class SubjectItem extends IItemInterface {

    public SubjectItem(Context context) {
        super();
        this.context = context;
    }

    public SubjectItem(Context context,BaseFlashModel data,Handler mHandler) {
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
                R.layout.flash_list_item, parent);
    }

    /**
     * Replaces the stored data and handler, so the same item object can point at new content
     * without building another.
     */
    @Override
    public void getInformation(BaseFlashModel data,Handler mhandler) {
        mdata = data;
        this.mhandler = mhandler;
    }

}

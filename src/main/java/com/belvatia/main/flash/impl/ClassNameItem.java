/*
 * Item descriptor for a class-name row. It holds the context, data and handler in fields inherited
 * from IItemInterface, returns them through the getters, and builds its view from the
 * flash_list_item_class_name layout.
 */
package com.belvatia.main.flash.impl;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import com.belvatia.activity.R;
import com.belvatia.main.flash.BaseFlashModel;
import com.belvatia.main.flash.IItemInterface;

public class ClassNameItem extends IItemInterface {

    public ClassNameItem(Context context) {
        this.context = context;
    }

    /**
     * With the one-argument constructor, data and handler stay null until getInformation sets
     * them.
     */
    public ClassNameItem(Context context, BaseFlashModel data, Handler mHandler) {
        this.context = context;
        this.mdata = data;
        this.mhandler = mHandler;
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

        ItemViewInterface view = createCellFromXml(context, R.layout.flash_list_item_class_name,
                parent);

        return view;
    }

    /**
     * Replaces data and handler so that one item object can be pointed at new data.
     */
    @Override
    public void getInformation(BaseFlashModel data, Handler mhandler) {
        this.mdata = data;
        this.mhandler = mhandler;
    }

}

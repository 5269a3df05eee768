/*
 * Lets an adapter get the row view for a given view type as an ItemViewInterface.
 */
package com.belvatia.ui.commonadapter;

import android.content.Context;

import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;

public interface ItemViewFactoryInterface {
    /**
     * 获取不同类型的view
     */
    public ItemViewInterface createView(Context context, int viewType);
}

/*
 * Supplies rows for the article detail list.
 */
package com.belvatia.ui.activity.parenthelper.itemview;

import android.content.Context;

import com.belvatia.ui.commonadapter.ItemViewFactoryInterface;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;

public class ParentHelperDetailItemViewFactory implements ItemViewFactoryInterface {

    @Override
    public ItemViewInterface createView(Context context, int type) {
        ItemViewInterface iv = null;
        ParentHelperDetailItemView myView = new ParentHelperDetailItemView(context);
        iv = myView;
        return iv;

    }
}

/*
 * Creates rows for the common adapter. It ignores viewType and returns a new
 * CompositionListItemView for every call, so all rows use one layout.
 */
package com.belvatia.ui.activity.composition.itemview;

import android.content.Context;

import com.belvatia.model.BaseBean;
import com.belvatia.ui.commonadapter.ItemViewFactoryInterface;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;

public class CompositionListItemViewFactory implements ItemViewFactoryInterface {
    @Override
    public ItemViewInterface createView(Context context, int viewType) {
        ItemViewInterface<BaseBean> myView = new CompositionListItemView(context);

        return myView;
    }
}

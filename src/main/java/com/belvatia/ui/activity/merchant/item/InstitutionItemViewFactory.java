/*
 * Item-view factory for institution review lists. It ignores the requested type and returns a new
 * InstitutionEvaItem on every call, so every row in such a list is a review.
 */
package com.belvatia.ui.activity.merchant.item;

import android.content.Context;

import com.belvatia.model.BaseBean;
import com.belvatia.ui.commonadapter.ItemViewFactoryInterface;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;

public class InstitutionItemViewFactory implements ItemViewFactoryInterface {
    @Override
    public ItemViewInterface createView(Context context, int type) {
        ItemViewInterface<BaseBean> myView = null;

        myView = new InstitutionEvaItem(context);

        return myView;
    }
}

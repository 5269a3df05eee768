/*
 * Creates rows for the category list, choosing the view class by the adapter's view type.
 */
package com.belvatia.ui.activity.parenthelper.itemview;

import android.content.Context;

import com.belvatia.model.BaseBean;
import com.belvatia.ui.commonadapter.ItemViewFactoryInterface;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;

public class ParentHelperItemViewFactory implements ItemViewFactoryInterface {

    /**
     * Values a caller passes as type to createView.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_SEP = 1;

    @Override
    public ItemViewInterface createView(Context context, int type) {
        ItemViewInterface<BaseBean> iv = null;
        // TYPE_ITEM gives a ParentHelperItemView and TYPE_SEP a ParentHelperSeperaterItemView; any
        // other type reaches default and the method returns null.
        switch (type) {
            case TYPE_ITEM:
            {
                iv = new ParentHelperItemView(context);
                break;
            }
            case  TYPE_SEP:
            {
                iv=new ParentHelperSeperaterItemView(context);
                break;
            }
            default:
                break;
        }
        return iv;

    }
}

/*
 * Maps the view-type codes that SearchActivity stores in typeList to newly built row views for the
 * adapter.
 */
package com.belvatia.search;

import android.content.Context;

import com.belvatia.ui.activity.parenthelper.itemview.ParentHelperDetailItemView;
import com.belvatia.ui.commonadapter.ItemViewFactoryInterface;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;

public class SearchItemViewFactory implements ItemViewFactoryInterface {
    /**
     * These values must match the ones SearchActivity adds to typeList, since each code decides
     * which bean class its row view expects.
     */
    public static final int TYPE_TOPIC = 0;
    public static final int TYPE_NEWS = 1;
    public static final int TYPE_HEADER = 2;
    public static final int TYPE_FOOTER = 3;
    public static final int TYPE_ZIXUN = 4;
    public static final int TYPE_SHANGPIN = 5;
    
    /**
     * A fresh view is built on every call. Any code outside the six constants returns null.
     */
    @Override
    public ItemViewInterface createView(Context context, int type) {
        ItemViewInterface myView = null;
        switch (type) {
        case TYPE_TOPIC:
            myView = new TopicItemView(context);
            break;
        case TYPE_NEWS:
            myView = new NewsItemView(context);
            break;
        case TYPE_HEADER:
            myView = new TitleItemView(context);
            break;
        case TYPE_FOOTER:
            myView = new FootItemView(context);
            break;
        case TYPE_ZIXUN:
            myView = new ParentHelperDetailItemView(context);
            break;
        case TYPE_SHANGPIN:
            myView = new MechandiseItemView(context);
            break;
        }
        return myView;
    }
    
}

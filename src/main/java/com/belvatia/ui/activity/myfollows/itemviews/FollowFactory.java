/*
 * Creates row views for a common adapter from a type code, and hands out one shared instance that
 * is created lazily on the first getInstence call. Only FOLLOW_ITEM (0) is recognised and yields a
 * FollowersItemView.
 */
package com.belvatia.ui.activity.myfollows.itemviews;

import android.content.Context;

import com.belvatia.model.BaseBean;
import com.belvatia.ui.commonadapter.ItemViewFactoryInterface;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;

public class FollowFactory implements ItemViewFactoryInterface{

    private static FollowFactory followFactory;

    public static FollowFactory getInstence() {
        if (followFactory == null) {
            followFactory = new FollowFactory();
        }
        return followFactory;
    }

    public static final int FOLLOW_ITEM = 0;

    @Override
    public ItemViewInterface createView(Context context , int type) {
        ItemViewInterface<BaseBean> myView = null;
        switch (type) {
            case FOLLOW_ITEM:
                myView = new FollowersItemView(context);
                break;
            // Any other type falls through and returns null.
            default:
                break;
        }
        return myView;
    }
}

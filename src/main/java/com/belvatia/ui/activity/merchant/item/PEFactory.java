/*
 * Maps an integer row type to a new item view for merchant lists: recommendation, merchant data,
 * header title, the parent-child and education-training blocks, and search results. getInstence
 * hands out one shared factory, created on the first call. The factory keeps no state, and each
 * createView call builds a new view.
 */
package com.belvatia.ui.activity.merchant.item;

import android.content.Context;

import com.belvatia.model.BaseBean;
import com.belvatia.search.TitleItemView;
import com.belvatia.ui.commonadapter.ItemViewFactoryInterface;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;

public class PEFactory implements ItemViewFactoryInterface {
    public static final int TYPE_RECOMMEND = 0;
    public static final int TYPE_DATA = 1;
    public static final int TYPE_HEADER = 2;
    public static final int TYPE_BLOCK_PC = 3;  //父子资讯
    public static final int TYPE_BLOCK_EL = 4;  //教育培训资讯
    public static final int TYPE_SEARCH = 5; //名称搜索
    private static PEFactory peFactory = null;

    public static PEFactory getInstence() {
        if (peFactory == null)
            peFactory = new PEFactory();
        return peFactory;
    }

    @Override
    public ItemViewInterface createView(Context context, int type) {
        ItemViewInterface<BaseBean> myView = null;
        switch (type) {
            case TYPE_RECOMMEND:
                myView = new ReCommendItemView(context);
                break;
            case TYPE_DATA:
                myView = new MerchantItemView(context);
                break;
            case TYPE_HEADER:
                myView = new TitleItemView(context);
                break;
            case TYPE_BLOCK_PC:
                myView = new ParentAndChildBlockImageView(context);
                break;
            case TYPE_BLOCK_EL:
                myView = new EducationTrainingBlockImageView(context);
                break;
            case TYPE_SEARCH:
                myView = new SearchItemView(context);
                break;
            // An unknown type, such as 6 or -1, falls through to here and createView returns null,
            // so callers must pass only the six constants.
            default:
                break;
        }

        return myView;
    }

}

/*
 * Shows one recommendation as an image row. Construction inflates recommend_item into this layout
 * and binds its two views, and bindData stores the bean and loads its img into the image view.
 */
package com.belvatia.ui.activity.merchant.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.model.BaseBean;
import com.belvatia.model.RecommendInfo;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;
import com.belvatia.utils.ImageLoaderUtils;
import com.belvatia.view.WrapperImageView;

public class ReCommendItemView extends RelativeLayout implements ItemViewInterface<BaseBean> {

    @Bind(R.id.all_rl)
    RelativeLayout allRelativeLayout;
    @Bind(R.id.iv_pic)
    WrapperImageView piscture;

    /**
     * Null until bindData runs; SetView reads it, so SetView must not be called before bindData.
     */
    private RecommendInfo myInfo = null;

    Context mContext;

    public ReCommendItemView(Context context) {
        this(context, null);
    }

    public ReCommendItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReCommendItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // Every constructor reaches this call, so the views are bound before any bindData call.
        bulidView(mContext);
    }

    @Override
    public void bulidView(Context context) {
        View view = inflate(context, R.layout.recommend_item, this);
        ButterKnife.bind(this, view);
    }

    @Override
    public void bindData(BaseBean bean) {
        // The bean must be a RecommendInfo; any other BaseBean type throws ClassCastException
        // here.
        myInfo = (RecommendInfo) bean;
        SetView();
    }

    public void SetView() {
        // Loading is handed to ImageLoaderUtils with the image view and the bean's img value.
        ImageLoaderUtils.load(piscture, myInfo.img);
    }

}

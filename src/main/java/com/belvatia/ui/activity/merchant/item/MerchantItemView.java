/*
 * Renders one merchant row: picture, name, score, area and distance, taken from a MerchantInfo.
 * The constructors inflate merchant_item into this layout and let ButterKnife fill the annotated
 * fields. bindData then stores the model, and SetView copies its values into those fields.
 */
package com.belvatia.ui.activity.merchant.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.model.BaseBean;
import com.belvatia.model.MerchantInfo;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;
import com.belvatia.utils.ImageLoaderUtils;
import com.belvatia.view.WrapperImageView;

public class MerchantItemView extends RelativeLayout implements ItemViewInterface<BaseBean> {
    Context mContext;
    @Bind(R.id.all_rl)
    RelativeLayout allRelativeLayout;
    @Bind(R.id.iv_pic)
    WrapperImageView piscture;
    @Bind(R.id.tv_title)
    TextView title;
    @Bind(R.id.tv_score)
    TextView score;
    @Bind(R.id.tv_place)
    TextView place;
    @Bind(R.id.tv_distance)
    TextView distance;
    /**
     * Set by bindData. SetView reads it and would throw NullPointerException if called before any
     * bind.
     */
    private MerchantInfo myInfo = null;

    public MerchantItemView(Context context) {
        this(context, null);
    }

    public MerchantItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MerchantItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        bulidView(context);

    }

    @Override
    public void bulidView(Context context) {
        View rootView = inflate(context, R.layout.merchant_item, this);
        ButterKnife.bind(this, rootView);
    }

    @Override
    public void bindData(BaseBean model) {
        this.myInfo = (MerchantInfo) model;
        SetView();
    }

    public void SetView() {
        ImageLoaderUtils.load(piscture, myInfo.img);
        title.setText(myInfo.name);
        // String.valueOf makes text from the score. A bare int passed to setText would be read as
        // a string resource id.
        score.setText(String.valueOf(myInfo.score));
        place.setText(myInfo.area);
        distance.setText(myInfo.range);

    }
}

/*
 * A fixed block of eight education-training category tiles, used as one row type in a merchant
 * list. Every constructor inflates the layout and binds the tile clicks. Each click logs the
 * analytics event P_S_ClickEduTrainingItems with the tile's label under the key item. It then
 * opens MerchantSearchActivity, passing the constant 1 and that same label as arguments. bindData
 * ignores its model because the tiles carry no data.
 */
package com.belvatia.ui.activity.merchant.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvatia.activity.R;
import com.belvatia.model.BaseBean;
import com.belvatia.model.RecommendInfo;
import com.belvatia.ui.activity.merchant.MerchantSearchActivity;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class EducationTrainingBlockImageView extends RelativeLayout implements ItemViewInterface<BaseBean> {

    Context mContext;
    private RecommendInfo myInfo = null;

    public EducationTrainingBlockImageView(Context context) {
        this(context, null);
    }

    public EducationTrainingBlockImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EducationTrainingBlockImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        // The shorter constructors chain here, so every instance has its layout and click bindings
        // before bindData is called.
        bulidView(context);
    }

    @Override
    public void bulidView(Context context) {
        View mLayout = inflate(context, R.layout.education_training_block_item, this);
        // Binding must follow inflate, because the binder's findRequiredView throws if the tile
        // ids are not yet in this view's tree.
        ButterKnife.bind(this, mLayout);
    }

    @Override
    public void bindData(BaseBean model) {
        // The model is not read, so the same block view can be bound to any BaseBean.
        SetView();
    }


    @OnClick(R.id.rl_yingyu)
    public void JumpYingYu() {
        // The label appears in both the event map and the search call. When a category is renamed,
        // both strings must change together so analytics and search stay in step.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("item", "英语");
        // The event name is shared by all eight tiles, and only the item value tells them apart in
        // the analytics.
        MobclickAgent.onEvent(mContext, "P_S_ClickEduTrainingItems", map);
        MerchantSearchActivity.start(mContext, 1, "英语");
    }

    @OnClick(R.id.rl_yinyue)
    public void JumpYinYue() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("item", "音乐");
        MobclickAgent.onEvent(mContext, "P_S_ClickEduTrainingItems", map);
        MerchantSearchActivity.start(mContext, 1, "音乐");
    }

    @OnClick(R.id.rl_meishu)
    public void JumpMeiShu() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("item", "美术");
        MobclickAgent.onEvent(mContext, "P_S_ClickEduTrainingItems", map);
        MerchantSearchActivity.start(mContext, 1, "美术");
    }

    @OnClick(R.id.rl_wudao)
    public void JumpWuDao() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("item", "舞蹈");
        MobclickAgent.onEvent(mContext, "P_S_ClickEduTrainingItems", map);
        MerchantSearchActivity.start(mContext, 1, "舞蹈");
    }

    @OnClick(R.id.rl_tiyu)
    public void JumpTiYu() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("item", "体育");
        MobclickAgent.onEvent(mContext, "P_S_ClickEduTrainingItems", map);
        MerchantSearchActivity.start(mContext, 1, "体育");
    }

    @OnClick(R.id.rl_biaoyan)
    public void JumpBiaoYan() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("item", "表演");
        MobclickAgent.onEvent(mContext, "P_S_ClickEduTrainingItems", map);
        MerchantSearchActivity.start(mContext, 1, "表演");
    }

    @OnClick(R.id.rl_yizhi)
    public void JumpYiZhi() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("item", "益智");
        MobclickAgent.onEvent(mContext, "P_S_ClickEduTrainingItems", map);
        MerchantSearchActivity.start(mContext, 1, "益智");
    }

    @OnClick(R.id.rl_jichujiaoyu)
    public void JumpJiChuJiaoYu() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("item", "基础教育");
        MobclickAgent.onEvent(mContext, "P_S_ClickEduTrainingItems", map);
        MerchantSearchActivity.start(mContext, 1, "基础教育");
    }

    /**
     * An empty hook that bindData calls.
     */
    public void SetView() {
    }
}

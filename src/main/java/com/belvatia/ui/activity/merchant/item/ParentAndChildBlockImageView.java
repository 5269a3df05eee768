/*
 * Builds a list item that shows two block layouts in a pager, where each tappable tile logs an
 * analytics event and then opens the merchant search for that tile's label. Construction inflates
 * the pager layout into this view and inflates the two block layouts detached, in a fixed order.
 * It then binds the pager field and attaches one listener per tile. The pager gets its adapter
 * only when bindData runs, so until then it shows no pages. Every tile listener uses the same
 * event id and the same first argument to the search start call, and differs only in the label it
 * sends.
 */
package com.belvatia.ui.activity.merchant.item;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.model.BaseBean;
import com.belvatia.ui.activity.merchant.MerchantSearchActivity;
import com.belvatia.ui.activity.merchant.adapter.ParentAndChildViewPagerAdapter;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;
import com.belvatia.view.ViewPagerFixed;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class ParentAndChildBlockImageView extends RelativeLayout implements ItemViewInterface<BaseBean> {

    /**
     * Filled by ButterKnife.bind in bulidView, so it is null until construction reaches that call.
     */
    @Bind(R.id.viewPager)
    ViewPagerFixed viewPager;

    /**
     * Detached page holding the two tiles rl_yizhi and rl_jichujiaoyu, whose listeners are set in
     * bindOnclickListener.
     */
    private View blockView;
    /**
     * Detached page holding the other eight tiles, from rl_qinziyule to rl_biaoyan.
     */
    private View educationView;
    /**
     * Pages handed to the pager adapter in list order, so educationView sits at index 0 and
     * blockView at index 1.
     */
    private ArrayList<View> viewList = new ArrayList<View>();

    /**
     * Kept from construction and used for inflation, analytics events and starting the search.
     */
    Context mContext;

    public ParentAndChildBlockImageView(Context context) {
        this(context, null);
    }

    public ParentAndChildBlockImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so every instance inflates and wires itself while it is
     * being constructed.
     */
    public ParentAndChildBlockImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        bulidView(mContext);
    }

    @Override
    public void bulidView(Context context) {
        // Attaches parent_and_child_pager_item to this layout and returns this view as the root
        // that ButterKnife later searches for viewPager.
        View view = inflate(context, R.layout.parent_and_child_pager_item, this);

        // The cast requires the context to be an Activity; any other Context type throws
        // ClassCastException here.
        LayoutInflater mInflater = ((Activity) context).getLayoutInflater();
        // Inflated with a null parent, so neither page is attached to any view at this point.
        blockView = mInflater.inflate(R.layout.parent_and_child_block_item, null);
        educationView = mInflater.inflate(R.layout.education_training_block_item, null);

        // The order of these two adds fixes the page order, because the adapter receives this list
        // unchanged.
        viewList.add(educationView);
        viewList.add(blockView);

        // Must follow the inflate above, since the viewPager lookup needs the inflated layout; a
        // missing id makes bind fail here.
        ButterKnife.bind(this, view);
        // Runs only after both pages exist, because the listeners look up tiles inside blockView
        // and educationView.
        bindOnclickListener();
    }

    /**
     * Each lookup must find its id in the named page, otherwise findViewById returns null and the
     * setOnClickListener call below throws.
     */
    public void bindOnclickListener() {
        RelativeLayout RlYiZhi = (RelativeLayout) blockView.findViewById(R.id.rl_yizhi);
        RelativeLayout RlJiChuJiaoYu = (RelativeLayout) blockView.findViewById(R.id.rl_jichujiaoyu);

        RelativeLayout RlQinZiYuLe = (RelativeLayout) educationView.findViewById(R.id.rl_qinziyule);
        RelativeLayout RlQuWeiShengHuo = (RelativeLayout) educationView.findViewById(R.id.rl_quweishenghuo);
        RelativeLayout RlYingYu = (RelativeLayout) educationView.findViewById(R.id.rl_yingyu);
        RelativeLayout RlYinYue = (RelativeLayout) educationView.findViewById(R.id.rl_yinyue);
        RelativeLayout RlMeiShu = (RelativeLayout) educationView.findViewById(R.id.rl_meishu);
        RelativeLayout RlWuDao = (RelativeLayout) educationView.findViewById(R.id.rl_wudao);
        RelativeLayout RlTiYu = (RelativeLayout) educationView.findViewById(R.id.rl_tiyu);
        RelativeLayout RlBiaoYan = (RelativeLayout) educationView.findViewById(R.id.rl_biaoyan);

        RlYiZhi.setOnClickListener(new YiZhi());
        RlJiChuJiaoYu.setOnClickListener(new JiChuJiaoYu());

        RlQinZiYuLe.setOnClickListener(new QinZiYuLe());
        RlQuWeiShengHuo.setOnClickListener(new QuWeiShengHuo());
        RlYingYu.setOnClickListener(new YingYu());
        RlYinYue.setOnClickListener(new YinYue());
        RlMeiShu.setOnClickListener(new MeiShu());
        RlWuDao.setOnClickListener(new WuDao());
        RlTiYu.setOnClickListener(new TiYu());
        RlBiaoYan.setOnClickListener(new BiaoYan());
    }

    @Override
    public void bindData(BaseBean bean) {
        // The bean is ignored; each call just builds a fresh adapter over the same viewList.
        SetView();
    }

    public void SetView() {
        // A new adapter replaces the previous one on every call, always over the same two pages.
        viewPager.setAdapter(new ParentAndChildViewPagerAdapter(viewList));
    }

    /**
     * Each tile listener records P_S_ClickFamilyAndEduItems with an item attribute equal to its
     * label, then starts MerchantSearchActivity with 1 and that same label; the classes below
     * differ only in the label.
     */
    class YiZhi implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("item", "益智");
            // Logging comes before navigation, so the event is sent before the search is started.
            MobclickAgent.onEvent(mContext, "P_S_ClickFamilyAndEduItems", map);
            MerchantSearchActivity.start(mContext, 1, "益智");
        }
    }

    class JiChuJiaoYu implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("item", "基础教育");
            MobclickAgent.onEvent(mContext, "P_S_ClickFamilyAndEduItems", map);
            MerchantSearchActivity.start(mContext, 1, "基础教育");
        }
    }

    class QinZiYuLe implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("item", "亲子娱乐");
            MobclickAgent.onEvent(mContext, "P_S_ClickFamilyAndEduItems", map);
            // Same steps as YiZhi, with this tile's own label in both the event and the search.
            MerchantSearchActivity.start(mContext, 1, "亲子娱乐");
        }
    }

    class QuWeiShengHuo implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("item", "趣味生活");
            MobclickAgent.onEvent(mContext, "P_S_ClickFamilyAndEduItems", map);
            MerchantSearchActivity.start(mContext, 1, "趣味生活");
        }
    }

    class YingYu implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("item", "英语");
            MobclickAgent.onEvent(mContext, "P_S_ClickFamilyAndEduItems", map);
            MerchantSearchActivity.start(mContext, 1, "英语");
        }
    }

    class YinYue implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("item", "音乐");
            MobclickAgent.onEvent(mContext, "P_S_ClickFamilyAndEduItems", map);
            MerchantSearchActivity.start(mContext, 1, "音乐");
        }
    }

    class MeiShu implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("item", "美术");
            MobclickAgent.onEvent(mContext, "P_S_ClickFamilyAndEduItems", map);
            MerchantSearchActivity.start(mContext, 1, "美术");
        }
    }

    class WuDao implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("item", "舞蹈");
            MobclickAgent.onEvent(mContext, "P_S_ClickFamilyAndEduItems", map);
            // Same steps as YiZhi, with this tile's own label.
            MerchantSearchActivity.start(mContext, 1, "舞蹈");
        }
    }

    class TiYu implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("item", "体育");
            MobclickAgent.onEvent(mContext, "P_S_ClickFamilyAndEduItems", map);
            MerchantSearchActivity.start(mContext, 1, "体育");
        }
    }

    class BiaoYan implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("item", "表演");
            MobclickAgent.onEvent(mContext, "P_S_ClickFamilyAndEduItems", map);
            // Last tile in educationView; same steps as YiZhi with its own label.
            MerchantSearchActivity.start(mContext, 1, "表演");
        }
    }

}

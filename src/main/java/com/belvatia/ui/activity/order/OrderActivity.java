/*
 * A two-tab order screen. The pager shows MerchantFragment as page 0 and ExchangeFragment as page
 * 1. The custom title bar has tabs that switch pages, and onPageSelected recolors the tabs, moves
 * the underline and records the current index. The back button and the back key both go through
 * goBackListener. It first asks the current tab's fragment to step back in its web history, and
 * closes the screen only when that fragment returns true.
 */
package com.belvatia.ui.activity.order;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.belvatia.activity.R;
import com.belvatia.ui.activity.BaseActivity;

import java.util.ArrayList;

public class OrderActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @Bind(R.id.vp_order_pager)
    ViewPager mViewPager;
    private ImageButton ivGoBack;
    private LinearLayout llMerchant;
    private TextView tvMerchant;
    private View vMerchant;
    private LinearLayout llExchange;
    private TextView tvExchange;
    private View vExchange;
    private String type;
    /**
     * Starts at 0 to match the pager's first page, before any onPageSelected call.
     */
    private int index = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // The "type" extra becomes the merchant tab's order filter, and "all" means no status
        // filter.
        type = getIntent().getStringExtra("type");
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(MerchantFragment.newInstance(type));
        fragmentList.add(ExchangeFragment.newInstance(""));
        OrderFragmentPagerAdapter adapter = new OrderFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(this);
    }

    /**
     * The tab views found here are used later by onPageSelected and by the back handling.
     */
    @Override
    protected void initTitleBar() {
        //使用自定义标题栏布局
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.action_bar_order_activity);
        ivGoBack = (ImageButton) findViewById(R.id.iv_go_back);
        llMerchant = (LinearLayout) findViewById(R.id.ll_order_merchant);
        tvMerchant = (TextView) findViewById(R.id.tv_order_merchant);
        vMerchant = findViewById(R.id.v_order_merchant);
        llExchange = (LinearLayout) findViewById(R.id.ll_order_exchange);
        tvExchange = (TextView) findViewById(R.id.tv_order_exchange);
        vExchange = findViewById(R.id.v_order_exchange);
        llMerchant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(0);
            }
        });
        llExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
            }
        });
        ivGoBack.setOnClickListener(goBackListener);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * For example, position 1 colors the exchange label with the opaque blue and the merchant
     * label black, moves the visible underline to the exchange tab and sets index to 1.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            tvMerchant.setTextColor(0xff22a4ff);
            tvExchange.setTextColor(getResources().getColor(R.color.black));
            vMerchant.setVisibility(View.VISIBLE);
            vExchange.setVisibility(View.INVISIBLE);
            index = 0;
        } else if (position == 1) {
            tvMerchant.setTextColor(getResources().getColor(R.color.black));
            tvExchange.setTextColor(0xff22a4ff);
            vMerchant.setVisibility(View.INVISIBLE);
            vExchange.setVisibility(View.VISIBLE);
            index = 1;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Each fragment's static onBackPressed returns false when it only navigated back within its
     * page, so the screen stays open.
     */
    private View.OnClickListener goBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (index == 0) {
                if (MerchantFragment.onBackPressed()) {
                    onBackBtnClick();
                }
            } else if (index == 1) {
                if (ExchangeFragment.onBackPressed()) {
                    onBackBtnClick();
                }
            } else {
                onBackBtnClick();// 调用返回功能
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down goes through the title-bar handler, so the key and the button
        // share one path. Repeats from a held key go to the default handling. Returning true
        // consumes the key even when only the web history moved back.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            ivGoBack.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

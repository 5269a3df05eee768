/*
 * Home screen fragment with two swipeable pages, a circle page at index 0 and a news page at index
 * 1, below a header that shows the current city. onCreateView binds the views and wires both the
 * header taps and the pager to switchTab, so colours and indicators stay in step. It then starts a
 * location request. The location callback and the city picker result both write the city into the
 * GPUtils fields and preferences and show it in locationTv. isRefreshLocation lets onResume redraw
 * the city from GPUtils.location.
 */
package com.belvatia.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.search.SearchActivity;
import com.belvatia.ui.fragment.adapter.HomeFragmentAdapter;
import com.belvatia.ui.fragment.parentscircle.ParentsCircleFragment;
import com.belvatia.utils.IntentUtil;
import com.belvatia.utils.LocationManager;
import com.belvatia.utils.PreferencesUtils;
import com.belvatia.utils.StringUtils;
import com.belvatia.view.StrokeTextView;
import com.belvatia.activity.ui.city.CityPickerActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {

    /**
     * A static flag that is read and cleared in onResume; setting it makes the next resume show
     * GPUtils.location.
     */
    public static boolean isRefreshLocation = false;
    @Bind(R.id.tv_location)
    TextView locationTv;
    @Bind(R.id.tv_parentnews)
    StrokeTextView parentnewsTv;
    @Bind(R.id.tv_recommend)
    StrokeTextView recommendTv;
    @Bind(R.id.vp_home)
    ViewPager homeVp;
    @Bind(R.id.view_indicator_note)
    View viewIndicatorNote;
    @Bind(R.id.view_indicator_news)
    View viewIndicatorNews;
    @Bind(R.id.ll_note)
    LinearLayout llNote;
    @Bind(R.id.ll_news)
    LinearLayout llNews;

    /**
     * Created lazily by location() and reused on later calls; released in onDestroy.
     */
    LocationManager locationManager;

    public HomeFragment() {
        // Required empty public constructor
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View contentView = inflater.inflate(R.layout.fragment_old_home, container, false);
        ButterKnife.bind(this, contentView);
        // Draws the header state for page 0 directly, matching the page selected below, before any
        // page-change event arrives.
        switchTab(0);
        // A header tap only moves the pager; the colours then change through onPageSelected.
        llNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeVp.setCurrentItem(0);
            }
        });
        llNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeVp.setCurrentItem(1);
            }
        });
        homeVp.addOnPageChangeListener(getOnPageChangeListener());
        List<Fragment> list = new ArrayList<>();
        ParentNewsFragment parentNewsFragment = ParentNewsFragment.newInstance();
        ParentsCircleFragment parentsCircleFragment = ParentsCircleFragment.newInstance();
        // Order matters: index 0 is the circle page and index 1 the news page, matching the header
        // taps and switchTab.
        list.add(parentsCircleFragment);
        list.add(parentNewsFragment);
        // A limit of 2 keeps both pages alive off screen, so swiping does not rebuild them.
        homeVp.setOffscreenPageLimit(2);
        HomeFragmentAdapter adapter = new HomeFragmentAdapter(getChildFragmentManager(), list);
        homeVp.setAdapter(adapter);
        homeVp.setCurrentItem(0);
        location();
        return contentView;
    }


    /**
     * currentItem 1 highlights parentnewsTv and shows viewIndicatorNote; 0 highlights recommendTv
     * and shows viewIndicatorNews; any other value changes nothing.
     */
    private void switchTab(int currentItem) {
        int colorWhite = getResources().getColor(R.color.white);
        int colorYellow = Color.parseColor("#ffb80c");
        if (currentItem == 1) {
            parentnewsTv.setTextColor(colorYellow, colorWhite);
            recommendTv.setTextColor(colorWhite, 0);
            viewIndicatorNote.setVisibility(View.VISIBLE);
            viewIndicatorNews.setVisibility(View.GONE);
        } else if (currentItem == 0) {
            parentnewsTv.setTextColor(colorWhite, 0);
            recommendTv.setTextColor(colorYellow, colorWhite);
            viewIndicatorNote.setVisibility(View.GONE);
            viewIndicatorNews.setVisibility(View.VISIBLE);
        }
    }

    private ViewPager.OnPageChangeListener getOnPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                switchTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
    }

    @OnClick(R.id.tv_location)
    void loaction() {
        MobclickAgent.onEvent(mContext, "P_E_ClickLocation");
        // Request code 200 must match the check in onActivityResult.
        IntentUtil.startActivityForResult(this, CityPickerActivity.class, 200);
    }

    @OnClick(R.id.iv_search)
    void search() {
        MobclickAgent.onEvent(mContext, "P_E_ClickSearch");
        SearchActivity.actionStart(mContext);
    }

    protected void location() {
        if (locationManager == null) {
            locationManager = new LocationManager(mContext, getLocationCallBack());
        }
        locationManager.startLocation();
    }

    private LocationManager.LocationCallBack getLocationCallBack() {
        return new LocationManager.LocationCallBack() {
            @Override
            public void onStop() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(AMapLocation aMapLocation) {
                // Stops the location request on the first result this callback receives.
                locationManager.stopLocation();
                String location;
                String province;
                String city = aMapLocation.getCity();
                String p = aMapLocation.getProvince();
                // An empty city falls back to a fixed default name for both location and province.
                if (StringUtils.isEmpty(city)) {
                    location = "北京";
                    province = "北京";
                } else {
                    // drop the trailing administrative suffix
                    location = city.substring(0, city.length() - 1);
                    // For example, a city name of length 4 becomes substring(0, 3), its first
                    // three characters; the province is trimmed the same way.
                    province = p.substring(0, p.length() - 1);
                }
                // locationTv is null once onDestroyView has unbound the views, and this callback
                // can still arrive after that.
                if (locationTv != null) {
                    locationTv.setText(location);
                }
                // realCity keeps the located city, while location and province can later be
                // overwritten by the city picker.
                GPUtils.realCity = location;
                GPUtils.location = location;
                GPUtils.province = province;
                GPUtils.lat = aMapLocation.getLatitude();
                GPUtils.lng = aMapLocation.getLongitude();
                PreferencesUtils.putString(mContext, "location", location);
                PreferencesUtils.putFloat(mContext, "lat", (float)GPUtils.lat);
                PreferencesUtils.putFloat(mContext, "lng", (float)GPUtils.lng);
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick for request 200 is applied; a cancelled picker leaves the current
        // city as it was.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            String loca = data.getStringExtra("city");
            String province = data.getStringExtra("province");
            // Unlike the location callback, this path also stores province in preferences and
            // leaves realCity and the coordinates unchanged.
            PreferencesUtils.putString(mContext, "location", loca);
            PreferencesUtils.putString(mContext, "province", province);
            GPUtils.location = loca;
            GPUtils.province = province;
            locationTv.setText(loca);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after one redraw so later resumes do not repeat it.
        if (isRefreshLocation) {
            locationTv.setText(GPUtils.location);
            isRefreshLocation = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            // The manager outlives onDestroyView, so a recreated view reuses it in location(); it
            // is released only here.
            locationManager.destory();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields, so view callbacks that arrive later must check them for null, as
        // onFinish does.
        ButterKnife.unbind(this);
    }
}

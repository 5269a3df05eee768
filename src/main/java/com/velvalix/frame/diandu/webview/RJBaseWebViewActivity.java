/*
 * Web page screen that reads uploadUrl, view_name, parent_view_name and book_select from the
 * launching intent, sets up a themed toolbar, and hosts one AbsWebViewFragment that opens the
 * given view. It registers on the default EventBus in onCreate and unregisters in onDestroy. While
 * it is registered, a VersionEvent sets the stored isFromVersion flag, which the back button then
 * reads. hideActionBarIfSingle hides the toolbar when the last segment of uploadUrl is "single".
 */
package com.velvalix.frame.diandu.webview;

import base.sdk.core.analytics.event.EventTracker;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.velvalix.frame.diandu.R;
import com.velvalix.frame.diandu.config.AppConfig;
import com.velvalix.frame.diandu.event.BackEvent;
import com.velvalix.frame.diandu.event.VersionEvent;
import com.velvalix.frame.diandu.utils.ContextUtils;
import com.velvalix.frame.diandu.utils.NetworkUtil;
import com.velvalix.frame.diandu.webview.view.ViewHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * WebView窗口
 */
public class RJBaseWebViewActivity extends WebViewActionBarActivity {
    /**
     * view名称
     */
    private String viewName;
    private boolean bookSelect;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // themeColor is inherited from RJAbsActivity and is used below as the toolbar background.
        themeColor= ContextUtils.getColor( this,R.color.ddsdk_theme_color);
        Intent intent = getIntent();
        String uploadUrl = intent.getStringExtra("uploadUrl");
        viewName = intent.getStringExtra("view_name");
        bookSelect  = intent.getBooleanExtra("book_select" ,false);
        String parentViewName = intent.getStringExtra("parent_view_name");
        setContentView(R.layout.wv_base_webview);
        ViewHelper.init(this);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left_black_24dp);
        toolbar.setBackgroundColor(themeColor);
        toolbar.setTitleTextAppearance( this, R.style.Theme_ToolBar_Base_Title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The branch depends on the text shown by setTitleText, and only the two listed
                // titles send a tracking event.
                String text = titleView.getText().toString();
                if (text.equals("单词练")){
                    EventTracker.track("dd010002", AppConfig.eventSource);
                    // A BackEvent is posted, and isFromVersion reset to false, only when the page
                    // was opened with book_select or a VersionEvent has set the flag; otherwise
                    // the tap just finishes.
                    if (!bookSelect && !NetworkUtil.getBoolean(RJBaseWebViewActivity.this,"isFromVersion",false)){

                    }else{
                        BackEvent be = new BackEvent();
                        be.mContext = RJBaseWebViewActivity.this;
                        EventBus.getDefault().post(be);
                        NetworkUtil.putBoolean(RJBaseWebViewActivity.this, "isFromVersion",false);
                    }
                }else if (text.equals("生字练")){
                    EventTracker.track("dd010004", AppConfig.eventSource);
                }
                // finish runs for every title, after any tracking or event posting.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
        }

        // Missing extras become empty strings before they are passed to openView.
        if (viewName == null) {
            viewName = "";
        }
        if (parentViewName == null) {
            parentViewName = "";
        }
        String tag = "webview_fragment";
        // After a recreation the fragment manager restores the tagged fragment, so looking it up
        // first keeps a second fragment from being added to webview_layout.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = new AbsWebViewFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.webview_layout, fragment, tag).commit();
        }
        setWebViewFragment((AbsWebViewFragment) fragment);
        getWebViewFragment().openView(uploadUrl, viewName, parentViewName);

        hideActionBarIfSingle(uploadUrl);
    }

    /**
     * Splits on a literal '$' and keeps the last non-empty segment. For example, "page$abc$single"
     * gives "single", so the bar is hidden, while "single$x" gives "x", so it stays. Trailing
     * empty segments are dropped by split.
     */
    private void hideActionBarIfSingle(String uploadUrl) {
        String[] tmpList = uploadUrl.split("\\$");

        String args = null;

        if (tmpList != null) {

            int length = tmpList.length;

            for (int i = 0; i < length; i++) {
                String param = tmpList[i];
                if (!"".equals(param)) {
                    args = param;
                }
            }

            if ("single".equals(args) && getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
        }
    }

    @Override
    public void setTitleText(String title) {
        // Clearing the built-in title leaves only the custom titleView, and a null or empty title
        // keeps the previous text.
        setTitle("");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    @Subscribe
    public void back2tab(VersionEvent be) {
        NetworkUtil.putBoolean(this, "isFromVersion", true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The flag is reset on destroy so the next instance starts with isFromVersion false.
        NetworkUtil.putBoolean(this, "isFromVersion", false);
    }
}

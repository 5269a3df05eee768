/*
 * Abstract base for web page screens: it colours the status bar, times the user's stay and builds
 * toolbar menus from page commands. onCreate reads time_type, restores the objectId, uploadUrl,
 * width and height written by onSaveInstanceState, and styles the status bar. onResume stamps a
 * start time and onPause adds the elapsed time to StudyTimeRecorder. A subclass must call
 * setWebViewFragment before any menu is clicked, because the menu listener sends several ids
 * through getWebViewFragment. showMenus rebuilds a LinearLayout in the action bar's custom view
 * from a map of Cmd.Menu entries, and each button carries its menu as its tag.
 */
package com.velvalix.frame.diandu.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.velvalix.frame.diandu.R;
import com.velvalix.frame.diandu.SdkNavigator;
import com.velvalix.frame.diandu.network2.UrlBuilder;
import com.velvalix.frame.diandu.utils.ContextUtils;

import common.ui.util.dimen.PxUtils;
import com.velvalix.frame.diandu.utils.StudyTimeRecorder;
import com.velvalix.frame.diandu.webview.bean.Cmd;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

/**
 * webview 顶部工具头
 */
public abstract class WebViewActionBarActivity extends RJAbsActivity {
    private AbsWebViewFragment webViewFragment;

    /**
     * Holds the onResume timestamp, and onPause replaces it with the elapsed duration.
     */
    private long startTime;
    private int timeType;

    /**
     * These four fields are written to the saved state and read back only when onCreate receives
     * one, so on a first launch they keep their defaults of 0 or null.
     */
    int width;
    int height;

    String uploadUrl;
    String objectId;
    @SuppressLint("ObsoleteSdkInt")
    private void applyStatusBarStyle(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams winParams = window.getAttributes();
                final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                winParams.flags |= bits;
                window.setAttributes(winParams);
            }
        }

        ViewGroup contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // The top padding keeps the content from being drawn under the status bar.
        contentView.setPadding(0, getStatusBarHeight(), 0, 0);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and up this replaces the transparent colour set above.
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.ddsdk_theme_color));
        } else {
            // Before Lollipop the bar cannot be coloured directly, so a view of status-bar height
            // in the theme colour is added to the decor view.
            ViewGroup contentFrameLayout = (ViewGroup) activity.getWindow().getDecorView();
            View parentView = new View(activity);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            parentView.setBackgroundColor(ContextCompat.getColor(this, R.color.ddsdk_theme_color));
            contentFrameLayout.addView(parentView, layoutParams);
        }
    }

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Intent intent = getIntent();
        // The default -1 disables time recording. 0 adds time as primary and 1 as secondary,
        // counted from onResume to onPause.
        timeType = intent.getIntExtra("time_type", -1);
        // This local shadows the uploadUrl field, which is set only from saved state.
        String uploadUrl = intent.getStringExtra("uploadUrl");
        if ((uploadUrl != null && uploadUrl.contains("$engword")) || (uploadUrl != null && uploadUrl.contains("$chiword"))) {
            System.currentTimeMillis();
        }
        if (savedInstanceState != null) {
            objectId = savedInstanceState.getString("objectId");
            this.uploadUrl = savedInstanceState.getString("uploadUrl");
            width = savedInstanceState.getInt("width");
            height = savedInstanceState.getInt("height");
        }
        applyStatusBarStyle(this);
    }

    public void setWebViewFragment(AbsWebViewFragment fragment) {
        webViewFragment = fragment;
    }

    public AbsWebViewFragment getWebViewFragment() {
        return webViewFragment;
    }

    public int getStatusBarHeight() {
        // getIdentifier returns 0 when the resource is absent, and the height then falls back to
        // 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height;
        if (resourceId > 0) {
            height = getResources().getDimensionPixelSize(resourceId);
        } else {
            height = 0;
        }
        return height;
    }

    /** The web pages' user agent: the system one, naming the module and its version. */
    public String getUserAgent() {
        return android.webkit.WebSettings.getDefaultUserAgent(this) + " diandu/" + UrlBuilder.version;
    }

    /**
     * Empty default, overridden by RJBaseWebViewActivity to set its toolbar title.
     */
    public void setTitleText(String title) {

    }

    @Override
    public void onPlayProgress(int progress) {

    }

    protected void onPreInit() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void showActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
    }

    protected void hideActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Only time_type 0 or 1 is timed, and the default of -1 skips timing.
        if (timeType == 0 || timeType == 1) {
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (timeType == 0 || timeType == 1) {
            // For example, a resume at 1000 ms and a pause at 61000 ms leave startTime at 60000,
            // which is added as the study time.
            startTime = System.currentTimeMillis() - startTime;
            if (timeType == 0) {
                StudyTimeRecorder.addPrimaryTime(this, startTime);
            } else {
                StudyTimeRecorder.addSecondaryTime(this, startTime);
            }
        }
    }

    /**
     * Reuses the custom view if one exists and clears its buttons, so a null map just removes
     * every menu. Buttons follow HashMap iteration order, which is not defined. The colour strings
     * must be in a form Color.parseColor accepts, such as "#FF0000", or it throws.
     */
    public void showMenus(final HashMap<String, Cmd.Menu> menuList) {
        if (getSupportActionBar() != null) {
            View menuView = getSupportActionBar().getCustomView();
            LinearLayout menuLayout;
            if (menuView == null) {
                menuLayout = new LinearLayout(this);
                ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                getSupportActionBar().setCustomView(menuLayout, params);
            } else {
                // The cast assumes the custom view is the LinearLayout created by this method.
                menuLayout = (LinearLayout) menuView;
                menuLayout.removeAllViews();
            }
            if (menuList == null) {
                return;
            }
            for (Cmd.Menu menu : menuList.values()) {

                TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_web_menu, menuLayout, false);
                tv.setText(menu.name);
                tv.setTag(menu);
                tv.setOnClickListener(menuClickListener);
                if (!TextUtils.isEmpty(menu.foregroundcolor)) {
                    tv.setTextColor(Color.parseColor(menu.foregroundcolor));
                }
                if (!TextUtils.isEmpty(menu.backgroundcolor)) {
                    int backgroundColor = Color.parseColor(menu.backgroundcolor);
                    GradientDrawable drawable = null;
                    // mutate gives this button its own copy, so changing its stroke or colour
                    // leaves other uses of the drawable resource unchanged.
                    drawable = menu.strokeStyle ?
                            (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.toolbar_menu_item_bg2).mutate() :
                            (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.toolbar_menu_item_bg).mutate();
                    // strokeStyle draws a 1.5 dp outline in the colour; otherwise the colour fills
                    // the background.
                    if (menu.strokeStyle) {
                        drawable.setStroke(PxUtils.dpToPx(this, (float) (1.5)), backgroundColor);
                    } else {
                        drawable.setColor(backgroundColor);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        tv.setBackground(drawable);
                    } else {
                        tv.setBackgroundDrawable(drawable);
                    }
                }
                menuLayout.addView(tv);
            }
        }
    }

    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {

            Object tagObject = v.getTag();
            // Only views tagged with a Cmd.Menu are dispatched; any other view reaches only the
            // tracking call.
            if (tagObject != null && tagObject instanceof Cmd.Menu) {
                Cmd.Menu menu = (Cmd.Menu) tagObject;
                // 10010 reloads, 10011 shares, 10012 and 10013 are consumed with no action, 10017
                // and 10016 open pages through SdkNavigator, and any other id goes to the
                // fragment's onMenuClicked.
                switch (menu.id) {
                    case "10010": {
                        getWebViewFragment().refresh(false);
                        break;
                    }
                    case "10011": {

                        getWebViewFragment().shareToWx();
                        break;
                    }
                    case "10012":
                    case "10013": {
                        break;
                    }
                    case "10014": {
                        // Runs the page's wordEdit script, then replaces the bar with a single
                        // unnamed 10018 entry. Clicking that entry falls to the default case,
                        // which calls onMenuClicked("10018").
                        String wordWebJs = "javascript:wordEdit()";
                        getWebViewFragment().webView.loadUrl(wordWebJs);
                        Cmd.Menu menuEdit = new Cmd.Menu();
                        menuEdit.action = "10018";
                        menuEdit.name = "";
                        menuEdit.id = "10018";
                        HashMap<String, Cmd.Menu> menuHashMap = new HashMap<String, Cmd.Menu>();
                        menuHashMap.put(menuEdit.id, menuEdit);
                        showMenus(menuHashMap);
                        break;
                    }
                    case "10017": {

                        SdkNavigator.getInstance().openPage(context,"");
                        break;
                    }
                    case "10016": {
                        String url = UrlBuilder.getEditionSelectUrl();

                        SdkNavigator.getInstance().openWebPage(context,url,"",true);
                        break;
                    }
                    default: {
                        getWebViewFragment().onMenuClicked(menu.id);
                        break;
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones read back in onCreate.
        outState.putString("objectId", objectId);
        outState.putString("uploadUrl", uploadUrl);
        outState.putInt("width", width);
        outState.putInt("height", height);
    }

}

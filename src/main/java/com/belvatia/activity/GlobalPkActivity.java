/*
 * Shows the global PK web page in a VideoEnabledWebView, with a share action in the action bar and
 * a JavaScript bridge exposed to the page as "stub". The page URL gets the user id appended
 * whenever either GPUtils login flag is set. The int field type links the bridge, onResume and
 * onPageFinished. A "login" call from the page sets it to 1 and opens LoginActivity. On return,
 * onResume reloads the URL (now possibly carrying the uid), and the next finished page clears
 * history and resets type to 0. Share requests from the page are dropped when they come within one
 * second of the last accepted one.
 */
package com.belvatia.activity;

import com.belvatia.activity.config.ServerSetting;
import com.belvatia.activity.ui.login.LoginActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.ui.activity.BaseActivity;
import com.belvatia.utils.CommonUtil;
import com.belvatia.view.videowebview.VideoEnabledWebChromeClient;
import com.belvatia.view.videowebview.VideoEnabledWebView;

public class GlobalPkActivity extends BaseActivity {

    @Bind(R.id.webView)
    VideoEnabledWebView webView;
    /**
     * Static, so it is shared by every instance of this activity; it holds the time in
     * milliseconds of the last share that was let through.
     */
    private static long lastShareClickTime;
    VideoEnabledWebChromeClient webChromeClient;

    Context context;
    /**
     * Starts at 0, becomes 1 after the page asks for login and 2 after an accepted page share;
     * only the login path is reset, in onPageFinished.
     */
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_pk);
        setActionbarTitle("全球PK");
        setRightText("分享");
        setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.thirdPartyShared(context, "良心推荐！全球PK - " + getString(R.string.share_comment), getString(R.string.share_comment),
                        CommonUtil.getSharedIcon(), getGlobalPkUrl());
            }
        });
        // Assigned after the share listener is registered; that listener reads context only when
        // clicked, by which time it is set.
        context = this;

        LayoutInflater inflater = getLayoutInflater();
        View mVideoLoadingProgressView = inflater.inflate(R.layout.view_loading_video, null);

        //初始化Web客户端
        webChromeClient = new VideoEnabledWebChromeClient(mVideoLoadingProgressView, webView);
        webView.setWebChromeClient(webChromeClient);

        //设置Web客户端
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //在shouldOverrideUrlLoading回调方法中,返回true使用当前的WebView打开新的浏览，false 表示使用系统默认的浏览器打开.
                webView.loadUrl(url);
                // Returning true after loading the URL ourselves keeps every link navigation
                // inside this WebView.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // After the post-login reload, the pages loaded before login are dropped from
                // history, so back cannot return to them; type goes back to 0 so later pages keep
                // their history.
                if (type == 1) {
                    webView.clearHistory();
                    type = 0;
                }
                super.onPageFinished(view, url);
            }
        });

        // Makes the JsToJava methods callable from page script as window.stub.
        webView.addJavascriptInterface(new JsToJava(), "stub");

        webView.loadUrl(getGlobalPkUrl());
    }

    /**
     * 获取当前分享请求时间，判断是否是快速重复点击
     *
     * @return true:是，false:不是
     */
    private static boolean isShareFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastShareClickTime;
        // The window is measured from the last accepted click, because a rejected click does not
        // update the stamp. Example: accepted at 10000, call at 10600 gives 600 and is rejected;
        // call at 11200 gives 1200 and is accepted. A zero or negative difference counts as not a
        // double click.
        if (0 < timeD && timeD < 1000) {

            return true;
        }
        lastShareClickTime = time;
        return false;
    }

    private String getGlobalPkUrl() {
        String urlcache = ServerSetting.url("http://share.example/share/PK/pk_3.3_home.html");
        if (GPUtils.isLogin || GPUtils.isThirdLogin) {
            // For example, userId 42 makes the URL end with "?uid=42".
            urlcache += "?uid=" + GPUtils.userId;
        }
        return urlcache;
    }

    @Override
    protected void onResume() {
        // Only the return from the login screen triggers a reload; after a share (type 2) the
        // current page stays as it is.
        if (type == 1) {
            webView.loadUrl(getGlobalPkUrl());
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The chrome client gets the first chance to consume back; only when it returns false does
        // back go to web history, and then to the activity.
        if (!webChromeClient.onBackPressed()) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                // Standard back button implementation (for example this could close the app)
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onBackBtnClick() {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    /**
     * js与java通信接口
     */
    private class JsToJava {
        /**
         * 由js调用，处理登录和分享请求
         *
         * @param paramFromJS js传来的参数
         */
        @JavascriptInterface
        public void jsMethod(final String paramFromJS) {
            // Calls equals on the argument, so a null sent from the page throws here.
            if (paramFromJS.equals("login")) {
                type = 1;
                GPUtils.thirdloginfrom = 2;
                Intent loginIntent = new Intent(context,
                        LoginActivity.class);
                startActivity(loginIntent);
            } else if (paramFromJS.contains("androidshare")) {


                // The throttle check comes first, so a rejected tap changes neither type nor the
                // share state.
                if (!isShareFastDoubleClick()) {
                    type = 2;

                    // Expects "androidshare|<url>" with the URL after the first pipe; a message
                    // without a pipe makes index 1 throw.
                    String[] strarray = paramFromJS.split("\\|");
                    String shareUrl = strarray[1];

                    CommonUtil.thirdPartyShared(context, "良心推荐！全球PK - " + getString(R.string.share_comment), getString(R.string.share_comment),
                            CommonUtil.getSharedIcon(), shareUrl);
                }
            }
        }
    }
}

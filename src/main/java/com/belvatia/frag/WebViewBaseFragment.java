package com.belvatia.frag;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.belvatia.activity.ui.login.LoginActivity;
import com.belvatia.common.eventbus.AlipayOverEvent;
import com.belvatia.ui.fragment.BaseFragment;
import com.belvatia.view.extendwebview.ExtendWebChromeClient;
import com.belvatia.view.extendwebview.ExtendWebView;
import com.belvatia.view.extendwebview.ExtendWebViewClient;

import de.greenrobot.event.EventBus;

/**
 * Base of the old web tabs (the education mall): sets up the web view and lets the page ask the
 * app to sign in (JsCallbackLogin.login); listens for the end of a payment while it lives.
 */
public class WebViewBaseFragment extends BaseFragment {

    protected ExtendWebView baseWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** A payment ended; the tabs that pay take it up. */
    public void onEventMainThread(AlipayOverEvent event) {
    }

    protected void initWebView(ExtendWebView webView) {
        baseWebView = webView;
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new ExtendWebViewClient());
        webView.setWebChromeClient(new ExtendWebChromeClient(webView));
    }

    protected void setNeedLogin() {
        baseWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void login() {
                startActivity(new Intent(mContext, LoginActivity.class));
            }
        }, "JsCallbackLogin");
    }
}

package com.belvatia.ui.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.belvatia.activity.ui.bind.BindPhoneActivity;
import com.belvatia.activity.ui.login.LoginActivity;
import com.belvatia.common.eventbus.AlipayOverEvent;
import com.belvatia.view.extendwebview.ExtendWebChromeClient;
import com.belvatia.view.extendwebview.ExtendWebView;
import com.belvatia.view.extendwebview.ExtendWebViewClient;

import de.greenrobot.event.EventBus;

/**
 * Base of the old web screens (mall, orders, events, courses): sets up their web view and lets
 * the page ask the app to sign in (JsCallbackLogin.login), close the screen (JSGoBack.goBack),
 * bind a phone (JsCallbackBindPhone.bindPhone) or take a photo (JsCallbackCamera.callCamera).
 * The screen listens for the end of a payment (AlipayOverEvent) while it lives.
 */
public class WebViewBaseActivity extends BaseActivity {

    public static final int REQUEST_CAMERA = 0x31;
    protected ExtendWebView baseWebView;
    private ExtendWebChromeClient chromeClient;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (baseWebView != null) baseWebView.stopLoading();
        super.onDestroy();
    }

    /** A payment ended; the screens that pay take it up. */
    public void onEventMainThread(AlipayOverEvent event) {
    }

    protected void setWebView(ExtendWebView webView) {
        baseWebView = webView;
    }

    protected void initWebView(ExtendWebView webView) {
        setWebView(webView);
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new ExtendWebViewClient());
        chromeClient = new ExtendWebChromeClient(webView);
        webView.setWebChromeClient(chromeClient);
    }

    /** The page's own title goes into this view as it loads. */
    protected void setActionbarTitle(TextView titleView) {
        if (chromeClient != null) chromeClient.setActionBarTitle(titleView);
    }

    protected void setNeedLogin() {
        baseWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void login() {
                startActivity(new Intent(mContext, LoginActivity.class));
            }
        }, "JsCallbackLogin");
    }

    protected void setNeedClose() {
        baseWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void goBack() {
                finish();
            }
        }, "JSGoBack");
    }

    protected void setBindPhone() {
        baseWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void bindPhone() {
                startActivity(new Intent(mContext, BindPhoneActivity.class));
            }
        }, "JsCallbackBindPhone");
    }

    protected void setCallCamera() {
        baseWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void callCamera() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, REQUEST_CAMERA);
                }
            }
        }, "JsCallbackCamera");
    }
}

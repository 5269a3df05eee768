/*
 * Activity that shows one web page given by a "url" extra, with an optional title and with login,
 * close and bind-phone behaviour switched on by boolean extras. Callers build the intent through
 * the static startActivity or the chained SimpleWebViewBuilder. onCreate sets the layout, reads
 * the extras and hands the web view to the base class setup before loading the page.
 */
package com.belvatia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.Bind;

import com.belvatia.activity.R;
import com.belvatia.utils.StringUtils;
import com.belvatia.view.extendwebview.ExtendWebView;

/**
 * webview界面
 */
public class SimpleWebViewActivity extends WebViewBaseActivity {

    /**
     * Filled from activity_alipay when the layout is set, so it can be used only after
     * setContentView.
     */
    @Bind(R.id.wv_alipay)
    ExtendWebView webView;

    public static void startActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, SimpleWebViewActivity.class);
        // These literal keys match the builder's URL and TITLE constants, so both ways of
        // launching are read the same way.
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");

        // An empty or missing url skips all setup, including the title and the flags.
        if (!StringUtils.isEmpty(url)) {
            String title = intent.getStringExtra("title");
            // A missing title leaves the action bar title as the base class set it.
            if(!StringUtils.isEmpty(title)){
                setActionbarTitle(title);
            }

            initWebView(webView);
            webView.setCacheMode(false);
            webView.loadUrl(url);
            // Each flag defaults to false when its extra is absent.
            boolean isNeedLogin = intent.getBooleanExtra(SimpleWebViewBuilder.IS_NEED_LOGIN, false);
            if(isNeedLogin) {
                setNeedLogin();
            }
            boolean isNeedClose = intent.getBooleanExtra(SimpleWebViewBuilder.IS_NEED_CLOSE, false);
            if(isNeedClose) {
                setNeedClose();
            }
            boolean isBindPhone = intent.getBooleanExtra(SimpleWebViewBuilder.IS_NEED_BIND_PHONE, false);
            if(isBindPhone) {
                setBindPhone();
            }
        }

    }

    /**
     * Collects extras on one intent: each setter overwrites its key and returns this for chaining,
     * and startActivity launches with whatever has been set.
     */
    public static class SimpleWebViewBuilder {
        Context context;
        Intent intent;

        public static final String IS_NEED_LOGIN = "is_need_login";
        public static final String IS_NEED_CLOSE = "is_need_close";
        public static final String IS_NEED_BIND_PHONE = "is_need_bind_phone";
        public static final String TITLE = "title";
        public static final String URL = "url";

        public SimpleWebViewBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, SimpleWebViewActivity.class);
        }

        public SimpleWebViewBuilder setIsNeedLogin(boolean isNeedLogin) {
            intent.putExtra(IS_NEED_LOGIN, isNeedLogin);
            return this;
        }

        public SimpleWebViewBuilder setIsNeedClose(boolean isNeedClose) {
            intent.putExtra(IS_NEED_CLOSE, isNeedClose);
            return this;
        }

        public SimpleWebViewBuilder setIsNeedBindPhone(boolean isNeedBindPhone) {
            intent.putExtra(IS_NEED_BIND_PHONE, isNeedBindPhone);
            return this;
        }

        public SimpleWebViewBuilder setTitle(String title) {
            intent.putExtra(TITLE, title);
            return this;
        }

        public SimpleWebViewBuilder setURL(String url) {
            intent.putExtra(URL, url);
            return this;
        }

        public void startActivity() {
            context.startActivity(intent);
        }
    }
}

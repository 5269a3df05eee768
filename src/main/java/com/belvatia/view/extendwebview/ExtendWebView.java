package com.belvatia.view.extendwebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;

/**
 * The old screens' WebView with its loading bar, JavaScript on; setCacheMode(false) loads every
 * page from the network.
 */
public class ExtendWebView extends ProgressWebView {

    public ExtendWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    public ExtendWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    public void setCacheMode(boolean useCache) {
        getSettings().setCacheMode(useCache ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
    }
}

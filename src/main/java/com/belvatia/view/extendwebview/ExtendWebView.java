package com.belvatia.view.extendwebview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The old screens' WebView with its loading bar, JavaScript on.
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
}

package com.belvatia.view.extendwebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;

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

    /** Whether pages may come from the cache (false: always from the network). */
    public void setCacheMode(boolean useCache) {
        getSettings().setCacheMode(useCache ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
    }

    /** The page takes no clicks or long presses (no link taps, no text selection). */
    public void setNoClick() {
        setClickable(false);
        setLongClickable(false);
        setOnLongClickListener(v -> true);
    }
}

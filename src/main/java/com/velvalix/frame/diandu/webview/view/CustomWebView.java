package com.velvalix.frame.diandu.webview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The module's web view: it tells a callback when its page scrolls, and takes the cache mode
 * directly.
 */
public class CustomWebView extends WebView {

    /** Hears the page scroll. */
    public interface ScrollChangedCallback {
        void onScroll(int dx, int dy);
    }

    private ScrollChangedCallback scrollCallback;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedCallback(ScrollChangedCallback callback) {
        scrollCallback = callback;
    }

    public void setCacheMode(int mode) {
        getSettings().setCacheMode(mode);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollCallback != null) {
            scrollCallback.onScroll(l - oldl, t - oldt);
        }
    }
}

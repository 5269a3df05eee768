package com.belvatia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * A WebView inside a list row that only shows its page: touches go to the row.
 */
public class NoClickWebView extends WebView {

    public NoClickWebView(Context context) {
        super(context);
    }

    public NoClickWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}

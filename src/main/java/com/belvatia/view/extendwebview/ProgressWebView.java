/*
 * Adds a horizontal ProgressBar as a child of the WebView, 3 dp high across the full width at its
 * top-left, and hands it out so its progress can be set from outside.
 */
package com.belvatia.view.extendwebview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A WebView with a thin loading bar along its top (ExtendWebChromeClient moves it).
 */
public class ProgressWebView extends WebView {

    private final ProgressBar mProgressBar;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // These are WebView's absolute-layout params: width, height, then an x and y of 0.
        mProgressBar.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (3 * context.getResources().getDisplayMetrics().density), 0, 0));
        addView(mProgressBar);
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }
}

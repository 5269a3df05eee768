/*
 * Looks up the required view with id webView in the source, casts it and stores it in the target's
 * webView field; unbind sets that field back to null.
 */
package com.belvatia.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.belvatia.view.videowebview.VideoEnabledWebView;

public class GlobalPkActivity$$ViewBinder<T extends com.belvatia.activity.GlobalPkActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
        target.webView = finder.castView(view, R.id.webView, "field 'webView'");
    }

    @Override
    public void unbind(T target) {
        target.webView = null;
    }
}

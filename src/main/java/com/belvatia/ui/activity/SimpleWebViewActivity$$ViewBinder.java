/*
 * Binds SimpleWebViewActivity's webView field to the wv_alipay view when ButterKnife binds that
 * activity, and clears the field on unbind.
 */
package com.belvatia.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.view.extendwebview.ExtendWebView;

public class SimpleWebViewActivity$$ViewBinder<T extends SimpleWebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView makes binding fail when the layout has no wv_alipay view.
    view = finder.findRequiredView(source, R.id.wv_alipay, "field 'webView'");
    target.webView = finder.castView(view, R.id.wv_alipay, "field 'webView'");
  }

  @Override public void unbind(T target) {
    target.webView = null;
  }
}

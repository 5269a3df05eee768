/*
 * ButterKnife binder for OrderActivity. bind looks up the required wv_order view in the source,
 * casts it, and stores it in the activity's webView field, and unbind sets that field back to
 * null.
 */
package com.belvatia.ui.activity.alipay;

import android.view.View;

import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.view.extendwebview.ExtendWebView;

public class OrderActivity$$ViewBinder<T extends OrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wv_order, "field 'webView'");
    target.webView = finder.castView(view, R.id.wv_order, "field 'webView'");
  }

  @Override public void unbind(T target) {
    target.webView = null;
  }
}

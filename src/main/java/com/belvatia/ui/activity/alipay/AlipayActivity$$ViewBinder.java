/*
 * ButterKnife binder for AlipayActivity: bind finds the required wv_alipay view in the source,
 * casts it to ExtendWebView and stores it in the activity's webView field, and unbind clears that
 * field again.
 */
package com.belvatia.ui.activity.alipay;

import android.view.View;

import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.view.extendwebview.ExtendWebView;

public class AlipayActivity$$ViewBinder<T extends AlipayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.wv_alipay, "field 'webView'");
    target.webView = (ExtendWebView) finder.castView(view, R.id.wv_alipay, "field 'webView'");
  }

  @Override public void unbind(T target) {
    target.webView = null;
  }
}

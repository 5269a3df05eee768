/*
 * Binds the fragment's two views for ButterKnife: bind looks up each required view by id in the
 * source and casts it into its matching field, failing with the quoted field name if the view is
 * absent, and unbind sets both fields back to null.
 */
package com.belvatia.frag;

import android.view.View;

import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.view.PtrCustomFrameLayout;
import com.belvatia.view.extendwebview.ExtendWebView;

public class EducationMallFragment$$ViewBinder<T extends EducationMallFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wv_alipay, "field 'webView'");
    target.webView = finder.castView(view, R.id.wv_alipay, "field 'webView'");
    view = finder.findRequiredView(source, R.id.pcfl_parents_circle, "field 'contentPcfl'");
    target.contentPcfl = finder.castView(view, R.id.pcfl_parents_circle, "field 'contentPcfl'");
  }

  @Override
  public void unbind(T target) {
    target.webView = null;
    target.contentPcfl = null;
  }
}

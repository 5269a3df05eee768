/*
 * Copies the three views with ids pl_loading, pcfl_parents_circle and plv_parents_circle from the
 * inflated layout into ParentNewsFragment's bound fields, and clears those fields again on unbind.
 */
package com.belvatia.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.belvatia.activity.R;

public class ParentNewsFragment$$ViewBinder<T extends com.belvatia.ui.fragment.ParentNewsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout without one of these ids fails at bind time; the quoted
    // text names the field in that failure.
    view = finder.findRequiredView(source, R.id.pl_loading, "field 'progressLayout'");
    target.progressLayout = finder.castView(view, R.id.pl_loading, "field 'progressLayout'");
    view = finder.findRequiredView(source, R.id.pcfl_parents_circle, "field 'contentPcfl'");
    target.contentPcfl = finder.castView(view, R.id.pcfl_parents_circle, "field 'contentPcfl'");
    view = finder.findRequiredView(source, R.id.plv_parents_circle, "field 'contentLv'");
    target.contentLv = finder.castView(view, R.id.plv_parents_circle, "field 'contentLv'");
  }

  /**
   * After unbind the fields are null, so later use of them fails.
   */
  @Override public void unbind(T target) {
    target.progressLayout = null;
    target.contentPcfl = null;
    target.contentLv = null;
  }
}

/*
 * Copies three views, looked up by ID in the source, into the activity's annotated fields when
 * bound, and clears the same fields on unbind. Each lookup uses findRequiredView, so a layout that
 * lacks any of these IDs fails at bind time rather than leaving a null field.
 */
package com.belvatia.ui.activity.merchant;

import android.view.View;

import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.view.ProgressLayout;
import com.belvatia.view.PtrCustomFrameLayout;
import com.belvatia.view.paginglistview.PageListView;

public class ParentAndChildActivity$$ViewBinder<T extends ParentAndChildActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pl_loading, "field 'progressLayout'");
    target.progressLayout = finder.castView(view, R.id.pl_loading, "field 'progressLayout'");
    view = finder.findRequiredView(source, R.id.pcfl_parents_circle, "field 'contentPcfl'");
    target.contentPcfl = finder.castView(view, R.id.pcfl_parents_circle, "field 'contentPcfl'");
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = finder.castView(view, R.id.list, "field 'list'");
  }

  /**
   * Must null exactly the fields that bind assigns, so the activity stops referencing the views
   * after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.progressLayout = null;
    target.contentPcfl = null;
    target.list = null;
  }
}

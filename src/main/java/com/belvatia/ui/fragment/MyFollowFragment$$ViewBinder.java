/*
 * Binds MyFollowFragment's pull-to-refresh frame and paging list from a view tree. bind finds each
 * required view by id, casts it to its field type and stores it on the fragment. unbind sets both
 * fields back to null.
 */
package com.belvatia.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.view.PtrCustomFrameLayout;
import com.belvatia.view.paginglistview.PageListView;

public class MyFollowFragment$$ViewBinder<T extends com.belvatia.ui.fragment.MyFollowFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup passes the field description, so a missing or wrongly typed view fails with a
    // message that names the field.
    view = finder.findRequiredView(source, R.id.pcfl_parents_circle, "field 'contentPcfl'");
    target.contentPcfl = (PtrCustomFrameLayout) finder.castView(view, R.id.pcfl_parents_circle, "field 'contentPcfl'");
    view = finder.findRequiredView(source, R.id.plv_parents_circle, "field 'contentLv'");
    target.contentLv = (PageListView) finder.castView(view, R.id.plv_parents_circle, "field 'contentLv'");
  }

  @Override public void unbind(T target) {
    target.contentPcfl = null;
    target.contentLv = null;
  }
}

/*
 * Connects the three views of a MerchantSearchActivity layout to the activity's fields, and later
 * releases them. bind looks up each required view by id in the given source and casts it into the
 * matching field, with a field description that the finder can use to report a missing view.
 * unbind clears the same fields.
 */
package com.belvatia.ui.activity.merchant;

import android.view.View;

import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.view.ProgressLayout;
import com.belvatia.view.expandtabview.view.ExpandTabView;
import com.belvatia.view.paginglistview.PageListView;

public class MerchantSearchActivity$$ViewBinder<T extends MerchantSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pl_loading, "field 'progressLayout'");
    target.progressLayout = finder.castView(view, R.id.pl_loading, "field 'progressLayout'");
    view = finder.findRequiredView(source, R.id.plv_parents_circle, "field 'contentLv'");
    target.contentLv = finder.castView(view, R.id.plv_parents_circle, "field 'contentLv'");
    view = finder.findRequiredView(source, R.id.expandtab_view, "field 'expandTabView'");
    target.expandTabView = finder.castView(view, R.id.expandtab_view, "field 'expandTabView'");
  }

  /**
   * Nulls exactly the three fields that bind set, so the target stops holding those views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.progressLayout = null;
    target.contentLv = null;
    target.expandTabView = null;
  }
}

/*
 * Binds the fragment's two views by id from its inflated layout and clears both fields on unbind.
 */
package com.belvatia.frag;

import android.view.View;

import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.view.PtrCustomFrameLayout;
import com.belvatia.view.paginglistview.PageListView;

public class AdRecommendFragment$$ViewBinder<T extends AdRecommendFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field name when the layout lacks the id, and castView
   * checks the view against the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.pcfl_parents_circle, "field 'contentPcfl'");
    target.contentPcfl = (PtrCustomFrameLayout) finder.castView(view, R.id.pcfl_parents_circle, "field 'contentPcfl'");
    view = (View) finder.findRequiredView(source, R.id.plv_parents_circle, "field 'contentLv'");
    target.contentLv = (PageListView) finder.castView(view, R.id.plv_parents_circle, "field 'contentLv'");
  }

  @Override public void unbind(T target) {
    target.contentPcfl = null;
    target.contentLv = null;
  }
}

/*
 * Generated view binding for ParentsCircleFragment that looks up four required views in the
 * inflated layout, casts them, and assigns them to the fragment's package-visible fields. bind
 * must run before the fragment uses any of those fields. unbind clears the same four fields.
 */
package com.belvatia.ui.fragment.parentscircle;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.view.ProgressLayout;
import com.belvatia.view.PtrCustomFrameLayout;
import com.belvatia.view.paginglistview.PageListView;

public class ParentsCircleFragment$$ViewBinder<T extends ParentsCircleFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is fetched by id and then cast to its field type; the quoted field name is passed so
   * a missing view or a wrong type can be reported against that field.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.pl_loading, "field 'progressLayout'");
    target.progressLayout = (ProgressLayout) finder.castView(view, R.id.pl_loading, "field 'progressLayout'");
    view = (View) finder.findRequiredView(source, R.id.button_publish_note, "field 'publishNoteButton'");
    target.publishNoteButton = (ImageView) finder.castView(view, R.id.button_publish_note, "field 'publishNoteButton'");
    view = (View) finder.findRequiredView(source, R.id.pcfl_parents_circle, "field 'contentPcfl'");
    target.contentPcfl = (PtrCustomFrameLayout) finder.castView(view, R.id.pcfl_parents_circle, "field 'contentPcfl'");
    view = (View) finder.findRequiredView(source, R.id.plv_parents_circle, "field 'contentLv'");
    target.contentLv = (PageListView) finder.castView(view, R.id.plv_parents_circle, "field 'contentLv'");
  }

  /**
   * Nulling the fields drops the fragment's references to the layout's views.
   */
  @Override
  public void unbind(T target) {
    target.progressLayout = null;
    target.publishNoteButton = null;
    target.contentPcfl = null;
    target.contentLv = null;
  }
}

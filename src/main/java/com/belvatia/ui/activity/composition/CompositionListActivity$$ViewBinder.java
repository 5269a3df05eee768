/*
 * Binds the activity's list view field to the inflated layout. bind looks up the required view by
 * id, casts it and assigns it to the target. unbind clears the field so the activity no longer
 * holds the view.
 */
package com.belvatia.ui.activity.composition;

import android.view.View;

import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.view.LoadMoreListView;

public class CompositionListActivity$$ViewBinder<T extends CompositionListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lmlv_activity_composition_list, "field 'compositionListView'");
    target.compositionListView = finder.castView(view, R.id.lmlv_activity_composition_list, "field 'compositionListView'");
  }

  @Override public void unbind(T target) {
    target.compositionListView = null;
  }
}

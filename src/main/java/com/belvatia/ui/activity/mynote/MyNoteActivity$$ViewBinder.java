/*
 * Looks up the required view with id grid in the given source and stores it in mGridView, and
 * unbind sets that field back to null.
 */
package com.belvatia.ui.activity.mynote;

import android.view.View;

import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.view.paginggridview.PagingGridView;

public class MyNoteActivity$$ViewBinder<T extends MyNoteActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.grid, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.grid, "field 'mGridView'");
  }

  @Override public void unbind(T target) {
    target.mGridView = null;
  }
}

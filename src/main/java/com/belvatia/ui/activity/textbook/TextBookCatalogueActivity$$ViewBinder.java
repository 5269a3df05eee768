/*
 * Binds the views of TextBookCatalogueActivity: bind looks up the progress layout and the
 * sticky-header list by view ID, casts each one and stores it on the target, and unbind sets both
 * fields back to null.
 */
package com.belvatia.ui.activity.textbook;

import android.view.View;

import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.view.ProgressLayout;
import com.belvatia.view.stickylistheaders.StickyListHeadersListView;

public class TextBookCatalogueActivity$$ViewBinder<T extends TextBookCatalogueActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails with the quoted field description if the ID is absent, so the layout
    // must contain both views.
    view = finder.findRequiredView(source, R.id.pl_progress, "field 'mProgressLayout'");
    target.mProgressLayout = (ProgressLayout) finder.castView(view, R.id.pl_progress, "field 'mProgressLayout'");
    view = finder.findRequiredView(source, R.id.slv_book_catalogue, "field 'listView'");
    target.listView = (StickyListHeadersListView) finder.castView(view, R.id.slv_book_catalogue, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.mProgressLayout = null;
    target.listView = null;
  }
}

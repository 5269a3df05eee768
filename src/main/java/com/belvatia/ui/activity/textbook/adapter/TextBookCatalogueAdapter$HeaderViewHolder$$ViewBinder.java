/*
 * Connects the header holder's unitNameTv to the tv_lesson_name view of a header row on bind. It
 * fails with an error naming the field if the id is missing, and clears the field on unbind.
 */
package com.belvatia.ui.activity.textbook.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.belvatia.activity.R;

public class TextBookCatalogueAdapter$HeaderViewHolder$$ViewBinder<T extends TextBookCatalogueAdapter.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_lesson_name, "field 'unitNameTv'");
    target.unitNameTv = finder.castView(view, R.id.tv_lesson_name, "field 'unitNameTv'");
  }

  @Override public void unbind(T target) {
    target.unitNameTv = null;
  }
}

/*
 * Connects the row holder's lessonNameTv to the tv_lesson_name view of a lesson row on bind. It
 * fails with an error naming the field if the id is missing, and clears the field on unbind.
 */
package com.belvatia.ui.activity.textbook.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.belvatia.activity.R;

public class TextBookCatalogueAdapter$ViewHolder$$ViewBinder<T extends TextBookCatalogueAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_lesson_name, "field 'lessonNameTv'");
    target.lessonNameTv = finder.castView(view, R.id.tv_lesson_name, "field 'lessonNameTv'");
  }

  @Override public void unbind(T target) {
    target.lessonNameTv = null;
  }
}

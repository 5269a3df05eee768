/*
 * Binds the five view fields of a TextBookMainItemView to views in its inflated layout and clears
 * them again. bind looks up each id under source and casts the result to the field's type. unbind
 * nulls the same five fields, so the row must not use them until bind runs again.
 */
package com.belvatia.ui.activity.textbook.item;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.belvatia.activity.R;
import com.belvatia.view.progressbar.ProgressWheel;

public class TextBookMainItemView$$ViewBinder<T extends com.belvatia.ui.activity.textbook.item.TextBookMainItemView> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so an id missing from source stops binding with an error that names
    // the quoted field.
    view = finder.findRequiredView(source, R.id.niv_book_cover, "field 'coverNiv'");
    target.coverNiv = finder.castView(view, R.id.niv_book_cover, "field 'coverNiv'");
    view = finder.findRequiredView(source, R.id.tv_download_status, "field 'statusTv'");
    target.statusTv = finder.castView(view, R.id.tv_download_status, "field 'statusTv'");
    view = finder.findRequiredView(source, R.id.tv_book_subject_and_type, "field 'subjectAndTypeTv'");
    target.subjectAndTypeTv = finder.castView(view, R.id.tv_book_subject_and_type, "field 'subjectAndTypeTv'");
    view = finder.findRequiredView(source, R.id.tv_book_grade, "field 'gradeTv'");
    target.gradeTv = finder.castView(view, R.id.tv_book_grade, "field 'gradeTv'");
    view = finder.findRequiredView(source, R.id.pw_progress, "field 'progressWheel'");
    target.progressWheel = finder.castView(view, R.id.pw_progress, "field 'progressWheel'");
  }

  @Override public void unbind(T target) {
    target.coverNiv = null;
    target.statusTv = null;
    target.subjectAndTypeTv = null;
    target.gradeTv = null;
    target.progressWheel = null;
  }
}

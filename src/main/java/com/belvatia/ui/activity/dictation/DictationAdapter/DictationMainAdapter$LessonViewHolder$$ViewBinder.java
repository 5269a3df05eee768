/*
 * Copies the lesson row's name text, mastery text and background image from its layout into the
 * holder on bind, and nulls them on unbind; a missing id fails at bind time.
 */
package com.belvatia.ui.activity.dictation.DictationAdapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvatia.activity.R;

public class DictationMainAdapter$LessonViewHolder$$ViewBinder<T extends DictationMainAdapter.LessonViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_lesson_name, "field 'tvLessonName'");
    target.tvLessonName = finder.castView(view, R.id.tv_lesson_name, "field 'tvLessonName'");
    view = finder.findRequiredView(source, R.id.tv_master_word, "field 'tvMasterWord'");
    target.tvMasterWord = finder.castView(view, R.id.tv_master_word, "field 'tvMasterWord'");
    // The background image is the row's click target; the adapter tags it with the row position
    // when binding.
    view = finder.findRequiredView(source, R.id.iv_bg, "field 'ivBg'");
    target.ivBg = finder.castView(view, R.id.iv_bg, "field 'ivBg'");
  }

  @Override public void unbind(T target) {
    target.tvLessonName = null;
    target.tvMasterWord = null;
    target.ivBg = null;
  }
}

/*
 * Binds the main screen's list view and progress layout by id into the activity's fields.
 * findRequiredView requires both views to be present in the source. unbind sets both fields back
 * to null.
 */
package com.belvatia.ui.activity.readbooktogether;

import android.view.View;

import butterknife.ButterKnife;

import com.belvatia.activity.R;

public class ReadBookTogetherMainActivity$$ViewBinder<T extends ReadBookTogetherMainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_study_video, "field 'mStudyVideoLv'");
    target.mStudyVideoLv = finder.castView(view, R.id.lv_study_video, "field 'mStudyVideoLv'");
    view = finder.findRequiredView(source, R.id.study_vieo_main_content, "field 'mProgressLayout'");
    target.mProgressLayout = finder.castView(view, R.id.study_vieo_main_content, "field 'mProgressLayout'");
  }

  @Override
  public void unbind(T target) {
    target.mStudyVideoLv = null;
    target.mProgressLayout = null;
  }
}

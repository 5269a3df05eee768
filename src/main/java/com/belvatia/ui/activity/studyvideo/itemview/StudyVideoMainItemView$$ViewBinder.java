/*
 * Binds StudyVideoMainItemView's label and grid fields and hooks the 'more' view's click to
 * target.more. bind throws if a required id is missing from the inflated layout or holds the wrong
 * view type.
 */
package com.belvatia.ui.activity.studyvideo.itemview;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvatia.activity.R;

public class StudyVideoMainItemView$$ViewBinder<T extends StudyVideoMainItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_study_video_type_name, "field 'typeNameTv'");
    target.typeNameTv = finder.castView(view, R.id.tv_study_video_type_name, "field 'typeNameTv'");
    view = finder.findRequiredView(source, R.id.cgv_study_video, "field 'studyVideoGv'");
    target.studyVideoGv = finder.castView(view, R.id.cgv_study_video, "field 'studyVideoGv'");
    view = finder.findRequiredView(source, R.id.tv_study_video_more, "method 'more'");
    // Taps that arrive in quick succession are dropped, and the tapped view is cast to TextView to
    // match more's parameter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          android.view.View p0) {
        target.more(
          finder.<TextView>castParam(p0, "doClick", 0, "more", 0)
        );
      }
    });
  }

  /**
   * Clears only the bound fields, and the click listener remains set.
   */
  @Override public void unbind(T target) {
    target.typeNameTv = null;
    target.studyVideoGv = null;
  }
}

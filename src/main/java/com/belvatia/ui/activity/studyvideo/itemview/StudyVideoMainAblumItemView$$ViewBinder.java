/*
 * Binds StudyVideoMainAblumItemView's label and grid fields from its inflated layout and routes
 * taps on the 'more' view to target.more.
 */
package com.belvatia.ui.activity.studyvideo.itemview;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvatia.activity.R;

public class StudyVideoMainAblumItemView$$ViewBinder<T extends StudyVideoMainAblumItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the layout, naming the field in the
    // message, and castView then casts to the field's declared type.
    view = finder.findRequiredView(source, R.id.tv_study_video_type_name, "field 'typeNameTv'");
    target.typeNameTv = finder.castView(view, R.id.tv_study_video_type_name, "field 'typeNameTv'");
    view = finder.findRequiredView(source, R.id.cgv_study_video, "field 'studyVideoGv'");
    target.studyVideoGv = finder.castView(view, R.id.cgv_study_video, "field 'studyVideoGv'");
    view = finder.findRequiredView(source, R.id.tv_study_video_more, "method 'more'");
    // The debouncing listener drops rapid repeat taps, and castParam passes the tapped view to
    // more as a TextView.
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
   * Only the two fields are cleared, and the click listener stays on the view.
   */
  @Override public void unbind(T target) {
    target.typeNameTv = null;
    target.studyVideoGv = null;
  }
}

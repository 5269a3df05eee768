/*
 * Binds StudyVideoMoreItemView's thumbnail, view count and title fields from the video tile
 * layout, with no click handlers, and clears them again on unbind.
 */
package com.belvatia.ui.activity.studyvideo.itemview;

import android.view.View;

import butterknife.ButterKnife;

import com.belvatia.activity.R;

public class StudyVideoMoreItemView$$ViewBinder<T extends StudyVideoMoreItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each lookup throws from bind when its id is absent from the inflated layout, naming the
    // field in the message.
    view = finder.findRequiredView(source, R.id.iv_study_video_thumb, "field 'thumbIv'");
    target.thumbIv = finder.castView(view, R.id.iv_study_video_thumb, "field 'thumbIv'");
    view = finder.findRequiredView(source, R.id.tv_study_video_view_numble, "field 'viewNumTv'");
    target.viewNumTv = finder.castView(view, R.id.tv_study_video_view_numble, "field 'viewNumTv'");
    view = finder.findRequiredView(source, R.id.tv_study_video_title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.tv_study_video_title, "field 'titleTv'");
  }

  @Override public void unbind(T target) {
    target.thumbIv = null;
    target.viewNumTv = null;
    target.titleTv = null;
  }
}

/*
 * Binds StudyVideoMoreAblumItemView's cover, title, count and VIP icon fields from the album tile
 * layout. bind throws if any of the four ids is missing or holds another view type.
 */
package com.belvatia.ui.activity.studyvideo.itemview;

import android.view.View;

import butterknife.ButterKnife;

import com.belvatia.activity.R;

public class StudyVideoMoreAblumItemView$$ViewBinder<T extends StudyVideoMoreAblumItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_study_video_album_cover, "field 'thumbIv'");
    target.thumbIv = finder.castView(view, R.id.iv_study_video_album_cover, "field 'thumbIv'");
    view = finder.findRequiredView(source, R.id.tv_study_video_album_title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.tv_study_video_album_title, "field 'titleTv'");
    // The album tile layout must therefore contain the count and VIP views, even though
    // StudyVideoMainAblumItemView fills only the cover and title of the same layout.
    view = finder.findRequiredView(source, R.id.tv_study_video_view_numble, "field 'numberTv'");
    target.numberTv = finder.castView(view, R.id.tv_study_video_view_numble, "field 'numberTv'");
    view = finder.findRequiredView(source, R.id.iv_vip, "field 'ivVip'");
    target.ivVip = finder.castView(view, R.id.iv_vip, "field 'ivVip'");
  }

  /**
   * Nulls all four fields, so the view no longer holds them after unbind.
   */
  @Override public void unbind(T target) {
    target.thumbIv = null;
    target.titleTv = null;
    target.numberTv = null;
    target.ivVip = null;
  }
}

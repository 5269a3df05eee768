/*
 * Looks up the three child views of a ParentsCircleEventItemView by resource id and stores them in
 * its public fields, then sets those fields back to null on unbind. Each view is found as a
 * required view and cast to the field's type. The quoted field name is passed along with each
 * lookup, so a missing or wrongly typed view can be reported by that name.
 */
package com.belvatia.ui.fragment.parentscircle.itemview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.view.WrapperImageView;

public class ParentsCircleEventItemView$$ViewBinder<T extends ParentsCircleEventItemView> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_news_title, "field 'newsTitleTv'");
    target.newsTitleTv = (TextView) finder.castView(view, R.id.tv_news_title, "field 'newsTitleTv'");
    view = (View) finder.findRequiredView(source, R.id.sdv_img, "field 'imgSdv'");
    target.imgSdv = (WrapperImageView) finder.castView(view, R.id.sdv_img, "field 'imgSdv'");
    view = (View) finder.findRequiredView(source, R.id.iv_video_btn, "field 'videoPlayIv'");
    target.videoPlayIv = (ImageView) finder.castView(view, R.id.iv_video_btn, "field 'videoPlayIv'");
  }

  @Override public void unbind(T target) {
    target.newsTitleTv = null;
    target.imgSdv = null;
    target.videoPlayIv = null;
  }
}

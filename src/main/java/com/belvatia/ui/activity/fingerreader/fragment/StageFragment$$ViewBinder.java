/*
 * Copies four views from an inflated layout into a StageFragment's fields and clears them again.
 * bind looks up each view by id in source, failing through the finder if a required view is
 * absent, then casts it to the field's type. unbind nulls the same four fields so the fragment
 * holds no view after teardown.
 */
package com.belvatia.ui.activity.fingerreader.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.view.TrackView;
import com.belvatia.view.TrackViewGroup;
import com.belvatia.view.WrapperImageView;

public class StageFragment$$ViewBinder<T extends StageFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.wiv_img, "field 'wivImg'");
    target.wivImg = (WrapperImageView) finder.castView(view, R.id.wiv_img, "field 'wivImg'");
    view = (View) finder.findRequiredView(source, R.id.track_view_group, "field 'trackViewGroup'");
    target.trackViewGroup = (TrackViewGroup) finder.castView(view, R.id.track_view_group, "field 'trackViewGroup'");
    view = (View) finder.findRequiredView(source, R.id.tv_display, "field 'tvDisplay'");
    target.tvDisplay = (TrackView) finder.castView(view, R.id.tv_display, "field 'tvDisplay'");
    view = (View) finder.findRequiredView(source, R.id.tv_multi, "field 'tvMulti'");
    target.tvMulti = (TrackView) finder.castView(view, R.id.tv_multi, "field 'tvMulti'");
  }

  @Override
  public void unbind(T target) {
    // Runs through ButterKnife.unbind, which StageFragment calls from onDestroyView, so the
    // discarded views are not kept alive.
    target.wivImg = null;
    target.trackViewGroup = null;
    target.tvDisplay = null;
    target.tvMulti = null;
  }
}

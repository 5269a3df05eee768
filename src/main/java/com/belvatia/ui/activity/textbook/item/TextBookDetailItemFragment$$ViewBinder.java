/*
 * Wires the detail fragment's image view, track overlay and draggable translation view to sdv_img,
 * tv_track and fdv_translate. Bind fails if any of the three ids is absent, and unbind nulls all
 * three fields.
 */
package com.belvatia.ui.activity.textbook.item;

import android.view.View;

import butterknife.ButterKnife;

import com.belvatia.activity.R;

public class TextBookDetailItemFragment$$ViewBinder<T extends TextBookDetailItemFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sdv_img, "field 'ImgSdv'");
    target.ImgSdv = finder.castView(view, R.id.sdv_img, "field 'ImgSdv'");
    view = finder.findRequiredView(source, R.id.tv_track, "field 'trackTv'");
    target.trackTv = finder.castView(view, R.id.tv_track, "field 'trackTv'");
    view = finder.findRequiredView(source, R.id.fdv_translate, "field 'translateFdv'");
    target.translateFdv = finder.castView(view, R.id.fdv_translate, "field 'translateFdv'");
  }

  @Override public void unbind(T target) {
    target.ImgSdv = null;
    target.trackTv = null;
    target.translateFdv = null;
  }
}

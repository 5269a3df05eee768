/*
 * Fills the four view fields of MerchantRateActivity from its layout and clears them again. bind
 * looks up each view by its id and casts it to the field's type, and unbind sets the same four
 * fields back to null.
 */
package com.belvatia.ui.activity.merchant;

import android.view.View;

import butterknife.ButterKnife;

import com.belvatia.activity.R;

public class MerchantRateActivity$$ViewBinder<T extends MerchantRateActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is not found in source,
    // so a layout lacking any of these views stops binding there.
    view = finder.findRequiredView(source, R.id.rb_rate, "field 'rateRb'");
    target.rateRb = finder.castView(view, R.id.rb_rate, "field 'rateRb'");
    view = finder.findRequiredView(source, R.id.tv_rate_result, "field 'rateResultTv'");
    target.rateResultTv = finder.castView(view, R.id.tv_rate_result, "field 'rateResultTv'");
    view = finder.findRequiredView(source, R.id.et_comment, "field 'commentEt'");
    target.commentEt = finder.castView(view, R.id.et_comment, "field 'commentEt'");
    view = finder.findRequiredView(source, R.id.cgv_comment_img, "field 'imgCgv'");
    target.imgCgv = finder.castView(view, R.id.cgv_comment_img, "field 'imgCgv'");
  }

  @Override public void unbind(T target) {
    target.rateRb = null;
    target.rateResultTv = null;
    target.commentEt = null;
    target.imgCgv = null;
  }
}

/*
 * ButterKnife binder that finds the three image views by id and assigns them to ViewThreeImg's
 * package-private fields, failing through findRequiredView when a view is missing. unbind nulls
 * all three fields.
 */
package com.belvatia.view;

import android.view.View;

import butterknife.ButterKnife;

import com.belvatia.activity.R;

public class ViewThreeImg$$ViewBinder<T extends ViewThreeImg> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the hierarchy that is searched; ViewThreeImg binds with itself as both target and
   * source.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.niv_first, "field 'firstIv'");
    target.firstIv = finder.castView(view, R.id.niv_first, "field 'firstIv'");
    view = finder.findRequiredView(source, R.id.niv_second, "field 'secondIv'");
    target.secondIv = finder.castView(view, R.id.niv_second, "field 'secondIv'");
    view = finder.findRequiredView(source, R.id.niv_third, "field 'thirdIv'");
    target.thirdIv = finder.castView(view, R.id.niv_third, "field 'thirdIv'");
  }

  @Override public void unbind(T target) {
    target.firstIv = null;
    target.secondIv = null;
    target.thirdIv = null;
  }
}

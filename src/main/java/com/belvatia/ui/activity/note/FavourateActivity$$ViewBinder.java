/*
 * Binds FavourateActivity's view pager by its id into mViewPager, failing if the view is absent,
 * and clears that field again on unbind.
 */
package com.belvatia.ui.activity.note;

import android.view.View;

import butterknife.ButterKnife;

public class FavourateActivity$$ViewBinder<T extends FavourateActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, com.belvatia.activity.R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, com.belvatia.activity.R.id.viewpager, "field 'mViewPager'");
  }

  @Override
  public void unbind(T target) {
    target.mViewPager = null;
  }
}

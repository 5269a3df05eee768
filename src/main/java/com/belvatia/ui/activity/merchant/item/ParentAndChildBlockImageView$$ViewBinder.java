/*
 * Wires the viewPager field of a ParentAndChildBlockImageView to the view with id viewPager found
 * in the given source, and clears that field again on unbind.
 */
package com.belvatia.ui.activity.merchant.item;

import android.view.View;

import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.view.ViewPagerFixed;

public class ParentAndChildBlockImageView$$ViewBinder<T extends ParentAndChildBlockImageView>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
  }
}

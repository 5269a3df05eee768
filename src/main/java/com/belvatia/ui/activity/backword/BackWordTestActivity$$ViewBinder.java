/*
 * Binds the three view fields of BackWordTestActivity from the given source and makes a click on
 * the sl_next view call target.next(). unbind clears the same fields again.
 */
package com.belvatia.ui.activity.backword;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvatia.activity.R;
import com.belvatia.view.ShadowLayout;

public class BackWordTestActivity$$ViewBinder<T extends BackWordTestActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_next, "field 'tvNext'");
    target.tvNext = finder.castView(view, R.id.tv_next, "field 'tvNext'");
    // The one view found here is stored in slNext and also gets the click listener.
    // DebouncingOnClickListener passes clicks on to next() through doClick.
    view = finder.findRequiredView(source, R.id.sl_next, "field 'slNext' and method 'next'");
    target.slNext = finder.castView(view, R.id.sl_next, "field 'slNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.next();
      }
    });
    view = finder.findRequiredView(source, R.id.fl_fragment_container, "field 'flFragmentContainer'");
    target.flFragmentContainer = finder.castView(view, R.id.fl_fragment_container, "field 'flFragmentContainer'");
  }

  /**
   * Nulls exactly the three fields that bind assigned, so the activity keeps no view references
   * after unbinding.
   */
  @Override public void unbind(T target) {
    target.tvNext = null;
    target.slNext = null;
    target.flFragmentContainer = null;
  }
}

/*
 * Binds the ViewPager with id vp_photos and the CheckBox with id cb_play into the target
 * activity's fields. A missing view fails with the quoted field name. On unbind both fields are
 * set back to null, so the activity keeps no view references afterwards.
 */
package com.belvatia.ui.activity.textbook;

import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;

import com.belvatia.activity.R;

public class TextBookDetailActivity$$ViewBinder<T extends TextBookDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_photos, "field 'viewPager'");
    target.viewPager = (ViewPager) finder.castView(view, R.id.vp_photos, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.cb_play, "field 'playCb'");
    target.playCb = (CheckBox) finder.castView(view, R.id.cb_play, "field 'playCb'");
  }

  @Override
  public void unbind(T target) {
    target.viewPager = null;
    target.playCb = null;
  }
}

/*
 * Wires the settings dialog's eleven widgets to its fields and releases them again. bind looks up
 * each view by resource id in the given source through the ButterKnife finder and casts it to the
 * type of the matching field on the target. unbind sets the same fields back to null. bind must
 * run once the layout holding these ids has been inflated, because each lookup is required and
 * fails rather than leaving a field null.
 */
package com.belvatia.view.dialog;

import androidx.appcompat.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.belvatia.activity.R;

public class SettingDialog$$ViewBinder<T extends SettingDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is read with findRequiredView, so a layout missing any of them stops binding with an
   * error naming the field in the quoted description. The single local view variable is reused for
   * every lookup before the cast result is stored.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_close, "field 'ivClose'");
    target.ivClose = finder.castView(view, R.id.iv_close, "field 'ivClose'");
    view = finder.findRequiredView(source, R.id.cb_show_translate, "field 'cbShowTranslate'");
    target.cbShowTranslate = finder.castView(view, R.id.cb_show_translate, "field 'cbShowTranslate'");
    view = finder.findRequiredView(source, R.id.cb_show_track, "field 'cbShowTrack'");
    target.cbShowTrack = finder.castView(view, R.id.cb_show_track, "field 'cbShowTrack'");
    view = finder.findRequiredView(source, R.id.rg_interval, "field 'rgInterval'");
    target.rgInterval = finder.castView(view, R.id.rg_interval, "field 'rgInterval'");
    view = finder.findRequiredView(source, R.id.rg_loop_time, "field 'rgLoopTime'");
    target.rgLoopTime = finder.castView(view, R.id.rg_loop_time, "field 'rgLoopTime'");
    view = finder.findRequiredView(source, R.id.rb_zero_second, "field 'rbZeroSecond'");
    target.rbZeroSecond = finder.castView(view, R.id.rb_zero_second, "field 'rbZeroSecond'");
    view = finder.findRequiredView(source, R.id.rb_one_second, "field 'rbOneSecond'");
    target.rbOneSecond = finder.castView(view, R.id.rb_one_second, "field 'rbOneSecond'");
    view = finder.findRequiredView(source, R.id.rb_two_second, "field 'rbTwoSecond'");
    target.rbTwoSecond = finder.castView(view, R.id.rb_two_second, "field 'rbTwoSecond'");
    view = finder.findRequiredView(source, R.id.rb_once, "field 'rbOnce'");
    target.rbOnce = finder.castView(view, R.id.rb_once, "field 'rbOnce'");
    view = finder.findRequiredView(source, R.id.rb_twice, "field 'rbTwice'");
    target.rbTwice = finder.castView(view, R.id.rb_twice, "field 'rbTwice'");
    view = finder.findRequiredView(source, R.id.rb_thrice, "field 'rbThrice'");
    target.rbThrice = finder.castView(view, R.id.rb_thrice, "field 'rbThrice'");
  }

  /**
   * Clears every field assigned in bind, so the target keeps no references to the old view tree
   * after unbinding.
   */
  @Override public void unbind(T target) {
    target.ivClose = null;
    target.cbShowTranslate = null;
    target.cbShowTrack = null;
    target.rgInterval = null;
    target.rgLoopTime = null;
    target.rbZeroSecond = null;
    target.rbOneSecond = null;
    target.rbTwoSecond = null;
    target.rbOnce = null;
    target.rbTwice = null;
    target.rbThrice = null;
  }
}

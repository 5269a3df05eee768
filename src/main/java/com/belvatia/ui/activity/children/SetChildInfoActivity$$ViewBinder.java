/*
 * Binds the child-profile screen's widgets to the activity's fields and wires their click
 * handlers, as a ButterKnife view binder. bind looks up each view by id in source through the
 * Finder, casts it, and assigns it to the matching field on target. Eight of those views also get
 * a DebouncingOnClickListener that forwards the click to one handler method on target. unbind
 * clears the same fifteen fields, so it must stay in step with bind whenever a binding is added or
 * removed.
 */
package com.belvatia.ui.activity.children;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvatia.activity.R;

/**
 * The type bound T allows a subclass of the activity to reuse this binder, because every field and
 * handler it touches is reached through target.
 */
public class SetChildInfoActivity$$ViewBinder<T extends com.belvatia.ui.activity.children.SetChildInfoActivity> implements ButterKnife.ViewBinder<T> { 
/**
 * Each lookup here is required, so a layout that lacks one of these ids fails during binding and
 * reports the description string, for example "field 'rlName' and method 'onNameClick'", instead
 * of leaving a field null. The local view is reused for every lookup.
 */
@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
View view;
 // The portrait row is bound as a field only and gets no listener. Taps on the portrait are
 // handled by the image view bound further down.
 view = finder.findRequiredView(source, R.id.rl_set_child_info_headimg, "field 'rlHeadimg'");
    target.rlHeadimg = finder.castView(view, R.id.rl_set_child_info_headimg, "field 'rlHeadimg'");
 // A view that serves both a field and a handler is looked up once. The same View instance then
 // gets the cast and the listener.
 view = finder.findRequiredView(source, R.id.rl_set_child_info_name, "field 'rlName' and method 'onNameClick'");
    target.rlName = finder.castView(view, R.id.rl_set_child_info_name, "field 'rlName'");
    // The debouncing listener drops repeat taps that arrive in quick succession, so a double tap
    // calls onNameClick once instead of opening two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNameClick();
      }
    });
 view = finder.findRequiredView(source, R.id.rl_set_child_info_gender, "field 'rlGender' and method 'onGenderClick'");
    target.rlGender = finder.castView(view, R.id.rl_set_child_info_gender, "field 'rlGender'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGenderClick();
      }
    });
 view = finder.findRequiredView(source, R.id.rl_set_child_info_grade, "field 'rlGrade' and method 'onGradeClick'");
    target.rlGrade = finder.castView(view, R.id.rl_set_child_info_grade, "field 'rlGrade'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGradeClick();
      }
    });
 view = finder.findRequiredView(source, R.id.rl_set_child_info_version_chinese, "field 'rlVersionChinese' and method 'onVersionChineseClick'");
    target.rlVersionChinese = finder.castView(view, R.id.rl_set_child_info_version_chinese, "field 'rlVersionChinese'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onVersionChineseClick();
      }
    });
 view = finder.findRequiredView(source, R.id.rl_set_child_info_version_math, "field 'rlVersionMath' and method 'onVersionMathClick'");
    target.rlVersionMath = finder.castView(view, R.id.rl_set_child_info_version_math, "field 'rlVersionMath'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onVersionMathClick();
      }
    });
 view = finder.findRequiredView(source, R.id.rl_set_child_info_version_english, "field 'rlVersionEnglish' and method 'onVersionEnglishClick'");
    target.rlVersionEnglish = finder.castView(view, R.id.rl_set_child_info_version_english, "field 'rlVersionEnglish'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onVersionEnglishClick();
      }
    });
 // The image view, not its surrounding row, carries onHeadimgClick. A tap on the row's padding
 // therefore does nothing.
 view = finder.findRequiredView(source, R.id.iv_set_child_info_headimg, "field 'ivHeadimg' and method 'onHeadimgClick'");
    target.ivHeadimg = finder.castView(view, R.id.iv_set_child_info_headimg, "field 'ivHeadimg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onHeadimgClick();
      }
    });
 // The six text views bound from here on have no handlers. The activity writes the chosen values
 // into them, and onSaveClick later reads those values back.
 view = finder.findRequiredView(source, R.id.tv_set_child_info_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_set_child_info_name, "field 'tvName'");
 view = finder.findRequiredView(source, R.id.tv_set_child_info_gender, "field 'tvGender'");
    target.tvGender = finder.castView(view, R.id.tv_set_child_info_gender, "field 'tvGender'");
 view = finder.findRequiredView(source, R.id.tv_set_child_info_grade, "field 'tvGrade'");
    target.tvGrade = finder.castView(view, R.id.tv_set_child_info_grade, "field 'tvGrade'");
 view = finder.findRequiredView(source, R.id.tv_set_child_info_version_chinese, "field 'tvVersionChinese'");
    target.tvVersionChinese = finder.castView(view, R.id.tv_set_child_info_version_chinese, "field 'tvVersionChinese'");
 view = finder.findRequiredView(source, R.id.tv_set_child_info_version_math, "field 'tvVersionMath'");
    target.tvVersionMath = finder.castView(view, R.id.tv_set_child_info_version_math, "field 'tvVersionMath'");
 view = finder.findRequiredView(source, R.id.tv_set_child_info_version_english, "field 'tvVersionEnglish'");
    target.tvVersionEnglish = finder.castView(view, R.id.tv_set_child_info_version_english, "field 'tvVersionEnglish'");
 // The save button's handler is debounced as well, which keeps a double tap from sending two add
 // or modify requests.
 view = finder.findRequiredView(source, R.id.tv_activity_set_child_info_save, "field 'tvSave' and method 'onSaveClick'");
    target.tvSave = finder.castView(view, R.id.tv_activity_set_child_info_save, "field 'tvSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSaveClick();
      }
    });
 }

/**
 * Nulling the fields releases the views after unbinding. Any activity code that runs later and
 * touches these fields would then see null.
 */
@Override public void unbind(T target) {
    target.rlHeadimg = null;
    target.rlName = null;
    target.rlGender = null;
    target.rlGrade = null;
    target.rlVersionChinese = null;
    target.rlVersionMath = null;
    target.rlVersionEnglish = null;
    target.ivHeadimg = null;
    target.tvName = null;
    target.tvGender = null;
    target.tvGrade = null;
    target.tvVersionChinese = null;
    target.tvVersionMath = null;
    target.tvVersionEnglish = null;
    target.tvSave = null;
  }
}

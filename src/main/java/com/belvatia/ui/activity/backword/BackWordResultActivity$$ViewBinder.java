/*
 * Attaches the result screen's views and click handlers to a BackWordResultActivity for
 * ButterKnife. bind looks up five required views and stores each, cast to its field type, in the
 * activity's fields. It also sets debounced click listeners on the close icon and the "exercise
 * again" view, which call the activity's close() and exerciseAgain(). unbind only sets the five
 * view fields back to null and leaves the click listeners on their views.
 */
package com.belvatia.ui.activity.backword;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvatia.activity.R;
import com.belvatia.view.ResultStarLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

public class BackWordResultActivity$$ViewBinder<T extends com.belvatia.ui.activity.backword.BackWordResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at bind time if the layout has no view with this id, so every id here
    // must exist in the result layout.
    view = finder.findRequiredView(source, R.id.tv_statistics, "field 'tvStatistics'");
    target.tvStatistics = finder.castView(view, R.id.tv_statistics, "field 'tvStatistics'");
    view = finder.findRequiredView(source, R.id.tv_label_count, "field 'tvLabelCount'");
    target.tvLabelCount = finder.castView(view, R.id.tv_label_count, "field 'tvLabelCount'");
    view = finder.findRequiredView(source, R.id.ll_wrong_words, "field 'llWrongWords'");
    target.llWrongWords = finder.castView(view, R.id.ll_wrong_words, "field 'llWrongWords'");
    view = finder.findRequiredView(source, R.id.tfl_wrong_word, "field 'tflWrongWord'");
    target.tflWrongWord = finder.castView(view, R.id.tfl_wrong_word, "field 'tflWrongWord'");
    view = finder.findRequiredView(source, R.id.layout_result_start, "field 'layoutResultStart'");
    target.layoutResultStart = finder.castView(view, R.id.layout_result_start, "field 'layoutResultStart'");
    view = finder.findRequiredView(source, R.id.iv_close, "method 'close'");
    // DebouncingOnClickListener filters rapid repeated taps, so a double tap calls close() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.close();
      }
    });
    view = finder.findRequiredView(source, R.id.sl_exercise_again, "method 'exerciseAgain'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.exerciseAgain();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvStatistics = null;
    target.tvLabelCount = null;
    target.llWrongWords = null;
    target.tflWrongWord = null;
    target.layoutResultStart = null;
  }
}

/*
 * Wires SpeechResultFragment's views for ButterKnife. bind looks up the two text views and the
 * star layout, casts them into the target's fields, and attaches debouncing click listeners that
 * call close() for iv_close and analysis() for sl_analysis. unbind clears only the three fields,
 * because the two clickable views are never stored on the target.
 */
package com.belvatia.ui.activity.speechevaluation;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvatia.activity.R;

public class SpeechResultFragment$$ViewBinder<T extends SpeechResultFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_statistics, "field 'tvStatistics'");
    target.tvStatistics = finder.castView(view, R.id.tv_statistics, "field 'tvStatistics'");
    view = finder.findRequiredView(source, R.id.tv_label_count, "field 'tvLabelCount'");
    target.tvLabelCount = finder.castView(view, R.id.tv_label_count, "field 'tvLabelCount'");
    view = finder.findRequiredView(source, R.id.layout_result_start, "field 'layoutResultStart'");
    target.layoutResultStart = finder.castView(view, R.id.layout_result_start, "field 'layoutResultStart'");
    // This lookup has no field, so the view is used only to set its listener, and the description
    // names only the method.
    view = finder.findRequiredView(source, R.id.iv_close, "method 'close'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.close();
        }
      });
    view = finder.findRequiredView(source, R.id.sl_analysis, "method 'analysis'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.analysis();
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.tvStatistics = null;
    target.tvLabelCount = null;
    target.layoutResultStart = null;
  }
}

/*
 * Binds the speech evaluation dialog's six widgets to its fields and clears them on unbind. bind
 * finds each view by resource id in the source, failing with the field's name if one is missing,
 * and casts it to the field's type, including the library SpeechEvaluationView and
 * AutofitTextView. unbind nulls the same six fields, so the target no longer references the
 * inflated views.
 */
package com.belvatia.view.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.henry.speechevaluation.SpeechEvaluationView;

import me.grantland.widget.AutofitTextView;

public class SpeechEvaluationDialog$$ViewBinder<T extends SpeechEvaluationDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * Reached through ButterKnife.bind in the dialog's onCreateView, with the freshly inflated
   * layout as source.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_evaluation, "field 'viewEvaluation'");
    target.viewEvaluation = finder.castView(view, R.id.view_evaluation, "field 'viewEvaluation'");
    view = finder.findRequiredView(source, R.id.aftv_content, "field 'aftvContent'");
    target.aftvContent = finder.castView(view, R.id.aftv_content, "field 'aftvContent'");
    view = finder.findRequiredView(source, R.id.tv_play, "field 'tvPlay'");
    target.tvPlay = finder.castView(view, R.id.tv_play, "field 'tvPlay'");
    view = finder.findRequiredView(source, R.id.iv_close, "field 'ivClose'");
    target.ivClose = finder.castView(view, R.id.iv_close, "field 'ivClose'");
    view = finder.findRequiredView(source, R.id.tv_record_play, "field 'tvRecordPlay'");
    target.tvRecordPlay = finder.castView(view, R.id.tv_record_play, "field 'tvRecordPlay'");
    view = finder.findRequiredView(source, R.id.fl_evaluation, "field 'flEvaluation'");
    target.flEvaluation = finder.castView(view, R.id.fl_evaluation, "field 'flEvaluation'");
  }

  /**
   * Every field assigned in bind is cleared here.
   */
  @Override public void unbind(T target) {
    target.viewEvaluation = null;
    target.aftvContent = null;
    target.tvPlay = null;
    target.ivClose = null;
    target.tvRecordPlay = null;
    target.flEvaluation = null;
  }
}

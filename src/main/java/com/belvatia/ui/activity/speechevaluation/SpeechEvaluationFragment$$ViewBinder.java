/*
 * Wires SpeechEvaluationFragment's views for ButterKnife. bind finds each view by id in the given
 * source, casts it to the field's type and stores it on the target, and unbind clears those same
 * seven fields. The tv_next view also gets a debouncing click listener that calls the target's
 * next(), so rapid repeated taps do not each advance the exercise.
 */
package com.belvatia.ui.activity.speechevaluation;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvatia.activity.R;

public class SpeechEvaluationFragment$$ViewBinder<T extends SpeechEvaluationFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and findRequiredView fails with the quoted description
    // if the layout lacks that id.
    View view;
    view = finder.findRequiredView(source, R.id.rl_content, "field 'rlContent'");
    target.rlContent = finder.castView(view, R.id.rl_content, "field 'rlContent'");
    view = finder.findRequiredView(source, R.id.aftv_word, "field 'aftvWord'");
    target.aftvWord = finder.castView(view, R.id.aftv_word, "field 'aftvWord'");
    view = finder.findRequiredView(source, R.id.cb_play, "field 'cbPlay'");
    target.cbPlay = finder.castView(view, R.id.cb_play, "field 'cbPlay'");
    view = finder.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'next'");
    target.tvNext = finder.castView(view, R.id.tv_next, "field 'tvNext'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.next();
        }
      });
    // The sev_tape id fills the field named sevSpeechEvaluation, so the id and the field name
    // differ here.
    view = finder.findRequiredView(source, R.id.sev_tape, "field 'sevSpeechEvaluation'");
    target.sevSpeechEvaluation = finder.castView(view, R.id.sev_tape, "field 'sevSpeechEvaluation'");
    view = finder.findRequiredView(source, R.id.cb_record_play, "field 'cbRecordPlay'");
    target.cbRecordPlay = finder.castView(view, R.id.cb_record_play, "field 'cbRecordPlay'");
    view = finder.findRequiredView(source, R.id.sl_next, "field 'slNext'");
    target.slNext = finder.castView(view, R.id.sl_next, "field 'slNext'");
  }

  @Override
  public void unbind(T target) {
    target.rlContent = null;
    target.aftvWord = null;
    target.cbPlay = null;
    target.tvNext = null;
    target.sevSpeechEvaluation = null;
    target.cbRecordPlay = null;
    target.slNext = null;
  }
}

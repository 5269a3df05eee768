/*
 * Butter Knife binder for ScoreFragment. bind looks up each required view in source, casts it into
 * the matching field, and attaches debouncing click listeners that call getGold and checkAnalysis.
 * unbind sets the five fields to null so the fragment keeps no views after its view is gone;
 * ScoreFragment.onDestroyView reaches it through ButterKnife.unbind.
 */
package com.belvatia.ui.activity.speechevaluation;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvatia.activity.R;
import com.hedgehog.ratingbar.RatingBar;

// Generated code from Butter Knife. Do not modify!
public class ScoreFragment$$ViewBinder<T extends com.belvatia.ui.activity.speechevaluation.ScoreFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field, and the method where there is one, for the error
    // raised if the view is missing.
    view = finder.findRequiredView(source, R.id.tv_score, "field 'tvScore'");
    target.tvScore = finder.castView(view, R.id.tv_score, "field 'tvScore'");
    view = finder.findRequiredView(source, R.id.rb_score, "field 'rbScore'");
    target.rbScore = finder.castView(view, R.id.rb_score, "field 'rbScore'");
    view = finder.findRequiredView(source, R.id.tv_get_gold, "field 'tvGetGold' and method 'getGold'");
    target.tvGetGold = finder.castView(view, R.id.tv_get_gold, "field 'tvGetGold'");
    // DebouncingOnClickListener ignores a click that follows another one too closely, so a quick
    // double tap calls getGold once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.getGold();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_check_analysis, "field 'tvCheckAnalysis' and method 'checkAnalysis'");
    target.tvCheckAnalysis = finder.castView(view, R.id.tv_check_analysis, "field 'tvCheckAnalysis'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.checkAnalysis();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_comment, "field 'tvComment'");
    target.tvComment = finder.castView(view, R.id.tv_comment, "field 'tvComment'");
  }

  @Override public void unbind(T target) {
    target.tvScore = null;
    target.rbScore = null;
    target.tvGetGold = null;
    target.tvCheckAnalysis = null;
    target.tvComment = null;
  }
}

/*
 * Assigns CompositionDetailActivity's six text views from its layout by id and clears them again
 * on unbind; no click listeners are attached. Each lookup fails with its quoted field description
 * if the id is missing from the layout.
 */
package com.belvatia.ui.activity.composition;

import android.view.View;

import butterknife.ButterKnife;

import com.belvatia.activity.R;

public class CompositionDetailActivity$$ViewBinder<T extends CompositionDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_activity_composition_detail_title, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.tv_activity_composition_detail_title, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.tv_activity_composition_detail_grade, "field 'gradeTextView'");
    target.gradeTextView = finder.castView(view, R.id.tv_activity_composition_detail_grade, "field 'gradeTextView'");
    view = finder.findRequiredView(source, R.id.tv_activity_composition_detail_num, "field 'numTextView'");
    target.numTextView = finder.castView(view, R.id.tv_activity_composition_detail_num, "field 'numTextView'");
    view = finder.findRequiredView(source, R.id.tv_activity_composition_detail_composition, "field 'detailTextView'");
    target.detailTextView = finder.castView(view, R.id.tv_activity_composition_detail_composition, "field 'detailTextView'");
    view = finder.findRequiredView(source, R.id.tv_activity_composition_detail_dianping_title, "field 'dianpingTitleTextView'");
    target.dianpingTitleTextView = finder.castView(view, R.id.tv_activity_composition_detail_dianping_title, "field 'dianpingTitleTextView'");
    view = finder.findRequiredView(source, R.id.tv_activity_composition_detail_dianping, "field 'dianpingTextView'");
    target.dianpingTextView = finder.castView(view, R.id.tv_activity_composition_detail_dianping, "field 'dianpingTextView'");
  }

  /**
   * Drops all six view references so the activity holds none after unbinding.
   */
  @Override public void unbind(T target) {
    target.titleTextView = null;
    target.gradeTextView = null;
    target.numTextView = null;
    target.detailTextView = null;
    target.dianpingTitleTextView = null;
    target.dianpingTextView = null;
  }
}

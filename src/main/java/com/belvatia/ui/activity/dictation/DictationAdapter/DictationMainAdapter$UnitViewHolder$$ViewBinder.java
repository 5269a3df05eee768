/*
 * Binds the unit row's single title view and clears it on unbind; the unit layout must carry the
 * same tv_lesson_name id that lesson rows use for their name.
 */
package com.belvatia.ui.activity.dictation.DictationAdapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvatia.activity.R;

public class DictationMainAdapter$UnitViewHolder$$ViewBinder<T extends DictationMainAdapter.UnitViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_lesson_name, "field 'tvUnitName'");
    target.tvUnitName = finder.castView(view, R.id.tv_lesson_name, "field 'tvUnitName'");
  }

  @Override public void unbind(T target) {
    target.tvUnitName = null;
  }
}

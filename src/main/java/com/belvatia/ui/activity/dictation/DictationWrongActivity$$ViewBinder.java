/*
 * Copies the wrong-word screen's list, practice button and empty-state text from the activity's
 * layout into its fields on bind, and nulls them on unbind. Each view is required, so a layout
 * lacking one of these ids fails during binding and names the quoted field.
 */
package com.belvatia.ui.activity.dictation;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvatia.activity.R;

public class DictationWrongActivity$$ViewBinder<T extends DictationWrongActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_dictation_wrong, "field 'wrongRecyclerView'");
    target.wrongRecyclerView = finder.castView(view, R.id.rv_dictation_wrong, "field 'wrongRecyclerView'");
    view = finder.findRequiredView(source, R.id.tv_dictation_wrong_to_do, "field 'toDoWrongTextView'");
    target.toDoWrongTextView = finder.castView(view, R.id.tv_dictation_wrong_to_do, "field 'toDoWrongTextView'");
    view = finder.findRequiredView(source, R.id.tv_dictation_wrong_none, "field 'noWrongTextView'");
    target.noWrongTextView = finder.castView(view, R.id.tv_dictation_wrong_none, "field 'noWrongTextView'");
  }

  @Override public void unbind(T target) {
    target.wrongRecyclerView = null;
    target.toDoWrongTextView = null;
    target.noWrongTextView = null;
  }
}

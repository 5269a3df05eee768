/*
 * Binds the activity's RecyclerView field from the layout view with id recyclerview, failing
 * through the finder when that view is absent or of the wrong type, and sets the field back to
 * null on unbind.
 */
package com.belvatia.ui.activity.dictation;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.belvatia.activity.R;

public class DictationMainActivity$$ViewBinder<T extends DictationMainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'");
    target.recyclerview = (RecyclerView) finder.castView(view, R.id.recyclerview, "field 'recyclerview'");
  }

  @Override
  public void unbind(T target) {
    target.recyclerview = null;
  }
}

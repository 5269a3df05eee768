/*
 * Looks up the required view with id whole_view in the given source and stores it in the target's
 * wholeView field, and unbind sets that field back to null.
 */
package com.belvatia.ui.activity.myfollows.itemviews;

import android.view.View;

import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.view.NoteHeaderView;

public class FollowersItemView$$ViewBinder<T extends FollowersItemView>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.whole_view, "field 'wholeView'");
    target.wholeView = finder.castView(view, R.id.whole_view, "field 'wholeView'");
  }

  @Override public void unbind(T target) {
    target.wholeView = null;
  }
}

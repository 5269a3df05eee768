/*
 * Binds the views of ListenWrongActivity by resource id into its package-visible fields and
 * attaches the button's click handler. unbind clears those same five fields, so the activity no
 * longer holds references to the views.
 */
package com.belvatia.listenandhw;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvatia.activity.R;

public class ListenWrongActivity$$ViewBinder<T extends com.belvatia.listenandhw.ListenWrongActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is missing from the
    // inflated layout, so every id bound here must exist in the activity's layout before bind is
    // called.
    view = finder.findRequiredView(source, R.id.wrong_gridview, "field 'WrongGridView'");
    target.WrongGridView = finder.castView(view, R.id.wrong_gridview, "field 'WrongGridView'");
    view = finder.findRequiredView(source, R.id.tv_listen_wrong_button_2, "field 'WrongNumber'");
    target.WrongNumber = finder.castView(view, R.id.tv_listen_wrong_button_2, "field 'WrongNumber'");
    view = finder.findRequiredView(source, R.id.rl_listen_wrong_button, "field 'WrongButton' and method 'ButtonClick'");
    target.WrongButton = finder.castView(view, R.id.rl_listen_wrong_button, "field 'WrongButton'");
    // The debouncing listener drops clicks that arrive before the main thread has finished with
    // the first one, so rapid taps call ButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.scrollview, "field 'scrollview'");
    target.scrollview = finder.castView(view, R.id.scrollview, "field 'scrollview'");
    view = finder.findRequiredView(source, R.id.no_more_wrong_words, "field 'NoMore'");
    target.NoMore = finder.castView(view, R.id.no_more_wrong_words, "field 'NoMore'");
  }

  @Override public void unbind(T target) {
    target.WrongGridView = null;
    target.WrongNumber = null;
    target.WrongButton = null;
    target.scrollview = null;
    target.NoMore = null;
  }
}

/*
 * Wires the result screen's views into the activity: it finds the required button and count text
 * by id, stores them in the target's fields and sends button clicks to onButtonClick; unbind nulls
 * both fields.
 */
package com.belvatia.listenandhw;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvatia.activity.R;

public class ListenResultActivity$$ViewBinder<T extends ListenResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wrong_button, "field 'WrongButton' and method 'onButtonClick'");
    target.WrongButton = finder.castView(view, R.id.wrong_button, "field 'WrongButton'");
    // Debouncing drops a click that arrives before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_num, "field 'TextViewNumber'");
    target.TextViewNumber = finder.castView(view, R.id.tv_num, "field 'TextViewNumber'");
  }

  @Override public void unbind(T target) {
    target.WrongButton = null;
    target.TextViewNumber = null;
  }
}

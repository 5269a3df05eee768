/*
 * Binds the row layout and text fields of a SearchItemView and routes clicks on rl_search_view to
 * its Jump method, clearing only the two fields on unbind.
 */
package com.belvatia.ui.activity.merchant.item;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvatia.activity.R;

public class SearchItemView$$ViewBinder<T extends SearchItemView>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_search, "field 'allRelativeLayout'");
    target.allRelativeLayout = finder.castView(view, R.id.rl_search, "field 'allRelativeLayout'");
    view = finder.findRequiredView(source, R.id.edit_text, "field 'EditText'");
    target.EditText = finder.castView(view, R.id.edit_text, "field 'EditText'");
    view = finder.findRequiredView(source, R.id.rl_search_view, "method 'Jump'");
    // DebouncingOnClickListener ignores a click that arrives too soon after another, so a rapid
    // double tap calls Jump once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.Jump();
      }
    });
  }

  /**
   * Only the two fields are reset; the click listener set in bind stays on rl_search_view.
   */
  @Override public void unbind(T target) {
    target.allRelativeLayout = null;
    target.EditText = null;
  }
}

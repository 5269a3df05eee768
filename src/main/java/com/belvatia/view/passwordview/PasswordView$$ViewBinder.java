/*
 * Wires a PasswordView to its inflated layout. bind looks up four required child views by id,
 * casts each into the matching target field, and gives the delete icon a debounced click listener
 * that calls the target's delete method. unbind clears the same fields again. ButterKnife.bind in
 * PasswordView's init drives this, so it runs once, right after the layout is inflated.
 */
package com.belvatia.view.passwordview;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvatia.activity.R;

public class PasswordView$$ViewBinder<T extends PasswordView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_word, "field 'tvWord'");
    target.tvWord = finder.castView(view, R.id.tv_word, "field 'tvWord'");
    view = finder.findRequiredView(source, R.id.ll_underline, "field 'llUnderline'");
    target.llUnderline = finder.castView(view, R.id.ll_underline, "field 'llUnderline'");
    view = finder.findRequiredView(source, R.id.rl_fill, "field 'rlFill'");
    target.rlFill = finder.castView(view, R.id.rl_fill, "field 'rlFill'");
    // The delete icon's view is looked up once and used both for the field and for the click
    // handler.
    view = finder.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'delete'");
    target.ivDelete = finder.castView(view, R.id.iv_delete, "field 'ivDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.delete();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvWord = null;
    target.llUnderline = null;
    target.rlFill = null;
    target.ivDelete = null;
  }
}

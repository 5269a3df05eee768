/*
 * Binds the two Holder fields for DialogAdapter rows. bind looks up the name text view and the
 * check box by id in the source view and casts them into the holder's fields. unbind clears both
 * references.
 */
package com.belvatia.view.customdialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvatia.activity.R;

public class DialogAdapter$Holder$$ViewBinder<T extends DialogAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is used in the error reported when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.tv_item_name, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.tv_item_name, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.cb_item_selected, "field 'selectedCb'");
    target.selectedCb = finder.castView(view, R.id.cb_item_selected, "field 'selectedCb'");
  }

  @Override public void unbind(T target) {
    target.nameTv = null;
    target.selectedCb = null;
  }
}

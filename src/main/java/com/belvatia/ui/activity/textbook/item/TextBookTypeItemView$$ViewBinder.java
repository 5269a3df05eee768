/*
 * Binds the type title and the grid of a TextBookTypeItemView to their ids in the inflated layout,
 * and nulls both fields in unbind. If either id is missing from source, bind fails before the
 * fields can be used.
 */
package com.belvatia.ui.activity.textbook.item;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.view.customgridview.CustomGridView;

public class TextBookTypeItemView$$ViewBinder<T extends com.belvatia.ui.activity.textbook.item.TextBookTypeItemView> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_text_book_type, "field 'typeNameTv'");
    target.typeNameTv = finder.castView(view, R.id.tv_text_book_type, "field 'typeNameTv'");
    view = finder.findRequiredView(source, R.id.cgv_select_item, "field 'selectItemCgv'");
    target.selectItemCgv = finder.castView(view, R.id.cgv_select_item, "field 'selectItemCgv'");
  }

  @Override public void unbind(T target) {
    target.typeNameTv = null;
    target.selectItemCgv = null;
  }
}

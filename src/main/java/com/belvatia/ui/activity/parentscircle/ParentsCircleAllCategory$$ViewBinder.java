/*
 * Binds the required list view with id lv_all_category into the activity's listView field as a
 * ListView, and clears that field on unbind so the view is released.
 */
package com.belvatia.ui.activity.parentscircle;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.belvatia.activity.R;

public class ParentsCircleAllCategory$$ViewBinder<T extends ParentsCircleAllCategory> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_all_category, "field 'listView'");
    target.listView = finder.<ListView>castView(view, R.id.lv_all_category, "field 'listView'");
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
  }
}

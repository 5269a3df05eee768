/*
 * Connects the views of an inflated layout to the five view fields of a MyFollowsActivity, and
 * clears them again. bind finds each id through the finder, casts the view and stores it on the
 * target; unbind nulls the same fields. The activity must not use these fields after unbinding.
 */
package com.belvatia.ui.activity.myfollows;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.view.ProgressLayout;
import com.belvatia.view.PtrCustomFrameLayout;
import com.belvatia.view.paginglistview.PageListView;

public class MyFollowsActivity$$ViewBinder<T extends MyFollowsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up and cast in turn. The quoted field name makes an error for a missing
   * view or a wrong type name the field involved.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (PageListView) finder.castView(view, R.id.list, "field 'list'");
    view = finder.findRequiredView(source, R.id.pl_loading, "field 'progressLayout'");
    target.progressLayout = (ProgressLayout) finder.castView(view, R.id.pl_loading, "field 'progressLayout'");
    view = finder.findRequiredView(source, R.id.ptr_layout, "field 'contentPcfl'");
    target.contentPcfl = (PtrCustomFrameLayout) finder.castView(view, R.id.ptr_layout, "field 'contentPcfl'");
    view = finder.findRequiredView(source, R.id.count_rl, "field 'CountRl'");
    target.CountRl = (RelativeLayout) finder.castView(view, R.id.count_rl, "field 'CountRl'");
    view = finder.findRequiredView(source, R.id.count_text, "field 'countText'");
    target.countText = (TextView) finder.castView(view, R.id.count_text, "field 'countText'");
  }

  /**
   * Nulls the five fields set in bind, dropping the references to the views. Any later access
   * would throw a NullPointerException.
   */
  @Override public void unbind(T target) {
    target.list = null;
    target.progressLayout = null;
    target.contentPcfl = null;
    target.CountRl = null;
    target.countText = null;
  }
}

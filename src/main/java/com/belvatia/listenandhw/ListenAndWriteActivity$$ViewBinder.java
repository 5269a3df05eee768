/*
 * Binds the listen-and-write screen's views to the activity's annotated fields, and routes clicks
 * on three of those views to activity methods. bind must run after the activity's layout is set,
 * because every lookup is by id against the source. unbind clears the same ten fields afterward.
 */
package com.belvatia.listenandhw;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvatia.activity.R;

public class ListenAndWriteActivity$$ViewBinder<T extends com.belvatia.listenandhw.ListenAndWriteActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each step looks up a view by id, casts it to the field's declared type and stores it. The
   * description string only labels the error raised when a view is absent or has the wrong type.
   * Views whose description also names a method get a debouncing listener, which drops rapid
   * repeat taps before calling the activity method.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_cuotiben_button, "field 'CuotibenButton' and method 'CuotiBen'");
    target.CuotibenButton = finder.castView(view, R.id.iv_cuotiben_button, "field 'CuotibenButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.CuotiBen();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_cuotiben_red_point, "field 'CuotibenRedPoint'");
    target.CuotibenRedPoint = finder.castView(view, R.id.rl_cuotiben_red_point, "field 'CuotibenRedPoint'");
    view = finder.findRequiredView(source, R.id.tv_cuotiben_red_point, "field 'RedPointNumber'");
    target.RedPointNumber = finder.castView(view, R.id.tv_cuotiben_red_point, "field 'RedPointNumber'");
    view = finder.findRequiredView(source, R.id.action_bar_listen_detail, "field 'termTextView' and method 'GradeListener'");
    target.termTextView = finder.castView(view, R.id.action_bar_listen_detail, "field 'termTextView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.GradeListener();
      }
    });
    view = finder.findRequiredView(source, R.id.action_bar_listen_back, "field 'goBackImageView' and method 'BackListener'");
    target.goBackImageView = finder.castView(view, R.id.action_bar_listen_back, "field 'goBackImageView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.BackListener();
      }
    });
    // Uses the platform list id rather than an app id, because the expandable-list activity base
    // class looks up its list under that id.
    view = finder.findRequiredView(source, android.R.id.list, "field 'mList'");
    target.mList = finder.castView(view, android.R.id.list, "field 'mList'");
    view = finder.findRequiredView(source, R.id.tv_listen_grade, "field 'GradeTextView'");
    target.GradeTextView = finder.castView(view, R.id.tv_listen_grade, "field 'GradeTextView'");
    view = finder.findRequiredView(source, R.id.tv_listen_version, "field 'VersionTextView'");
    target.VersionTextView = finder.castView(view, R.id.tv_listen_version, "field 'VersionTextView'");
    view = finder.findRequiredView(source, R.id.tv_listen_record2, "field 'WordsDoneText'");
    target.WordsDoneText = finder.castView(view, R.id.tv_listen_record2, "field 'WordsDoneText'");
    view = finder.findRequiredView(source, R.id.tv_listen_record4, "field 'TotalWordsText'");
    target.TotalWordsText = finder.castView(view, R.id.tv_listen_record4, "field 'TotalWordsText'");
  }

  /**
   * Nulls every bound field so the activity keeps no view references. Click listeners set in bind
   * stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.CuotibenButton = null;
    target.CuotibenRedPoint = null;
    target.RedPointNumber = null;
    target.termTextView = null;
    target.goBackImageView = null;
    target.mList = null;
    target.GradeTextView = null;
    target.VersionTextView = null;
    target.WordsDoneText = null;
    target.TotalWordsText = null;
  }
}

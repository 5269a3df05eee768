/*
 * Wires the detail screen's views into the activity. bind looks up the pager and the play button
 * by id and stores them in the target's fields, then sends clicks on the play button to mp3Play.
 * unbind clears both fields.
 */
package com.belvatia.ui.activity.readbooktogether;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvatia.activity.R;

public class ReadBookTogetherDetailActivity$$ViewBinder<T extends ReadBookTogetherDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_photos, "field 'bookVp'");
    target.bookVp = finder.castView(view, R.id.vp_photos, "field 'bookVp'");
    view = finder.findRequiredView(source, R.id.iv_play, "field 'playIv' and method 'mp3Play'");
    target.playIv = finder.castView(view, R.id.iv_play, "field 'playIv'");
    // The debouncing listener filters rapid repeat taps before they reach mp3Play.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mp3Play();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.bookVp = null;
    target.playIv = null;
  }
}

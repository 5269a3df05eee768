/*
 * Binds NoteMainEventItemView's title and image fields. Each view is looked up by id and fails
 * with the quoted field description if it is absent, then it is cast and assigned. unbind sets
 * both fields back to null.
 */
package com.belvatia.ui.fragment.parentscircle.itemview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvatia.activity.R;

public class NoteMainEventItemView$$ViewBinder<T extends NoteMainEventItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_event_title, "field 'eventTitle'");
    target.eventTitle = finder.castView(view, R.id.tv_event_title, "field 'eventTitle'");
    view = finder.findRequiredView(source, R.id.iv_event_image, "field 'imgSdv'");
    target.imgSdv = finder.castView(view, R.id.iv_event_image, "field 'imgSdv'");
  }

  @Override public void unbind(T target) {
    target.eventTitle = null;
    target.imgSdv = null;
  }
}

/*
 * Binds NoteImgDetailActivity's image pager by its id into imgVp, failing if the view is absent,
 * and clears that field again on unbind.
 */
package com.belvatia.ui.activity.note;

import android.view.View;

import butterknife.ButterKnife;

public class NoteImgDetailActivity$$ViewBinder<T extends NoteImgDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, com.belvatia.activity.R.id.vp_image, "field 'imgVp'");
    target.imgVp = finder.castView(view, com.belvatia.activity.R.id.vp_image, "field 'imgVp'");
  }

  @Override
  public void unbind(T target) {
    target.imgVp = null;
  }
}

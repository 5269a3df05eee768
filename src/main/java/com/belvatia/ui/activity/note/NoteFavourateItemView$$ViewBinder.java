/*
 * Used when NoteFavourateItemView binds itself after inflating its layout.
 */
package com.belvatia.ui.activity.note;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Sets the six row fields from their ids and clears them on unbind. image, text and icon are
 * looked up with ids from com.hedgehog.ratingbar.R, and the rest with ids from
 * com.belvatia.activity.R.
 */
public class NoteFavourateItemView$$ViewBinder<T extends NoteFavourateItemView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing, so all six views must exist in the inflated
    // row. castView then casts each view to its field's type, and the quoted field name labels the
    // error if either step fails.
    view = finder.findRequiredView(source, com.hedgehog.ratingbar.R.id.image, "field 'image'");
    target.image = finder.castView(view, com.hedgehog.ratingbar.R.id.image, "field 'image'");
    view = finder.findRequiredView(source, com.hedgehog.ratingbar.R.id.text, "field 'text'");
    target.text = finder.castView(view, com.hedgehog.ratingbar.R.id.text, "field 'text'");
    view = finder.findRequiredView(source, com.hedgehog.ratingbar.R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, com.hedgehog.ratingbar.R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, com.belvatia.activity.R.id.name, "field 'name'");
    target.name = finder.castView(view, com.belvatia.activity.R.id.name, "field 'name'");
    view = finder.findRequiredView(source, com.belvatia.activity.R.id.like, "field 'like'");
    target.like = finder.castView(view, com.belvatia.activity.R.id.like, "field 'like'");
    view = finder.findRequiredView(source, com.belvatia.activity.R.id.like_text, "field 'like_text'");
    target.like_text = finder.castView(view, com.belvatia.activity.R.id.like_text, "field 'like_text'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every field drops the row's references to its views, so the fields must not be used
    // after unbind.
    target.image = null;
    target.text = null;
    target.icon = null;
    target.name = null;
    target.like = null;
    target.like_text = null;
  }
}

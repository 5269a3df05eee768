/*
 * Butter Knife binder that, on bind, finds the required web view by id and assigns it to
 * ParentHelperArticleDetailActivity.contentWebView, and on unbind clears that field.
 */
package com.belvatia.ui.activity.parenthelper;

import android.view.View;

import butterknife.ButterKnife;

import com.belvatia.activity.R;

// Generated code from Butter Knife. Do not modify!
public class ParentHelperArticleDetailActivity$$ViewBinder<T extends ParentHelperArticleDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
    View view;
    // findRequiredView throws, naming the field, if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.wv_my_favourite_details, "field 'contentWebView'");
    target.contentWebView = finder.castView(view, R.id.wv_my_favourite_details, "field 'contentWebView'");
  }

  @Override public void unbind(T target) {
    target.contentWebView = null;
  }
}

/*
 * Binds and clears the five view fields of ArticleSearchItemView. bind looks up each required view
 * by id in the source and casts it into the matching field of the target. unbind sets the same
 * fields back to null. Each lookup and cast also receives the field's description, which the
 * library uses in its error if the view is missing or of the wrong type.
 */
package com.belvatia.search;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvatia.activity.R;

public class ArticleSearchItemView$$ViewBinder<T extends com.belvatia.search.ArticleSearchItemView> implements ButterKnife.ViewBinder<T> {
  /**
   * A required lookup fails instead of returning null, so once bind returns normally every field
   * is set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_item_article_tv_titile, "field 'TitleTextView'");
    target.TitleTextView = finder.castView(view, R.id.search_item_article_tv_titile, "field 'TitleTextView'");
    view = finder.findRequiredView(source, R.id.search_item_article_tv_nianji, "field 'NianjiTextView'");
    target.NianjiTextView = finder.castView(view, R.id.search_item_article_tv_nianji, "field 'NianjiTextView'");
    view = finder.findRequiredView(source, R.id.search_item_article_tv_zishu, "field 'ZishuTextView'");
    target.ZishuTextView = finder.castView(view, R.id.search_item_article_tv_zishu, "field 'ZishuTextView'");
    view = finder.findRequiredView(source, R.id.search_item_article_tv_content, "field 'ContentTextView'");
    target.ContentTextView = finder.castView(view, R.id.search_item_article_tv_content, "field 'ContentTextView'");
    view = finder.findRequiredView(source, R.id.search_item_article_rl_all, "field 'AllRelativeLayout'");
    target.AllRelativeLayout = finder.castView(view, R.id.search_item_article_rl_all, "field 'AllRelativeLayout'");
  }

  /**
   * Drops the target's references to the bound views.
   */
  @Override public void unbind(T target) {
    target.TitleTextView = null;
    target.NianjiTextView = null;
    target.ZishuTextView = null;
    target.ContentTextView = null;
    target.AllRelativeLayout = null;
  }
}

/*
 * Connects ParentHelperDetailItemView to its layout: bind looks up four views by id inside source,
 * casts each to its field's type and stores it on the target, and unbind drops those references
 * again.
 */
package com.belvatia.ui.activity.parenthelper.itemview;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvatia.activity.R;

public class ParentHelperDetailItemView$$ViewBinder<T extends ParentHelperDetailItemView> implements ButterKnife.ViewBinder<T> {
    /**
     * Each findRequiredView call fails with an exception naming the quoted field if the id is
     * absent from source, so the layout must contain all four ids.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_news_image, "field 'newsImgIv'");
        target.newsImgIv = finder.castView(view, R.id.iv_news_image, "field 'newsImgIv'");
        view = finder.findRequiredView(source, R.id.tv_news_title, "field 'newsTitleTv'");
        target.newsTitleTv = finder.castView(view, R.id.tv_news_title, "field 'newsTitleTv'");
        view = finder.findRequiredView(source, R.id.tv_content, "field 'ContentTv'");
        target.ContentTv = finder.castView(view, R.id.tv_content, "field 'ContentTv'");
        view = finder.findRequiredView(source, R.id.all_layout, "field 'Alllayout'");
        target.Alllayout = finder.castView(view, R.id.all_layout, "field 'Alllayout'");
    }

    /**
     * Clears every bound field so the target stops holding its views.
     */
    @Override public void unbind(T target) {
        target.newsImgIv = null;
        target.newsTitleTv = null;
        target.ContentTv = null;
        target.Alllayout = null;
    }
}

/*
 * Binds the image, title, top badge and footer fields of a ParentsCircleItemViewOneImage to the
 * views with matching ids, and clears all four on unbind. The view with id iv_top_icon is cast to
 * TextView, so the layout must declare it as one. A missing or mismatched view is reported with
 * the quoted field name.
 */
package com.belvatia.ui.fragment.parentscircle.itemview;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.belvatia.activity.R;
import com.belvatia.view.NewsFooterView;

public class ParentsCircleItemViewOneImage$$ViewBinder<T extends ParentsCircleItemViewOneImage> implements ButterKnife.ViewBinder<T> {

	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = (View) finder.findRequiredView(source, R.id.iv_news_image, "field 'newsImgIv'");
		target.newsImgIv = (NetworkImageView) finder.castView(view, R.id.iv_news_image, "field 'newsImgIv'");
		view = (View) finder.findRequiredView(source, R.id.tv_news_title, "field 'newsTitleTv'");
		target.newsTitleTv = (TextView) finder.castView(view, R.id.tv_news_title, "field 'newsTitleTv'");
		view = (View) finder.findRequiredView(source, R.id.iv_top_icon, "field 'topTv'");
		target.topTv = (TextView) finder.castView(view, R.id.iv_top_icon, "field 'topTv'");
		view = (View) finder.findRequiredView(source, R.id.view_news_footer, "field 'footerView'");
		target.footerView = (NewsFooterView) finder.castView(view, R.id.view_news_footer, "field 'footerView'");
	}

	@Override public void unbind(T target) {
		target.newsImgIv = null;
		target.newsTitleTv = null;
		target.topTv = null;
		target.footerView = null;
	}
}

/*
 * Fills the four bound fields of a ParentsCircleItemView from its view tree and nulls them on
 * unbind. Each id is fetched as a required view and cast to the field's type, with the field name
 * given for error messages. The id iv_top is cast to TextView, so the layout must declare that
 * view as a TextView or a subclass.
 */
package com.belvatia.ui.fragment.parentscircle.itemview;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.view.NewsFooterView;
import com.belvatia.view.ViewThreeImg;

public class ParentsCircleItemView$$ViewBinder<T extends ParentsCircleItemView> implements ButterKnife.ViewBinder<T> {

	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = (View) finder.findRequiredView(source, R.id.tv_news_title, "field 'newsTitleTv'");
		target.newsTitleTv = (TextView) finder.castView(view, R.id.tv_news_title, "field 'newsTitleTv'");
		view = (View) finder.findRequiredView(source, R.id.iv_top, "field 'topTv'");
		target.topTv = (TextView) finder.castView(view, R.id.iv_top, "field 'topTv'");
		view = (View) finder.findRequiredView(source, R.id.vti_news_img, "field 'newsImgs'");
		target.newsImgs = (ViewThreeImg) finder.castView(view, R.id.vti_news_img, "field 'newsImgs'");
		view = (View) finder.findRequiredView(source, R.id.view_news_footer, "field 'footerView'");
		target.footerView = (NewsFooterView) finder.castView(view, R.id.view_news_footer, "field 'footerView'");
	}

	@Override public void unbind(T target) {
		target.newsTitleTv = null;
		target.topTv = null;
		target.newsImgs = null;
		target.footerView = null;
	}
}

/*
 * Connects the icon, category name, topic count and newest-title views of a
 * ParentsCircleTopicCategoryItemView to its fields by id, and sets all four back to null on
 * unbind. Every lookup is required, so the layout must contain each id. Each view is cast to its
 * declared field type: NetworkImageView for the icon and TextView for the rest.
 */
package com.belvatia.ui.fragment.parentscircle.itemview;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.belvatia.activity.R;

public class ParentsCircleTopicCategoryItemView$$ViewBinder<T extends ParentsCircleTopicCategoryItemView> implements ButterKnife.ViewBinder<T> {

	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = (View) finder.findRequiredView(source, R.id.niv_topic_icon, "field 'topicIconNiv'");
		target.topicIconNiv = (NetworkImageView) finder.castView(view, R.id.niv_topic_icon, "field 'topicIconNiv'");
		view = (View) finder.findRequiredView(source, R.id.tv_topic_categroy, "field 'topicCategroyTv'");
		target.topicCategroyTv = (TextView) finder.castView(view, R.id.tv_topic_categroy, "field 'topicCategroyTv'");
		view = (View) finder.findRequiredView(source, R.id.tv_topic_count, "field 'topicCountTv'");
		target.topicCountTv = (TextView) finder.castView(view, R.id.tv_topic_count, "field 'topicCountTv'");
		view = (View) finder.findRequiredView(source, R.id.tv_topic_lastest_title, "field 'lastestTitleTv'");
		target.lastestTitleTv = (TextView) finder.castView(view, R.id.tv_topic_lastest_title, "field 'lastestTitleTv'");
	}

	@Override public void unbind(T target) {
		target.topicIconNiv = null;
		target.topicCategroyTv = null;
		target.topicCountTv = null;
		target.lastestTitleTv = null;
	}
}

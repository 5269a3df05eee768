/*
 * Turns a list view-type code into a new item view for the parents circle feed, through one shared
 * factory instance. The six TYPE_ constants are the codes that createView switches on, each tied
 * to one row class. Each call builds a fresh view for the given context.
 */
package com.belvatia.ui.fragment.parentscircle.itemview;

import android.content.Context;

import com.belvatia.ui.commonadapter.ItemViewFactoryInterface;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;

public class ParentsCircleItemFactory implements ItemViewFactoryInterface {

	public static final int TYPE_NEWS_MULTI_IMG = 0;
	public static final int TYPE_NEWS_ONE_IMG = 1;

	public static final int TYPE_NEWS_EVENT = 2;

	public static final int TYPE_NEWS_TOPIC = 3;
	public static final int TYPE_TOPIC_MULTI_IMG = 4;
	public static final int TYPE_TOPIC_ONE_IMG = 5;

	private static ParentsCircleItemFactory parentsCircleItemFactory;

	private ParentsCircleItemFactory() {
	}

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static ParentsCircleItemFactory getInstence() {
		if (parentsCircleItemFactory == null) {
			parentsCircleItemFactory = new ParentsCircleItemFactory();
		}
		return parentsCircleItemFactory;
	}

	@Override
	public ItemViewInterface<?> createView(Context context, int viewType) {
		// Stays null for any viewType outside 0 to 5, so an unknown code yields null to the
		// caller.
		ItemViewInterface<?> itemViewInterface = null;
		switch (viewType) {
			case TYPE_NEWS_MULTI_IMG: // 多图文新闻
				itemViewInterface = new ParentsCircleItemView(context);
				break;
			case TYPE_NEWS_ONE_IMG: // 单图文新闻
				itemViewInterface = new ParentsCircleItemViewOneImage(context);
				break;
			case TYPE_NEWS_EVENT: // 活动新闻
				itemViewInterface = new ParentsCircleEventItemView(context);
				break;
			case TYPE_NEWS_TOPIC: // 话题分类
				itemViewInterface = new ParentsCircleTopicCategoryItemView(context);
				break;
			case TYPE_TOPIC_MULTI_IMG: // 多图文话题
				itemViewInterface = new ParentsCircleTopicItemView(context);
				break;
			case TYPE_TOPIC_ONE_IMG: // 单图文话题
				itemViewInterface = new ParentsCircleTopicItemViewOneImage(context);
				break;
		}

		return itemViewInterface;
	}

}

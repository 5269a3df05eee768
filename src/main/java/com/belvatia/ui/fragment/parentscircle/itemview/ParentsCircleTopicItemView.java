/*
 * Shows a multi-image topic with the same layout, praise handling and binding as
 * ParentsCircleItemView, and its bindData only passes the item to the parent.
 */
package com.belvatia.ui.fragment.parentscircle.itemview;

import android.content.Context;

import com.belvatia.model.response.ParentsCircleNewsResponse;

public class ParentsCircleTopicItemView extends ParentsCircleItemView {

	public ParentsCircleTopicItemView(Context context) {
		super(context);
	}

	@Override
	public void bindData(ParentsCircleNewsResponse.ParentsCircleNews parentsCircleNews) {
		super.bindData(parentsCircleNews);
	}
}

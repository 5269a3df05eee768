/*
 * Shows a one-image topic the way ParentsCircleItemViewOneImage shows a news item, reusing its
 * layout, praise flow and binding through a pass-through bindData.
 */
package com.belvatia.ui.fragment.parentscircle.itemview;

import android.content.Context;

import com.belvatia.model.response.ParentsCircleNewsResponse;

public class ParentsCircleTopicItemViewOneImage extends ParentsCircleItemViewOneImage {
	public ParentsCircleTopicItemViewOneImage(Context context) {
		super(context);
	}

	@Override
	public void bindData(ParentsCircleNewsResponse.ParentsCircleNews parentsCircleNews) {
		super.bindData(parentsCircleNews);
	}
}

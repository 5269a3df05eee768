/*
 * A feed row for a topic category. The constructor inflates the topic layout and binds its views.
 * bindData writes the category's icon URL, name, topic count and newest topic title into them.
 * Unlike the news rows, it keeps no item state between calls.
 */
package com.belvatia.ui.fragment.parentscircle.itemview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.belvatia.activity.R;
import com.belvatia.http.ImageLoaderManager;
import com.belvatia.model.response.ParentsCircleTopicResponse;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;

public class ParentsCircleTopicCategoryItemView extends LinearLayout implements ItemViewInterface<ParentsCircleTopicResponse.TopicCategory> {

	@Bind(R.id.niv_topic_icon) NetworkImageView topicIconNiv;
    @Bind(R.id.tv_topic_categroy) TextView topicCategroyTv;
	@Bind(R.id.tv_topic_count)TextView topicCountTv;
	@Bind(R.id.tv_topic_lastest_title)TextView lastestTitleTv;

	public ParentsCircleTopicCategoryItemView(Context context) {
		super(context);
		bulidView(context);
	}
	@Override
	public void bulidView(Context context) {
		// inflate with a root returns that root, so binding against view is the same as binding
		// against this.
		View view = inflate(context, R.layout.view_item_parents_circle_topic, this);
		ButterKnife.bind(this, view);
	}

	@Override
	public void bindData(ParentsCircleTopicResponse.TopicCategory topicCategory) {
		topicIconNiv.setImageUrl(topicCategory.category_image,ImageLoaderManager.getInstance().getImageLoader());
		topicCategroyTv.setText(topicCategory.category);
		// topic_num is converted to a string first, because TextView.setText with an int reads the
		// value as a string resource id.
		topicCountTv.setText(Integer.toString(topicCategory.topic_num));
		lastestTitleTv.setText(topicCategory.newest_topic_title);
	}
}

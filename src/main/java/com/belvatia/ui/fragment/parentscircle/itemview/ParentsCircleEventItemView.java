/*
 * A feed row for an event item. The constructor inflates the row layout into this LinearLayout and
 * binds its child views. bindData then copies one item's title, read state, optional image and
 * type onto those views. It keeps the item's fields in news.
 */
package com.belvatia.ui.fragment.parentscircle.itemview;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.model.ParentsCircleNewsBaseBean;
import com.belvatia.model.response.ParentsCircleNewsResponse;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;
import com.belvatia.utils.ImageLoaderUtils;
import com.belvatia.utils.StringUtils;
import com.belvatia.view.WrapperImageView;

public class ParentsCircleEventItemView extends LinearLayout implements ItemViewInterface<ParentsCircleNewsResponse.ParentsCircleNews> {

	@Bind(R.id.tv_news_title) public TextView newsTitleTv;
	@Bind(R.id.sdv_img) public WrapperImageView imgSdv;
	@Bind(R.id.iv_video_btn) public ImageView videoPlayIv;

	ParentsCircleNewsBaseBean news;
	Context mContext;

	public ParentsCircleEventItemView(Context context) {
		super(context);
		mContext = context;
		bulidView(context);
	}

	@Override
	public void bulidView(Context context) {
		// Passing this as the root attaches the layout to this view, so ButterKnife.bind(this,
		// this) finds the ids among its own children.
		inflate(context, R.layout.view_item_parents_circle_event, this);
		ButterKnife.bind(this, this);

	}



	@Override
	public void bindData(ParentsCircleNewsResponse.ParentsCircleNews parentsCircleNews) {
		// A null item, or one without fields, is skipped, so the row keeps whatever it showed
		// before.
		if (parentsCircleNews != null && parentsCircleNews.fields != null) {
			news = parentsCircleNews.fields;

			//更新已读状态
			if (news.isRead) {
				newsTitleTv.setTextColor(getResources().getColor(R.color.gray));
			} else {
				newsTitleTv.setTextColor(getResources().getColor(R.color.item_title_color));
			}

			newsTitleTv.setText(news.title);

			// 设置新闻图片
			if(!StringUtils.isEmpty(news.img_path)) {
				imgSdv.setVisibility(VISIBLE);
				ImageLoaderUtils.load(imgSdv,news.img_path);
			}
			else
				imgSdv.setVisibility(GONE);

			// 根据新闻类型显示视频按钮
			if(StringUtils.isEquals("good",news.type))
				videoPlayIv.setVisibility(GONE);
			else if(StringUtils.isEquals("video",news.type))
				videoPlayIv.setVisibility(VISIBLE);
			else if(StringUtils.isEquals("url",news.type))
				videoPlayIv.setVisibility(GONE);

		}
	}

}

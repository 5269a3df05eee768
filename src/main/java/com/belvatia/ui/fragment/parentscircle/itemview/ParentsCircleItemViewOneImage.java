/*
 * A feed row for a news item with one network image, a top badge and a praise footer. The
 * constructor inflates and binds the views, installs the praise listener and sets a placeholder
 * image. bindData then stores the item in news and fills the row, and the listener acts on that
 * stored item. A praise sends a request, raises the in-memory count and saves a LitePal record on
 * a worker thread, in the same way as ParentsCircleItemView but with its own copy of the code.
 */
package com.belvatia.ui.fragment.parentscircle.itemview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.belvatia.activity.R;
import com.belvatia.api.NewsApi;
import com.belvatia.http.ImageLoaderManager;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.ParentsCircleNewsBaseBean;
import com.belvatia.model.litepal.ParentsCircleNewsRecordLitepal;
import com.belvatia.model.response.ParentsCircleNewsResponse;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;
import com.belvatia.utils.DateUtils;
import com.belvatia.utils.ListUtils;
import com.belvatia.utils.StringUtils;
import com.belvatia.view.NewsFooterView;

import java.util.List;

import org.litepal.crud.DataSupport;

public class ParentsCircleItemViewOneImage extends LinearLayout implements ItemViewInterface<ParentsCircleNewsResponse.ParentsCircleNews> {

	@Bind(R.id.iv_news_image) NetworkImageView newsImgIv;
    @Bind(R.id.tv_news_title) public TextView newsTitleTv;
    @Bind(R.id.view_news_footer) public NewsFooterView footerView;
	@Bind(R.id.iv_top_icon)TextView topTv;

	ParentsCircleNewsBaseBean news;
	Context mContext;

	public ParentsCircleItemViewOneImage(Context context) {
		super(context);
		mContext = context;
		bulidView(context);
	}

	@Override
	public void bulidView(Context context) {
		inflate(context, R.layout.view_item_parents_circle_one_image,this);
		ButterKnife.bind(this,this);
		footerView.setPraiseOnCliListener(new NewsFooterView.PraiseOnClickListener()
		{

			@Override
			public void praiseOnClick() {

				// The isPraise guard means each bean triggers the request, the increment and the
				// database write at most once.
				if(!news.isPraise)
				{
					news.isPraise = true;
					VolleyHttpUtil.executeRequest(mContext,NewsApi.praise(news.topic_type,news.tid,0,""),null,null);
					news.praise_count++;
					savePraiseRecord(news.tid);
				}

			}
		});

		// NetworkImageView shows this placeholder while the URL set in bindData is loading.
		newsImgIv.setDefaultImageResId(R.drawable.preloading);
	}

	/**
	 * Runs the lookup and the write off the UI thread. If no row has this newsId, a new record is
	 * saved. Otherwise the first match's row id is used to update it with praise=true.
	 */
	private void savePraiseRecord(final int newsId){
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<ParentsCircleNewsRecordLitepal> list = DataSupport.where("newsId =  ?", Integer.toString(newsId)).find(ParentsCircleNewsRecordLitepal.class);
				ParentsCircleNewsRecordLitepal parentsCircleNewsRecordLitepal = new ParentsCircleNewsRecordLitepal();
				parentsCircleNewsRecordLitepal.setNewsId(newsId);
				parentsCircleNewsRecordLitepal.setPraise(true);
				if(ListUtils.isEmpty(list)) {
					parentsCircleNewsRecordLitepal.save();
				} else {
					int recordId = list.get(0).getId();
					parentsCircleNewsRecordLitepal.update(recordId);
				}
			}
		}).start();
	}

	@Override
	public void bindData(ParentsCircleNewsResponse.ParentsCircleNews parentsCircleNews) {

		if(parentsCircleNews != null && parentsCircleNews.fields != null) {
			news = parentsCircleNews.fields;
			if(news.top == 0)
				topTv.setVisibility(GONE);
			else if(news.top == 1)
				topTv.setVisibility(VISIBLE);


			//更新已读状态
			if(news.isRead){
				newsTitleTv.setTextColor(getResources().getColor(R.color.gray));
			}else {
				newsTitleTv.setTextColor(getResources().getColor(R.color.item_title_color));
			}

	        // 设置标题
	        newsTitleTv.setText(news.title);

	        // 设置发布时间
	        footerView.setPublishTime(DateUtils.friendlyForTime(news.fomatPushTime()));
			// This row sets footer type 1, which ParentsCircleItemView never sets.
			footerView.setType(1);
			// 设置评论量
			footerView.setCommentCount(news.comment_count);

			// 设置赞量
			footerView.setPraiseCount(news.praise_count);

			//设置新闻图片
			if(!StringUtils.isEmpty(news.img_path)) {
				newsImgIv.setVisibility(VISIBLE);
				newsImgIv.setImageUrl(news.img_path, ImageLoaderManager.getInstance().getImageLoader());
			}
			else
				newsImgIv.setVisibility(GONE);

			if(news.isPraise)
				footerView.setIsPraise(true);
			else
				footerView.setIsPraise(false);
		}
	}

}

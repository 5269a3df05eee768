/*
 * A feed row for a multi-image news item, with a footer showing time, comment count and praise
 * count. The constructor inflates and binds the views, then installs a praise listener on the
 * footer. bindData later stores the item in news, which that listener reads and changes. A praise
 * sends a request, raises the in-memory count and records the praise in the local LitePal database
 * on a background thread.
 */
package com.belvatia.ui.fragment.parentscircle.itemview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.api.NewsApi;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.ParentsCircleNewsBaseBean;
import com.belvatia.model.litepal.ParentsCircleNewsRecordLitepal;
import com.belvatia.model.response.ParentsCircleNewsResponse;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;
import com.belvatia.utils.DateUtils;
import com.belvatia.utils.ListUtils;
import com.belvatia.view.NewsFooterView;
import com.belvatia.view.ViewThreeImg;

import java.util.List;

import org.litepal.crud.DataSupport;

public class ParentsCircleItemView extends LinearLayout implements ItemViewInterface<ParentsCircleNewsResponse.ParentsCircleNews> {

	@Bind(R.id.vti_news_img) ViewThreeImg newsImgs;
	@Bind(R.id.tv_news_title) public TextView newsTitleTv;
	@Bind(R.id.view_news_footer) public NewsFooterView footerView;
	@Bind(R.id.iv_top) public TextView topTv;

	ParentsCircleNewsBaseBean news;
	Context mContext;

	public ParentsCircleItemView(Context context) {
		super(context);
		mContext = context;
		bulidView(context);
	}

	@Override
	public void bulidView(Context context) {
		inflate(context, R.layout.view_item_parents_circle,this);
		ButterKnife.bind(this,this);

		footerView.setPraiseOnCliListener(new NewsFooterView.PraiseOnClickListener()
		{
			@Override
			public void praiseOnClick() {

				// Praise is one-way. Once isPraise is set, later clicks do nothing, so the
				// request, the increment and the saved record happen once per bean.
				if(!news.isPraise)
				{
					news.isPraise = true;
					// The request is sent with null listeners, so its result is not observed here.
					// The flag and the count change either way.
					VolleyHttpUtil.executeRequest(mContext,NewsApi.praise(news.topic_type,news.tid,0,""),null,null);
					news.praise_count++;
					savePraiseRecord(news.tid);
				}
			}
		});
	}

	@Override
	public void bindData(ParentsCircleNewsResponse.ParentsCircleNews parentsCircleNews) {
		if(parentsCircleNews != null && parentsCircleNews.fields != null) {
			news = parentsCircleNews.fields;
			// Values of top other than 0 and 1 leave the badge's visibility unchanged.
			if(news.top == 0)
				topTv.setVisibility(GONE);
			else if(news.top == 1)
				topTv.setVisibility(VISIBLE);

			if(news.isRead){
				newsTitleTv.setTextColor(getResources().getColor(R.color.gray));
			}else {
				newsTitleTv.setTextColor(getResources().getColor(R.color.item_title_color));
			}

			newsTitleTv.setText(news.title);
			footerView.setPublishTime(DateUtils.friendlyForTime(news.fomatPushTime()));
			footerView.setCommentCount(news.comment_count);
			footerView.setPraiseCount(news.praise_count);
			if(news.isPraise)
				footerView.setIsPraise(true);
			else
				footerView.setIsPraise(false);

			//设置最多3张图片数据
			newsImgs.setImageData(news.img_list);
		}
	}

	/**
	 * Saves or updates the praise record for newsId away from the UI thread. It queries rows with
	 * that newsId, saves a new record with praise=true if none exist, and otherwise updates the
	 * first match by its row id.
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
}

/*
 * Footer row of the search results that shows a label and, on click, opens a more-results screen
 * chosen from the label's wording. bindData casts the bean to FootInfo, sets the label and
 * attaches the click handler. The handler checks keywords in the label in a fixed order. Three of
 * the cases open SearchMoreActivity with a type code and the query; the book case opens
 * WebViewActivity with a mall page address.
 */
package com.belvatia.search;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatia.GPUtils.GPApplication;
import com.belvatia.activity.R;
import com.belvatia.model.BaseBean;
import com.belvatia.ui.activity.alipay.WebViewActivity;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class FootItemView extends RelativeLayout implements
		ItemViewInterface<BaseBean> {

	private FootInfo myInfo;
	private Context mContext;

	RelativeLayout rl;
	TextView tvTitle;
	
	public FootItemView(Context context) {
		this(context, null);
	}

	public FootItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FootItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		bulidView(mContext);
	}

	@Override
	public void bulidView(Context context) {
		// The layout is inflated into this view first, so both views can then be found by id.
		inflate(context, R.layout.search_item_foot, this);
		tvTitle = (TextView)findViewById(R.id.tv_search_item_foot);
		rl = (RelativeLayout)findViewById(R.id.foot_rl);
	}

	@Override
	public void bindData(BaseBean bean) {
		myInfo = (FootInfo) bean;
		tvTitle.setText(myInfo.content);
		rl.setOnClickListener(new jumpListener());
	}

	private class jumpListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The map collects the analytics category. The first keyword found in the label wins;
			// for example, FOOT_NEWS contains "小升初" and leads to the "news" type.
			HashMap<String, String> map = new HashMap<String, String>();
			Intent intent = new Intent();
			if (myInfo.content.contains("精选文章")) {
				map.put("category", "精选文章");
				intent.setClass(mContext, SearchMoreActivity.class);
				intent.putExtra("type", "topic");
				intent.putExtra("content", myInfo.SearchContent);
			} else if (myInfo.content.contains("小升初")) {
				map.put("category", "小升初");
				intent.setClass(mContext, SearchMoreActivity.class);
				intent.putExtra("type", "news");
				intent.putExtra("content", myInfo.SearchContent);
			} else if (myInfo.content.contains("学习资料")) {
				map.put("category", "学习资料");
				intent.setClass(mContext, SearchMoreActivity.class);
				intent.putExtra("type", "knowledge");
				intent.putExtra("content", myInfo.SearchContent);
			} else if (myInfo.content.contains("童书教辅")) {
				map.put("category", "童书教辅");
				intent.setClass(mContext, WebViewActivity.class);
				
				String url = "http://app-server.example/share/mall_3.0/bookHome_3.4.html"+ "?";
				intent.putExtra("mall_url", url);
			}
			// Logs the click with its category; when no keyword matches, the map is sent empty.
			MobclickAgent.onEvent(mContext, "P_S_ClickSearchMore", map);
			// NEW_TASK is needed because the activity is started from the application context
			// rather than from an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			GPApplication.getContext().startActivity(intent);
			
		}

	}
}

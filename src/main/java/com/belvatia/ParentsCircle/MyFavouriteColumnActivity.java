/*
 * Shows a paged list of articles for the one label passed in the launching intent, fetched with
 * Volley and drawn by NewsAdapter over the static FindMoreList. onCreate, pull-to-refresh,
 * load-more and an OK result from the publish screen all set page and then call
 * downloadArticleData. Its response callback clears the list on page 1, marks each item as read or
 * praised from the local SQLite helper, appends it and notifies the adapter. onLoad ends the list
 * view's refresh and load-more indicators after each attempt, and tapping a row opens
 * TopicDetailsActivity with that row's index.
 */
package com.belvatia.ParentsCircle;

import com.belvatia.activity.config.ServerSetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.belvatia.GPSqlite.FM_SQLiteOpenHelper;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.VolleyResponseModel.SelectionFragResponseModel;
import com.belvatia.activity.R;
import com.belvatia.activity.ui.login.LoginActivity;
import com.belvatia.adapter.NewsAdapter;
import com.belvatia.bean.FindMoreContent;
import com.belvatia.http.GsonRequest;
import com.belvatia.http.HttpUtils;
import com.belvatia.publishimg.activity.PublishActivity;
import com.belvatia.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * 我收藏的标签的精选页面
 *
 */
public class MyFavouriteColumnActivity extends Activity implements XListView.IXListViewListener
{
	private Context context;	
	private FM_SQLiteOpenHelper fmOpenHelper;
	
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	
	private RequestQueue mQueue; 
	private GsonRequest<SelectionFragResponseModel> gsonRequest;
	
	private TextView textView,publishTextView;
	private ImageView goBack;

	private NewsAdapter findmoreAdapter = null;
	private Handler mHandler;
	private RelativeLayout refreshHead = null;
	private XListView myListView = null;
	
	/**
	 * Page number sent to the server: reset to 1 on refresh and incremented by load-more, and a
	 * value of 1 makes the response replace the list rather than extend it.
	 */
	private int page = 1;
	private int articalpage;
	private int position;
	private boolean isSuccess = false;
	private boolean isRefresh = false;

	//发表文章的标签
	public static String label = null;
	/**
	 * Static, so the list is reachable through the class; setView creates it once and the response
	 * callback then fills it in place rather than replacing it.
	 */
	public static ArrayList<FindMoreContent> FindMoreList = null;
	private String findMoreURL = ServerSetting.url("http://www.parents-circle.example/topic/get_topic.json");
	private String source;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);  
		setContentView(R.layout.activity_my_favourite_more);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.action_bar_my_favourite_more);
		
		context = MyFavouriteColumnActivity.this;
		mQueue = Volley.newRequestQueue(context);
		
		goBack = (ImageView) findViewById(R.id.iv_my_favourite_more_go_back);
		goBack.setOnClickListener(goBackListener);
		
    	publishTextView = (TextView) findViewById(R.id.tv_my_favourite_more_publish);
    	publishTextView.setVisibility(View.VISIBLE);
    	publishTextView.setOnClickListener(publishClickListener);
		
	    preferences = context.getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
	    editor = preferences.edit();
	    
		fmOpenHelper = FM_SQLiteOpenHelper.getInstance(context);
		
		// The launching intent must carry extras with a label string, which titles the screen and
		// filters every request.
		label = getIntent().getExtras().getString("label");
		
		mHandler = new Handler();
		
		textView = (TextView)findViewById(R.id.tv_my_favourite_more);
		textView.setText(label);
		
		setView();
		
		page = 1;
    	isRefresh = true;
		downloadArticleData();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
        // Only the result code is checked, so any request that returns RESULT_OK with a label
        // extra replaces the current label and reloads from page 1.
        switch (resultCode) 
        {
	        case Activity.RESULT_OK:
	        	label = data.getExtras().getString("label");
	        	
	    		page = 1;
	    		isRefresh = true;
	    		downloadArticleData();
	            break;
	        default:
	        	break;
        }
    }
	
	@Override
	public void onResume()
	{
		super.onResume();
		
	}
	
	private void setView()
	{
		refreshHead = (RelativeLayout)findViewById(R.id.rl_my_favourite_more_head);
		myListView = (XListView)findViewById(R.id.my_favourite_more_list);
		myListView.setXListViewListener(this);
		//选择刷新类型为2 表示只上拉刷新
		myListView.myGetRefreshType(2);
		myListView.setPullLoadEnable(true);
		myListView.setOnItemClickListener(new findMoreListListener());
		FindMoreList = new ArrayList<FindMoreContent>();
		findmoreAdapter = new NewsAdapter(MyFavouriteColumnActivity.this, FindMoreList, "MyFavouriteColumnActivity");
		myListView.setAdapter(findmoreAdapter);
		refreshHead.setVisibility(View.VISIBLE);
		// Pull-to-refresh stays off, and the refreshHead placeholder stays visible, until the
		// first successful response turns the one on and hides the other.
		myListView.setPullRefreshEnable(false);
	}
	
	//发帖
	private View.OnClickListener publishClickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			MobclickAgent.onEvent(context, "P_E_ClickPost");
			// Logged-in users go to PublishActivity with the label as topic_name, and its result
			// comes back through onActivityResult; other users are sent to the login screen with
			// no result expected.
			if(GPUtils.isLogin)
			{
				Intent intent = new Intent(context, PublishActivity.class);
				intent.putExtra("topic_name", label);
				startActivityForResult(intent, 100);
			}else{
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			
		}
	};
	
	//返回键
	private View.OnClickListener goBackListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			onBackPressed();
		}
	};
	
	private class findMoreListListener implements AdapterView.OnItemClickListener{
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(context, TopicDetailsActivity.class);
		Bundle bundle = new Bundle();
		// Positions from the list view count header rows, so these are subtracted: with one
		// header, tapping position 3 sends 2, the item's index in FindMoreList.
		bundle.putInt("position", (position - myListView.getHeaderViewsCount()));
		
		bundle.putString("source", "MyFavouriteMore");
		//用于文章详情页面通过位置和标签拉去更新
		bundle.putString("label", label);
		// The current page goes along with the label so the details screen can fetch by position
		// and label.
		bundle.putInt("page", page);
		intent.putExtras(bundle);
		startActivity(intent);
	}
		
	}

	@Override
	public void onRefresh() 
	{
		// Both refresh and load-more wait 2000 ms on the handler before acting; without a network
		// they only stop the indicators.
		mHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (GPUtils.isNetworkAvailable(context)) 
					{
						page = 1;
						isRefresh = true;
						downloadArticleData();
					}else {
						onLoad(false);
					}
				}
			}, 2000);
	}

	@Override
	public void onLoadMore()
	{
		mHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if(GPUtils.isNetworkAvailable(context))
					{
						// page is advanced before the request is queued, and onLoad(true) runs
						// right after queuing, before any response arrives.
						page++;
						downloadArticleData();
						onLoad(true);
					}else{
						onLoad(false);
					}
				}
			}, 2000);
	}
	
	//文章内容
		private void downloadArticleData()
		{
			if (GPUtils.isNetworkAvailable(context)) 
			{
				HashMap<String, String> paramasMap = new HashMap<String, String>();
				// page, grade and api_version are sent as they are, while location and label are
				// UTF-8 encoded first and then passed with the map to HttpUtils.buildUrl.
				paramasMap.put("page", Integer.toString(page));
				paramasMap.put("grade", GPUtils.grade);
				paramasMap.put("api_version", "2");
				try{
					paramasMap.put("location", URLEncoder.encode(GPUtils.location,"UTF-8"));
					paramasMap.put("label", URLEncoder.encode(label,"UTF-8"));
				}catch(UnsupportedEncodingException e){
					e.printStackTrace();
				}
				String selectionFragURL = HttpUtils.buildUrl(ServerSetting.url("http://www.parents-circle.example/topic/get_category_topic.json"), paramasMap);
				gsonRequest = new GsonRequest<SelectionFragResponseModel>(
						selectionFragURL, 
						SelectionFragResponseModel.class, 
						new Response.Listener<SelectionFragResponseModel>() 
						{
							@Override
							public void onResponse(SelectionFragResponseModel response)
							{
								if(response.status.equals("success"))
								{
									// Page 1 means a fresh load, so old items are dropped before
									// appending; later pages append to what is already shown.
									if(page == 1)
									{
										FindMoreList.clear();
									}
									ArrayList<SelectionFragResponseModel.SelectionFragFields> FindMoreListTemp = new ArrayList<SelectionFragResponseModel.SelectionFragFields>();
									FindMoreListTemp = response.data;
									ArrayList<FindMoreContent> selectionFragList = new ArrayList<FindMoreContent>();
									for(int i =0 ; i<FindMoreListTemp.size(); i++)
				                    {
										FindMoreContent newsContent;
					                    newsContent = FindMoreListTemp.get(i).findMoreContent;
					                    // isUserWrite is a string flag taken from topic_type, and
					                    // it is passed with the article id to the read-history
					                    // lookup below.
					                    if(newsContent.topic_type.equals("hjz"))
					                    {
					                    	newsContent.isUserWrite="false";
					                    }else{
					                    	newsContent.isUserWrite="true";
					                    }
					                    
										Cursor cursor = null;
										if(fmOpenHelper==null){
											fmOpenHelper = FM_SQLiteOpenHelper.getInstance(context);
										}
										try {
											// A matching row marks the article as read and no row
											// marks it unread; if the lookup throws, readType
											// keeps the value it came with from the response.
											cursor = fmOpenHelper.select(newsContent.articleId,newsContent.isUserWrite);
											if (cursor != null) {
												if (!cursor.moveToFirst()) {
													//没读过
													newsContent.readType = false;
												}else{
													//读过
													newsContent.readType = true;
												}
											}
										} catch (Exception e) {
											//没读过
											
										}
					                    
										if (cursor != null) {
											cursor.close();
										}
										// Praise state is looked up the same way by article id
										// alone, and this cursor is closed in finally.
										cursor = fmOpenHelper.select_praise(newsContent.articleId);
										try {
											if (cursor != null) {
												if (!cursor.moveToFirst()) {
													//没点赞
													newsContent.praiseType = false;
												}else{
													//点赞了
													newsContent.praiseType = true;
												}
											}
										} catch (Exception ex) {
											ex.toString();
										}finally{
											if (cursor != null) {
												cursor.close();
											}
										}
					                    
					                  //创建本地图片路径空数组
										newsContent.picPathArrayLocal = newsContent.img_list == null ? null : new String[newsContent.img_list.length];
										newsContent.picPathArray = newsContent.img_list;
										// An item counts as having pictures only when img_list is
										// non-empty; picPathArrayLocal then stays an empty array
										// of the same length, and otherwise it is reset to null.
										if(newsContent.picPathArray!=null&&newsContent.picPathArray.length!=0){
											newsContent.picType = true;
										}else{//没有图片
											newsContent.picType = false;
											newsContent.picPathArrayLocal = null;
										}

										newsContent.copyFromAuthorFields();
										MyFavouriteColumnActivity.FindMoreList.add(FindMoreListTemp.get(i).findMoreContent);
				                    }				
									// A full page of 10 items leaves load-more open, while a
									// shorter page, say 7 items, marks the list as ended.
									if (FindMoreListTemp.size() == 10) {
										myListView.setIsEnd(false);
									} else {
										myListView.setIsEnd(true);
									}
									// Indicators are stopped before the adapter is notified, and
									// the placeholder head is hidden only on this success path.
									onLoad(true);
									findmoreAdapter.notifyDataSetChanged();
									myListView.setPullRefreshEnable(true);
									refreshHead.setVisibility(View.GONE);
								}else{
									onLoad(false);
								}
							}
						}, 
						new Response.ErrorListener()
						{
							@Override
							public void onErrorResponse(VolleyError error)
							{
								onLoad(false);
							}
						});
				
				// Tagging with the activity lets onDestroy drop every pending request with
				// cancelAll(this).
				gsonRequest.setTag(this);
				mQueue.add(gsonRequest);
			}else{
				GPUtils.toast(context, "无网络连接，请稍后再试");
				onLoad(false);
			}
		}
		
		@Override
		protected void onDestroy() 
		{
			super.onDestroy();
			if(gsonRequest != null && mQueue != null)
				mQueue.cancelAll(this);
		}
		
		
		
		/**
		 * isSuccess reaches only stopRefresh; stopLoadMore is called every time, so each attempt
		 * ends whichever indicator is showing.
		 */
		private void onLoad(boolean isSuccess) 
		{
			myListView.stopRefresh(isSuccess);
			myListView.stopLoadMore();
		}
		
}

/*
 * Shows the topic categories of the parents circle in a ListView and opens a topic's posts when a
 * row is tapped. onCreateView inflates the views, reads the stored last-update time and builds the
 * Volley queue, then setView creates the shared static TopicThemeList and binds the adapter to it.
 * On each onResume the shared flag GPUtils.isNewSocialUserMore decides the source. At 1, set after
 * an hour has passed or by the "UpdateSocialFragUser" action, downLoadData requests the categories
 * and refills the list. At 0, with an empty list, the list is filled from ACache instead. A
 * successful download writes both the time to SharedPreferences and each item to ACache, so later
 * resumes can use the cache.
 */
package com.belvatia.ParentsCircle;

import com.belvatia.activity.config.ServerSetting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.belvatia.GPSqlite.FM_SQLiteOpenHelper;
import com.belvatia.GPUtils.ACache;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.VolleyResponseModel.TopicThemeModel;
import com.belvatia.VolleyResponseModel.TopicThemeResponseModel;
import com.belvatia.activity.FindMoreProvince;
import com.belvatia.activity.R;
import com.belvatia.adapter.TopicThemeItemAdapter;
import com.belvatia.frag.MyViewPager;
import com.belvatia.http.GsonRequest;
import com.belvatia.http.HttpUtils;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 话题列表
 * */
public class TopicThemeFrag extends Fragment implements MyViewPager.onSimpleClickListener {

	/**
	 * Shared across instances through static. It is loaded from SharedPreferences in onCreateView
	 * and compared with the current time in onResume.
	 */
	public static long lastUpdateTime;
	private long updateTime;

	/** The list of topic themes. */
	public static ArrayList<TopicThemeModel> TopicThemeList=null;
	private MyViewPager mPager;
	
	/** The xDistance. */
	private float xDistance, yDistance, mLastMotionX, mLastMotionY;

	/** The is being dragged. */
	private boolean mIsBeingDragged = true;

	/** The topic theme adapter. */
	private TopicThemeItemAdapter topicThemeAdapter = null;

	/** The refresh_head. */
	private RelativeLayout refreshHead = null;

	/** The find_more_list. */
	public static ListView myListView = null;

	/** The context. */
	private Context context;


	/** The page. */
	private int page=1;

	/** The is success. */
	private boolean isSuccess=false;

	/** The is refresh. */
	private boolean isRefresh=false;

	public LinearLayout llNetwork;
	public TextView networkTextView;

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private FM_SQLiteOpenHelper fmOpenHelper;

	private boolean isFirstInSocialFragUser = false;

	/** The is dialog showed. */
	private boolean isDialogShowed = false;
	
	private SQLiteDatabase db = null;

	/** The back_dialog. */
	private Dialog back_dialog;
	
	private RequestQueue mQueue;
	private GsonRequest<TopicThemeResponseModel> gsonRequest;
	private Handler mHandler;
	PtrClassicFrameLayout mPtrFrame;
	/**
	 * Base URL. downLoadData passes it through HttpUtils.buildUrl with no parameters.
	 */
	private String topicThemeURL = ServerSetting.url("http://www.app-host.example/topic/get_topic_category.json");
	
	private String province;

	private ACache mCache; //本地缓存

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View messageLayout = inflater.inflate(R.layout.topic_theme_frag, container, false);
		context=getActivity();


		refreshHead = (RelativeLayout) messageLayout.findViewById(R.id.rl_find_more_head);
		refreshHead.setVisibility(View.GONE);
		myListView = (ListView) messageLayout.findViewById(R.id.find_more_list);

		SharedPreferences preferences = context.getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		editor = preferences.edit();
		lastUpdateTime = preferences.getLong("lastUpdateTime", 0);

		mHandler = new Handler();
		mCache = ACache.get(getActivity());

		// Looked up before setView runs, because setView shows or hides llNetwork and sets
		// networkTextView's text.
		networkTextView = (TextView) messageLayout.findViewById(R.id.find_more_network_text);
		llNetwork = (LinearLayout) messageLayout.findViewById(R.id.find_more_network);

		fmOpenHelper = FM_SQLiteOpenHelper.getInstance(context);
		SharedPreferences pref = getActivity().getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		isFirstInSocialFragUser = pref.getBoolean("isFirstInSocialFragUser", true);
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(context);
		}
		// Must run before onResume, which reads TopicThemeList and topicThemeAdapter that are
		// first created here.
		setView(inflater);
		return messageLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

		isDialogShowed = false;
		updateTime = System.currentTimeMillis();
		// This log floors each time to whole hours before subtracting, so it counts hour
		// boundaries crossed. It can differ from the test below: 10:59 to 11:01 logs 1 but the
		// test gives 0.
		Log.e("time_before",""+(updateTime/3600000 - lastUpdateTime/3600000));
		// Integer division keeps only whole elapsed hours. A gap of 5,400,000 ms gives 1 and
		// allows a refresh, while 3,000,000 ms gives 0.
		if((updateTime - lastUpdateTime)/3600000 >= 1) {
			//满足更新时间间隔
			Log.e("time_after",""+(updateTime/3600000 - lastUpdateTime/3600000));
			// Only the in-memory stamp moves here. The response handler is what saves the time to
			// preferences.
			lastUpdateTime = updateTime;
			GPUtils.isNewSocialUserMore = 1;
			isDialogShowed = false;
		}

		if(GPUtils.actionStr!=null&&GPUtils.actionStr.equals("UpdateSocialFragUser")){
			GPUtils.isNewSocialUserMore = 1;
			isDialogShowed = false;
		}

		// Cache path. There is no download pending and the list is empty, so the items stored
		// under "TopicThemeArrayListSize" and "TopicThemeList"+index by the last successful
		// response are reloaded in order.
		if(GPUtils.isNewSocialUserMore == 0 && isDialogShowed == false && (TopicThemeList == null || TopicThemeList.size() == 0)) {
			//不满足更新时间间隔
			String TopicThemeArrayListSize= mCache.getAsString("TopicThemeArrayListSize");
			if (TopicThemeArrayListSize != null){
				for (int i = 0; i < Integer.parseInt(TopicThemeArrayListSize); i++) {
					TopicThemeModel myContent = (TopicThemeModel) mCache
							.getAsObject("TopicThemeList" + i);
					TopicThemeList.add(myContent);
					topicThemeAdapter.notifyDataSetChanged();
				}  //直接获取缓存中的全部数据 放在全局变量TopicThemeList中
			}
		}

		// Scrolls to the top before fetching, so the refilled list is seen from its first row.
		if(GPUtils.isNewSocialUserMore == 1 && isDialogShowed == false) {
			myListView.smoothScrollToPosition(0);
			downLoadData();

		} else if(isDialogShowed == true){
		}
		topicThemeAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 判断用户网络，并更新数据
	 */
	private void downLoadData(){
		// Without a network, the request is skipped and the offline bar and message are shown
		// instead.
		if (GPUtils.isNetworkAvailable(context)) {
			
			String topicThemeURL = HttpUtils.buildUrl(this.topicThemeURL, null);
			gsonRequest = new GsonRequest<TopicThemeResponseModel>(topicThemeURL,
					TopicThemeResponseModel.class,
					new Response.Listener<TopicThemeResponseModel>() {
						@Override
						public void onResponse(TopicThemeResponseModel response) {
							// Any other status leaves the list, cache and flag unchanged, so the
							// next onResume with the flag still at 1 tries again.
							if(response.status.equals("success")){
								lastUpdateTime = System.currentTimeMillis();
								editor.putLong("lastUpdateTime", lastUpdateTime).commit();
								ArrayList<TopicThemeModel> TopicThemeListTemp = new ArrayList<TopicThemeModel>();
								TopicThemeListTemp = response.data;
								// The size is stored as a string before the items, and onResume
								// parses it to know how many "TopicThemeList"+i keys to read back.
								mCache.put("TopicThemeArrayListSize", TopicThemeListTemp.size() + "");
								TopicThemeList.clear();
								for(int i = 0; i < TopicThemeListTemp.size();i++){
									TopicThemeModel topicTemp = TopicThemeListTemp.get(i);
									// The list was just cleared, so inserting at index i appends
									// in response order.
									TopicThemeList.add(i, topicTemp);
									mCache.put("TopicThemeList" + i,topicTemp);
								}
								
								topicThemeAdapter.notifyDataSetChanged();
								// Clears the shared pending flag, so resumes within the hour take
								// the cache path or skip loading.
								GPUtils.isNewSocialUserMore = 0;
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {

						}
					});

			// The tag marks the request as this fragment's own in the queue.
			gsonRequest.setTag(this);
			mQueue.add(gsonRequest);

		} else {
			llNetwork.setVisibility(View.VISIBLE);
			GPUtils.toast(context, "无网络连接，请稍后再试");
			networkTextView.setText("网络未连接，家长圈未加载");
		}
	}


	private class chooseListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, FindMoreProvince.class);
			// Opens the province picker, and its result comes back under request code 100.
			startActivityForResult(intent, 100);
		}
	}


	/**
	 * Sets the view.
	 */
	private void setView(LayoutInflater inflater) {
		myListView.setOnItemClickListener(new findMoreListListener());

		// A fresh list each time the view is built. The adapter below takes this same instance.
		TopicThemeList= new ArrayList<TopicThemeModel>();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int heightPixels = dm.heightPixels;
		topicThemeAdapter = new TopicThemeItemAdapter(getActivity(),TopicThemeList);
		myListView.setAdapter(topicThemeAdapter);
		myListView.getCount();
		if(!GPUtils.isNetworkAvailable(context)){
			llNetwork.setVisibility(View.VISIBLE);
			GPUtils.toast(context, "无网络连接，请稍后再试");
			networkTextView.setText("网络未连接，家长圈未加载");
		}else{
			llNetwork.setVisibility(View.GONE);
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		if(db!=null){
			db.close();
		}
		// Pending requests are cancelled before the queue stops. Nulling mQueue lets a later
		// onCreateView build a new one through the check there.
		if(gsonRequest!=null&&mQueue!=null){
			mQueue.cancelAll(gsonRequest);
		}
		if(mQueue!=null){
			mQueue.stop();
			mQueue = null;
		}
	}

	/**
	 * Static so other code can scroll the list to the top without holding this fragment. The null
	 * check covers calls made before any view exists.
	 */
	public static void setToStart(){
			if(myListView != null)
			myListView.smoothScrollToPosition(0);
	}


	private class findMoreListListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			HashMap<String, String> map = new HashMap<String, String>();
			// The position indexes TopicThemeList directly, so rows and list entries must line up
			// one to one.
			map.put("topicLable", TopicThemeList.get(position).category_label);
			// Logs an analytics event carrying the tapped category label before opening the
			// screen.
			MobclickAgent.onEvent(context, "P_S_Click_Topic", map);

			Intent intent = new Intent();
			Bundle bundle = new Bundle();


			intent.setClass(context, MyFavouriteColumnActivity.class);  //跳转到话题下的说说
			// The same category label travels as the "label" extra to MyFavouriteColumnActivity.
			bundle.putString("label", TopicThemeList.get(position).category_label);
			intent.putExtras(bundle);
			startActivity(intent);

		}

	}

	@Override
	public void setOnSimpleClickListenr(int index) {


	}
}

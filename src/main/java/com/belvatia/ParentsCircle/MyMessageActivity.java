/*
 * Shows the logged-in user's messages as a paged list with pull-to-refresh and load-more, and
 * opens a topic's detail screen when a message is tapped. A pull-down refresh, or a
 * DelPublishedEvent from EventBus, resets the page counter to 1 and requests "downpull", which
 * replaces the list; reaching the end of the list requests "uppull", which appends the next page.
 * Both paths share messagepage and the static message list that the adapter displays. A tap
 * fetches that topic, marks it read or praised from the local FM_SQLiteOpenHelper tables, and
 * starts TopicDetailsActivity with the topic.
 */
package com.belvatia.ParentsCircle;

import com.belvatia.activity.config.ServerSetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.belvatia.GPSqlite.FM_SQLiteOpenHelper;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.VolleyResponseModel.GetMessageReponse;
import com.belvatia.VolleyResponseModel.SelectionFragResponseModel;
import com.belvatia.activity.R;
import com.belvatia.adapter.MyMessagesInCircleAdapter;
import com.belvatia.bean.FindMoreContent;
import com.belvatia.http.GsonRequest;
import com.belvatia.http.HttpUtils;
import com.belvatia.main.flash.MainListHeader;
import com.belvatia.view.LoadMoreListView;
import com.raldeza.models.DelPublishedEvent;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class MyMessageActivity extends Activity implements LoadMoreListView.LoadMoreHandler{

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private Context context;

	private TextView titleTextView;

	private ImageButton goBackButton;

	private RequestQueue mQueue;

	/**
	 * onCreate recreates this list and hands that same instance to the adapter, so adding to or
	 * clearing it and then calling notifyDataSetChanged changes what is shown.
	 */
	public static ArrayList<GetMessageReponse.StringInData> MessagesInMyarticalList = null;//消息列表

	private MyMessagesInCircleAdapter myMessageInCircle = null;
	
	private TextView noMessageTextView = null;

	/**
	 * Next page number to request. Example: after pages 1 and 2 load it is 3; an empty reply
	 * leaves it at 3, and a refresh sets it back to 1.
	 */
	private int messagepage = 1;
	
	private TextView post;

	public LoadMoreListView messagesinmyarticalListView = null;
	
	PtrClassicFrameLayout mPtrFrame;
	
	private GsonRequest<SelectionFragResponseModel> gsonRequest;//加载新闻详情
	
	private FM_SQLiteOpenHelper fmOpenHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title feature must be requested before setContentView, and its layout can
		// only be set afterwards.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_mymessages_in_circle);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.action_bar_white);

		context = this;
		mQueue = Volley.newRequestQueue(context);
		titleTextView = (TextView) findViewById(R.id.action_bar_tv_center);
		titleTextView.setText("消息");

		goBackButton = (ImageButton) findViewById(R.id.action_bar_ib_back);
		goBackButton.setOnClickListener(goBackButtonListener);

		post = (TextView)findViewById(R.id.action_bar_tv_right);
		post.setVisibility(View.GONE);

		preferences = context.getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		editor = preferences.edit();
		
		// Paired with the unregister in onDestroy; EventBus finds onEventMainThread by its name
		// and delivers DelPublishedEvent on the main thread.
		EventBus.getDefault().register(this);

		messagesinmyarticalListView = (LoadMoreListView) findViewById(R.id.messages_in_myartical_list);
		messagesinmyarticalListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		messagesinmyarticalListView.setOnItemClickListener(new messagesinmyarticalListListener());
		MessagesInMyarticalList = new ArrayList<GetMessageReponse.StringInData>();
		myMessageInCircle = new MyMessagesInCircleAdapter(context, MessagesInMyarticalList);
		messagesinmyarticalListView.setAdapter(myMessageInCircle);
		
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.store_house_ptr_frame_in_circle);
		noMessageTextView = (TextView) findViewById(R.id.tv_publish_article_no_message);
		noMessageTextView.setVisibility(View.GONE);
		
		
		mPtrFrame.setResistance(1.3f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.0f);
		mPtrFrame.setDurationToClose(100);
		mPtrFrame.setDurationToCloseHeader(500);
		mPtrFrame.setPullToRefresh(true);
		mPtrFrame.setKeepHeaderWhenRefresh(true);

		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The page has to be reset before getMessageRequest runs, because the request
				// reads messagepage when it builds the URL.
				messagepage = 1;
				messagesinmyarticalListView.notifyDataLoadRefreshed();
				getMessageRequest("downpull");
			}
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});

		MainListHeader header = new MainListHeader(context);
		mPtrFrame.setHeaderView(header);
		mPtrFrame.addPtrUIHandler(header);

		messagesinmyarticalListView.setLoadMoreHandler(this);
		messagesinmyarticalListView.setLoadMoreEndPositon(2);
		// When the user is not logged in, no request is sent and the list stays empty.
		if(GPUtils.isLogin){
			getMessageRequest("downpull");
		}else{
			GPUtils.toast(context, "登录后可查看消息");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Runs the same steps as a pull-down refresh, so the list reloads from page 1.
	 */
	public void onEventMainThread(DelPublishedEvent event) {
		messagepage = 1;
		messagesinmyarticalListView.notifyDataLoadRefreshed();
		getMessageRequest("downpull");
	}


	/**
	 * "downpull" replaces the list with the reply, while any other value, as used by loadMore,
	 * appends to it.
	 */
	private void getMessageRequest(final String upordown) {

		String url = "http://www.app-server.example/message/getMessage.json";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", GPUtils.userId);
		params.put("page", Integer.toString(messagepage));

		url = HttpUtils.buildUrl(url, params);

		HttpUtils.get(url, GetMessageReponse.class, new Response.Listener<GetMessageReponse>() {
			@Override
			public void onResponse(GetMessageReponse response) {
				// A reply counts as successful only with a non-null body, non-null data and status
				// "success"; anything else is handled like a network failure. refreshComplete is
				// called on every path so the header always closes.
				if(response != null && response.data != null && TextUtils.equals(response.status, "success")){
					mPtrFrame.refreshComplete();					
					onSuccess(response, upordown);
				}else{
					//加载失败
					mPtrFrame.refreshComplete();
					onError();
				}
			}
		}, new Response.ErrorListener() {//请求没有响应也没有返回码
			@Override
			public void onErrorResponse(VolleyError error) {
				mPtrFrame.refreshComplete();
				onError();
			}
		});
	}

	/**
	 * Example: a refresh that returns 10 messages clears the list, adds the 10 and raises
	 * messagepage to 2; a later load-more that returns nothing leaves the 10 shown and the page at
	 * 2.
	 */
	private void onSuccess(GetMessageReponse response, final String upordown) {
		if(response.data.isEmpty()){//如果服务器返回的消息为空
			if(TextUtils.equals("downpull", upordown)){//刷新得到空页：旧消息已不存在
				MessagesInMyarticalList.clear();
			}
			messagesinmyarticalListView.notifyDataLoadEnd();//第一次请求时也有可能为空
			if(MessagesInMyarticalList.size() == 0){//如果本地列表也是空的则显示无消息提示，否则不显示
				mPtrFrame.setVisibility(View.GONE);
				noMessageTextView.setVisibility(View.VISIBLE);
			}else{
				mPtrFrame.setVisibility(View.VISIBLE);
				noMessageTextView.setVisibility(View.GONE);
			}
		}else{
			if(TextUtils.equals("downpull", upordown)){
				MessagesInMyarticalList.clear();
			}
			for(GetMessageReponse.StringInData info : response.data){
				MessagesInMyarticalList.add(info);
			}
			if(TextUtils.equals("downpull", upordown)){
				// After a refresh, the first item is the first entry of page 1; its message_id is
				// saved under "maxmessagecount" both in GPUtils and in the preferences.
				GPUtils.maxmessagecount = MessagesInMyarticalList.get(0).fields.message_id;
				editor.putInt("maxmessagecount", GPUtils.maxmessagecount);
				editor.commit();			
			}
			// The page advances only when the reply had messages, so the same page is asked for
			// again next time.
			messagepage ++;
		}
		myMessageInCircle.notifyDataSetChanged();
		messagesinmyarticalListView.notifyDataLoadComplete();
	}

	private void onError() {
		GPUtils.toast(context, "无网络连接，请稍后再试");
		messagesinmyarticalListView.notifyDataLoadError();
	}

	@Override
	public void onDestroy() {
		
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The position given by the click indexes the static list, whose topic_id and topic_type
	 * select the topic to fetch.
	 */
	private void getMessageDetailRequest(final int position) {

		String url = ServerSetting.url("http://www.app-server.example/topic/getOneTopic.json");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tid", MessagesInMyarticalList.get(position).fields.topic_id);
		params.put("topic_type", MessagesInMyarticalList.get(position).fields.topic_type);
		params.put("api_version", "2");

		url = HttpUtils.buildUrl(url, params);

		gsonRequest = new GsonRequest<SelectionFragResponseModel>(url,SelectionFragResponseModel.class,
				new Response.Listener<SelectionFragResponseModel>() {
			@Override
			public void onResponse(SelectionFragResponseModel response) {
				if(response.status.equals("success")){


					ArrayList<SelectionFragResponseModel.SelectionFragFields> topicInMessageListTemp = response.data;
					// Each topic returned is prepared the same way and starts its own detail
					// screen.
					for(int i = 0; i < topicInMessageListTemp.size(); i++){
						FindMoreContent newsContent = topicInMessageListTemp.get(i).findMoreContent;
						
						// Topics of type "hjz" get isUserWrite "false" and all others get "true";
						// this string is part of the key for the read lookup below.
						if(newsContent.topic_type.equals("hjz")){
							newsContent.isUserWrite = "false";
						}
						else{
							newsContent.isUserWrite = "true";
						}
						// The helper is fetched on the first tap and then reused.
						if(fmOpenHelper == null)
						{
							fmOpenHelper = FM_SQLiteOpenHelper.getInstance(context);

						}
						//是否读过
						Cursor cursor = null;
						try{
							// The topic counts as read when any row matches its articleId and
							// isUserWrite; if the lookup throws, readType is left unchanged.
							cursor = fmOpenHelper.select(newsContent.articleId, newsContent.isUserWrite);
							if(cursor != null){
								if(!cursor.moveToFirst()){ //cursor.moveToFirst()移动到第一行   不为空返回true  
									newsContent.readType = false;
								}
								else
								{
									newsContent.readType = true;
								}
							}

						}catch(Exception E){

						}
						// 是否点赞

						cursor = fmOpenHelper.select_praise(newsContent.articleId);
						// Praise is set the same way from select_praise, and this cursor is closed
						// in the finally block.
						try{

							if(cursor != null){
								if(!cursor.moveToFirst()){ //moveToFirst()移动到第一行   不为空返回true  
									newsContent.praiseType = false;
								}
								else
								{
									newsContent.praiseType = true;
								}
								
							}
						}catch(Exception e){
							e.toString();
						}finally{
							if(cursor != null)
								cursor.close();
						}


						//设置存储位置
						if(newsContent.img_list != null){
							// A local path slot is made for each remote image; topics without
							// images get picType false and no local array.
							newsContent.picPathArrayLocal = new String[newsContent.img_list.length];
						}
						newsContent.picPathArray = newsContent.img_list;
						if(newsContent.picPathArray != null){
							newsContent.picType = true;
						}else{

							newsContent.picType = false;
							newsContent.picPathArrayLocal = null;
						}
						newsContent.copyFromAuthorFields();
						if (newsContent != null) {
							Bundle bundle = new Bundle();
							Intent intent = new Intent(context, TopicDetailsActivity.class); 
							// The detail screen receives position 0, the topic itself, its
							// articleType as the label and "MessageFrag" as the source.
							bundle.putInt("position", 0);
							bundle.putSerializable("topicdatainmessage", newsContent);
							bundle.putString("label", newsContent.articleType);
							bundle.putString("source", "MessageFrag");
							intent.putExtras(bundle); 
							startActivity(intent); 
						}
					}

				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				//请求失败
				GPUtils.toast(context, "无网络连接，请稍后再试");
			}
		});
		// The request is tagged with this activity before it is queued.
		gsonRequest.setTag(this);
		mQueue.add(gsonRequest);
	}

	private class messagesinmyarticalListListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


			getMessageDetailRequest(position);

		}
	}

	@Override
	public void loadMore() {
		// Uses the current messagepage without resetting it, so the reply is appended after the
		// messages already shown.
		getMessageRequest("uppull");

	}
	private View.OnClickListener goBackButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MyMessageActivity.this.finish();
		}
	};
	
}

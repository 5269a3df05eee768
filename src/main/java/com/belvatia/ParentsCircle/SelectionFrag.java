/*
 * Shows the parents-circle article feed: a pull-to-refresh, load-more list with an optional
 * rotating ad pager in its header. onCreateView wires the views and refresh handler, and setView
 * builds the shared article list and its adapter. On each resume the fragment either reloads
 * everything through downLoadData or restores the first page from ACache. downloadArticleData
 * sends a Volley request whose response fills either FindMoreList (articles) or
 * HomeFrag.recommendAdsList (ads), marking each item as read or praised from the SQLite helper.
 * Between onStart and onStop, a single-thread scheduler posts to adsHandler every 3 seconds to
 * advance the pager; GPUtils flags and shared preferences carry the refresh state across screens.
 */
package com.belvatia.ParentsCircle;

import com.belvatia.activity.config.ServerSetting;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.belvatia.GPSqlite.FM_SQLiteOpenHelper;
import com.belvatia.GPUtils.ACache;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.VolleyResponseModel.SelectionFragResponseModel;
import com.belvatia.activity.FindMoreProvince;
import com.belvatia.activity.R;
import com.belvatia.activity.SigninActivity;
import com.belvatia.adapter.NewsAdapter;
import com.belvatia.bean.FindMoreContent;
import com.belvatia.frag.HomeFrag;
import com.belvatia.frag.MyViewPager;
import com.belvatia.http.GsonRequest;
import com.belvatia.http.HttpUtils;
import com.belvatia.utils.ListUtils;
import com.belvatia.utils.StringUtils;
import com.belvatia.view.InformationViewInParentCircle;
import com.belvatia.view.LoadMoreListView;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The list calls loadMore when the user scrolls near its end. The fragment's own
 * setOnSimpleClickListenr is empty; ad taps are handled by AdsImageViewOnClickLostener, which is
 * set on the pager.
 */
public class SelectionFrag extends Fragment  implements LoadMoreListView.LoadMoreHandler,MyViewPager.onSimpleClickListener
{
	public LinearLayout llNetwork;//无网络的时候现实这个
	public TextView networkTextView;
    /**
     * Static so setToStart can scroll the list without an instance; it holds the list of the most
     * recently created view.
     */
    public static  LoadMoreListView myListView = null;
    private NewsAdapter findmoreAdapter = null;//find-more的适配器
    /**
     * Static data source; setView assigns a new list each time the view is created, and the
     * response handler and the cache restore only clear it or add to it.
     */
    public static  ArrayList<FindMoreContent> FindMoreList = null;//find-more的数据源
    private AdvAdapter adsAdapter = null;//find-more上面广告显示部分
    
    private RequestQueue mQueue ;//volley网络的消息队列
    private Handler handler;
    private RelativeLayout refreshHead = null;//获取数据时候出现的head
    /**
     * 1-based page counter. downLoadData resets it to 1 and loadMore increments it; only page 1 is
     * written to the cache.
     */
    private int page = 1;//数据加载的页面
    private Context context;
    private boolean isSuccess = false;
    /**
     * Set by downLoadData so the next article response clears FindMoreList once before adding
     * items, then it is reset.
     */
    private boolean isRefresh = false;
    
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    
    private MyViewPager  mPager ;
    private View mHeadView ;
    
    SelectionFragResponseModel selectinfo;
    private GsonRequest<SelectionFragResponseModel> gsonRequest;
    private ACache mCache;//gson解析返回的数据对象有缓存
    
    private String province;//选择的省
    private String findMoreURL = ServerSetting.url("http://192.168.0.102:9876/topic/get_topic.json");
    private String recommendAdsUrl = ServerSetting.url("http://www.app-server.example/topic_rcmd/getRcmd.json");
    private FM_SQLiteOpenHelper fmOpenHelper;
    /**
     * While true, onResume neither restores the cache nor reloads. onActivityResult, okListener
     * and the one-hour expiry set it back to false.
     */
    private boolean isDialogShowed = false;
    private SQLiteDatabase db = null;
    private ImageLoader imageLoader;
    private int tabIndex;

    private ScheduledExecutorService scheduledExecutorService;
    //切换当前显示的图片
    private Handler adsHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			//没有广告时不轮播
			if (HomeFrag.recommendAdsList.size() == 0) {
				return;
			}
			// Wraps the page index. With 3 ads the sequence is 0, 1, 2, 0, and so on; the size
			// check above keeps the modulo from dividing by zero.
			currentItem = (currentItem + 1)%HomeFrag.recommendAdsList.size();
			//这里当接受到消息的时候
			//1.更新ViewPager中的图片
			adsAdapter.notifyDataSetChanged();
			//2.更新ViewPager的页码
			mPager.setCurrentItem(currentItem);
		}
    	
    };
    private int currentItem = 0;
    /**
     * Updated by the pager's touch listener as it decides whether a gesture is horizontal, and
     * read on ACTION_CANCEL.
     */
    private boolean mIsBeingDragged = true;//判断滑动的事件被广告拦截不
    
    //下拉刷新
	PtrClassicFrameLayout	mPtrFrame;
	private Dialog back_dialog;
	
	//infomation
	 InformationViewInParentCircle infomationstext;
	 View infomationView;
	
	/**
	 * With this constructor tabIndex stays 0, so setView adds the ad header.
	 */
	public SelectionFrag() {
		
	}
	/**
	 * tabIndex selects the tab. Only 0 gets the ad header, and onItemClick reads FindMoreList only
	 * when tabIndex is not 1.
	 */
	public SelectionFrag(int index) {
		this.tabIndex=index;
	}
	 
    /**
     * The order matters: context must be set before the views that take it, and the queue, image
     * loader, cache and preferences must exist before setView, because addHeadView reads
     * preferences and the adapter needs the activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
        View messageLayout = inflater.inflate(R.layout.activity_selection_frag, container, false);
        
        context = getActivity();
        infomationstext=new InformationViewInParentCircle(context);
        
        myListView = (LoadMoreListView)messageLayout.findViewById(R.id.find_more_list);
        refreshHead = (RelativeLayout)messageLayout.findViewById(R.id.rl_find_more_head);
        myListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        
        
     // header
     			mPtrFrame = (PtrClassicFrameLayout) messageLayout.findViewById(R.id.store_house_ptr_frame_in_circle_select);
     			// Pull resistance 1.3. A refresh starts once the pull reaches the header's full
     			// height. The header stays visible until refreshComplete is called by the
     			// response, error or no-network paths.
     			mPtrFrame.setResistance(1.3f);
     			mPtrFrame.setRatioOfHeaderHeightToRefresh(1.0f);
     			mPtrFrame.setDurationToClose(100);
     			mPtrFrame.setDurationToCloseHeader(500);
     			mPtrFrame.setPullToRefresh(true);
     			mPtrFrame.setKeepHeaderWhenRefresh(true);
     			
     			// A pull always triggers a full reload, not a cache restore.
     			mPtrFrame.setPtrHandler(new PtrHandler() {

     				@Override
     				public void onRefreshBegin(PtrFrameLayout frame) {

     					downLoadData();

     				}

     				@Override
     				public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
     					// A pull is allowed only when the list content is scrolled to its top.
     					return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
     				}
     			});
     			
     			
     			// The header is both drawn by the frame and registered to receive its pull-state
     			// callbacks.
     			ParentsCircleListHeaderView header = new ParentsCircleListHeaderView(context);
     			mPtrFrame.setHeaderView(header);
     			mPtrFrame.addPtrUIHandler(header);
     			
        
        
     	//设置loadmoreListener
     	myListView.setLoadMoreHandler(this);
		myListView.setLoadMoreEndPositon(2);

        //初始化volley的请求队列
        mQueue = Volley.newRequestQueue(context);
        
        imageLoader = HttpUtils.getImageLoader();
        
        //初始化handler
        handler = new Handler();
        
        //初始化cache
        mCache = ACache.get(getActivity());
        
        networkTextView=(TextView)messageLayout.findViewById(R.id.find_more_network_text);
        llNetwork=(LinearLayout)messageLayout.findViewById(R.id.find_more_network);
        
        
        // Shared helper used below to look up whether an article was read or praised.
        fmOpenHelper = FM_SQLiteOpenHelper.getInstance(context);//初始化操作数据库对象
        preferences = getActivity().getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();      
        // The static lastUpdateTime is shared with TopicThemeFrag. It defaults to 0 on first run,
        // so the first onResume counts as more than an hour stale.
        TopicThemeFrag.lastUpdateTime = preferences.getLong("lastUpdateTime", 0);//存储数值，判断是否每隔一个小时刷新一次
        
        //设置headview
        setView(inflater);
        	
        return messageLayout;
    }
    
    /**
     * Runs only for tab 0. The ad adapter is sized to the ad count at this moment, and the ads
     * response rebuilds it when the count changes.
     */
    private void addHeadView(LayoutInflater inflater){
    	mHeadView = inflater.inflate(R.layout.fragment_head_view, null);
    	mPager = (MyViewPager) mHeadView.findViewById(R.id.fragment_view_pager);
    	infomationView= (InformationViewInParentCircle) mHeadView.findViewById(R.id.view_infomation);
    	//广告
    	adsAdapter = new AdvAdapter(HomeFrag.recommendAdsList.size());
    	mPager.setAdapter(adsAdapter);
    	mPager.setOnSimpleClickListener(new  AdsImageViewOnClickLostener());
    	// Each event is first passed to the pager's gesture detector so simple taps still reach
    	// the click listener. It then accumulates horizontal and vertical travel to decide who
    	// owns the gesture. Returning false lets the ViewPager also handle the event.
    	mPager.setOnTouchListener(new View.OnTouchListener(){
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			mPager.getGestureDetector().onTouchEvent(event);
    			float x = event.getRawX();
    	        float y = event.getRawY();
    	        
    	        switch (event.getAction()) {
    	        // There is no break here, so DOWN falls into the MOVE code with zero differences.
    	        case MotionEvent.ACTION_DOWN:
    	            // Remember where the motion event started
    	            xDistance = yDistance = 0f;
    	            mLastMotionX = x;
    	            mLastMotionY = y;
    	        case MotionEvent.ACTION_MOVE:
   	            float xDiff = Math.abs(x - mLastMotionX);
   	            float yDiff = Math.abs(y - mLastMotionY);
   	            
   	            xDistance += xDiff;
   	            yDistance += yDiff;
   	            float vflag = xDistance - yDistance;
   	            // The epsilon test covers ACTION_DOWN, where both distances are 0, so the pager
   	            // claims the gesture from the start. For example, moves of dx=10 and dy=3 give 10
   	            // > 3, which blocks the parent from intercepting.
   	            if(xDistance > yDistance || Math.abs(xDistance - yDistance)<0.00001f){
   	            	mIsBeingDragged = true;
   	            	// Only this branch moves the reference point. After a vertical step, later
   	            	// differences are still measured from the last point kept here.
   	            	mLastMotionX = x;
   	            	mLastMotionY = y;
   	            	//不允许parent的viewPager拦截消息事件
   	            	v.getParent().requestDisallowInterceptTouchEvent(true);
   	            }else{
   	            	mIsBeingDragged = false;
   	            	v.getParent().requestDisallowInterceptTouchEvent(false);
   	            }
   	            
   	            break;
    	        case MotionEvent.ACTION_CANCEL:
    	            if (mIsBeingDragged) {
    	            	//允许parent的viewPage拦截消息事件
    	            	v.getParent().requestDisallowInterceptTouchEvent(false);
    	            }

    	            break;
    	        }
    			return false;
    		}
    	
    	});
    	
    	// Both branches tag the list with the pager and add the same non-selectable header.
    	// Without ads the pager is hidden until an ads response brings items. The label falls back
    	// to a fixed default when none is stored.
    	if(HomeFrag.recommendAdsList.size()!=0){
	    	
	    	myListView.setTag(mPager);
			myListView.addHeaderView(mHeadView,null,false);
			adsAdapter.notifyDataSetChanged();
			
			// The information view is forced visible here only; without ads it becomes visible
			// when a response stores a non-empty label.
			infomationView.setVisibility(View.VISIBLE);
			String infomation=preferences.getString("infomationLable", "");
			if (StringUtils.isEmpty(infomation)) {
				infomation = "北京小升初";
			}
			// The label is written through a static TextView field of
			// InformationViewInParentCircle.
			InformationViewInParentCircle.tvInfomationLable.setText(infomation);
	    	
    	}
    	else{   		
    		
			myListView.setTag(mPager);
			myListView.addHeaderView(mHeadView,null,false);
			mPager.setVisibility(View.GONE);
			adsAdapter.notifyDataSetChanged();
			
			String infomation=preferences.getString("infomationLable", "");
			if (StringUtils.isEmpty(infomation)) {
				infomation = "北京小升初";
			}
			InformationViewInParentCircle.tvInfomationLable.setText(infomation);
    	}
    	
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
   
    
	/**
	 * resultCode 20 is the province picker's reply to the request that chooseListener starts with
	 * code 100, and data must then carry a "province" extra. The province is stored as both the
	 * current and last location, and commit writes it synchronously.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		//20是由findMoreProvince中返回来的
		if(20==resultCode){
			province = data.getExtras().getString("province");
			//更新地区信息
			GPUtils.location = province;
			GPUtils.lastLocation = province;
			editor.putString("location",GPUtils.location);
			editor.putString("lastLocation",GPUtils.location);
			editor.commit();
			
			//重新加载家长圈数据,根据地区信息
			isDialogShowed = false;
			if(null != back_dialog){
				back_dialog.dismiss();
			}
			refreshHead.setVisibility(View.VISIBLE);
			// Re-runs the cache-or-reload decision of a normal resume, now with isDialogShowed
			// false.
			this.onResume();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onEvent(context, "ShowParentCircleFrag");

		//判断上次存储数据时间距当前时间是否已经超过1小时，如果超过一个小时，就需求更新
		long updateTime = System.currentTimeMillis();//当前时间(毫秒)
		// Elapsed milliseconds divided by 3600000 with integer division, so only a full hour
		// counts. From 10:00:00.000 to 10:59:59.999 gives 3599999/3600000 = 0 and no refresh; at
		// 11:00:00 it gives 1. The new time is stored in preferences after the next successful
		// article load.
		if((updateTime-TopicThemeFrag.lastUpdateTime)/3600000>=1){
			// Logs the difference of hour buckets, which can be 1 even when the condition above
			// was false.
			Log.e("time_after", ""+(updateTime/3600000-TopicThemeFrag.lastUpdateTime/3600000));
			TopicThemeFrag.lastUpdateTime = updateTime;
			GPUtils.isNewFindMore = 1;
			isDialogShowed = false;
		}

		// An upgrade flag forces a full reload regardless of the other flags.
		if (GPUtils.isUpgrad== true) {
			downLoadData();
		}else{
			
			//无需刷新，从缓存读取数据
			if(GPUtils.isNewFindMore == 0 && (!isDialogShowed)){
				downloadArticleData("ads");
				//准备缓存数据
				String findMoreListSize = mCache.getAsString("FindMoreListSize");
				if(null != findMoreListSize){
					// The stored size is parsed on every pass of the loop; a non-numeric value
					// throws NumberFormatException.
					for(int i = 0;i<Integer.parseInt(findMoreListSize);i++){
						 boolean isDuplicated = false;
						FindMoreContent myContent = (FindMoreContent)mCache.getAsObject("FindMoreList" + i);
						 if(null != myContent){
							 int size = FindMoreList.size();
							 for(int j = 0;j<size;j++){
								 FindMoreContent contentInList = FindMoreList.get(j);
								 if(myContent.articleId.equalsIgnoreCase(contentInList.articleId)){
									 isDuplicated = true;
								 }
							 }
							 if(!isDuplicated){
								 System.out.println("~~~~~~~~~~~从缓存里读出list条目~~~~~~~~~~~~~");
								 FindMoreList.add(myContent);
							 }
						 }
					}
					
					// Re-derives the read and praised flags for every listed item, including items
					// that were already there, from the current database rows.
					int size = FindMoreList.size();
					for(int j=0;j<size;j++){
						 FindMoreContent contentInList = FindMoreList.get(j);
						//判断是否被阅读过
						if(null == fmOpenHelper){
							 fmOpenHelper = FM_SQLiteOpenHelper.getInstance(context);
						}
						fmOpenHelper.onCreate(db);
						Cursor cursor = fmOpenHelper.select(
								contentInList.articleId,
								contentInList.isUserWrite);
						try {
							// readType is true exactly when the lookup returns at least one row;
							// an exception inside leaves the flag unchanged.
							if (!cursor.moveToFirst()) {
								contentInList.readType = false;
							} else {
								contentInList.readType = true;
							}
						} catch (Exception e) {

						} finally {
							if (null != cursor) {
								cursor.close();
							}
						}

						//判断是否已经被点赞过
						Cursor cursor2 = fmOpenHelper
								.select_praise(contentInList.articleId);
						
						if (null != cursor2) {
							try {
								if (!cursor2.moveToFirst()) {
									contentInList.praiseType = false;
								} else {
									contentInList.praiseType = true;// 已经点赞了
								}
							} catch (Exception e) {
							} finally {
								// 关闭游标
								if (null != cursor2) {
									cursor2.close();
								}
							}
						}
					}			
					findmoreAdapter.notifyDataSetChanged();
					}
			}else if((GPUtils.isNewFindMore == 1) && (!isDialogShowed)){
				refreshHead.setVisibility(View.VISIBLE);
				myListView.smoothScrollToPosition(0);
				downLoadData();
				findmoreAdapter.notifyDataSetChanged();
			}else if(isDialogShowed == true){
				
			}
		}
	}
	
	/**
	 * Removes the cached items with indexes 0 to 9. It resets paging and sets isRefresh, and
	 * clears isNewFindMore before the requests so the next resume does not reload again. The ads
	 * picture directory is found by replacing "/wrongpic" in the app path and then deleted. The
	 * ads and article requests are sent together, and their responses can arrive in either order.
	 */
	private void downLoadData(){
		if(GPUtils.isNetworkAvailable(context)){
			//从缓存里清除数据
			for(int i=0;i<10;i++){
				mCache.remove("FindMoreList"+i);
			}
			page=1;//重新下载数据,把page置为1
			isRefresh = true;
			GPUtils.isNewFindMore = 0;
			
			llNetwork.setVisibility(View.GONE);
			
			File dest_adspic_directory = new File(GPUtils.getAppPath().replace("/wrongpic", "/Adspic"));
			GPUtils.deleteDir(dest_adspic_directory);
			//下载文章
			downloadArticleData("ads");
			downloadArticleData("article");
			//判断还原pushRefresh的数值
			GPUtils.isnotfrompush=true;
		}else{
			// Without network it only shows the offline banner and ends the refresh animation; the
			// list keeps its current content.
			llNetwork.setVisibility(View.VISIBLE);
			GPUtils.toast(context, "无网络连接，请稍后再试");
			networkTextView.setText("网络未连接，家长圈未加载");
			refreshHead.setVisibility(View.GONE);
			mPtrFrame.refreshComplete();
		}
	}
	
    //下载文章(包括广告文章--ads，普通文章--article)
    private void downloadArticleData(String type){
    	if(GPUtils.isNetworkAvailable(context)){
    		HashMap<String, String> paramasMap = new HashMap<String, String>();

    		try {
    			paramasMap.put("location", URLEncoder.encode(GPUtils.location,"UTF-8"));
    			paramasMap.put("grade",URLEncoder.encode(GPUtils.grade, "UTF-8"));
    		} catch (UnsupportedEncodingException e1) {
    			e1.printStackTrace();
    		}
    		String selectionFragURL;
    		if(!type.equals("ads")){
    			//拼接参数
    			try {
		    			paramasMap.put("page", URLEncoder.encode(Integer.toString(page), "UTF-8"));
		    			paramasMap.put("api_version",URLEncoder.encode("2", "UTF-8"));
    			} catch (UnsupportedEncodingException e) {
	    			e.printStackTrace();
    			}
    			selectionFragURL=HttpUtils.buildUrl(ServerSetting.url("http://www.app-server.example/topic/get_topic.json"), paramasMap);
    		}
    		else{
    			//拼接参数
    			try {
		    			paramasMap.put("page", URLEncoder.encode(Integer.toString(page), "UTF-8"));
		    			paramasMap.put("api_version",URLEncoder.encode("2", "UTF-8"));
    			} catch (UnsupportedEncodingException e) {
	    			e.printStackTrace();
    			}
    			selectionFragURL=HttpUtils.buildUrl(ServerSetting.url("http://www.app-server.example/topic_rcmd/getRcmd.json"), paramasMap);
    		}
    	    //发送volly请求
    	    gsonRequest = new GsonRequest<SelectionFragResponseModel>(selectionFragURL, SelectionFragResponseModel.class,
    	    		new Response.Listener<SelectionFragResponseModel>() {
    	    	@Override
    	    	public void onResponse(SelectionFragResponseModel response) {
    	    		//请求成功
    	    		if(response.status.equals("success")){
    	    			// An empty data list tells the list there is nothing more to load. A
    	    			// status other than "success" only ends the refresh.
    	    			if(!ListUtils.isEmpty(response.data)){
    	    				
    	    				if (response.news!=null) {
							editor.putString("infomationLable", response.news.label);
							editor.putString("infomationTitle", response.news.title);
							
							if (!TextUtils.equals(preferences.getString("infomationLable", ""), "")) {
								infomationView.setVisibility(View.VISIBLE);
							}
							String infomation=preferences.getString("infomationLable", "");
							if (StringUtils.isEmpty(infomation)) {
								infomation = "北京小升初";
							}
							InformationViewInParentCircle.tvInfomationLable.setText(infomation);
							editor.commit();
    	    				}

    	    				ArrayList<FindMoreContent> list = new ArrayList<FindMoreContent>();
    	    				ArrayList<SelectionFragResponseModel.SelectionFragFields> FindMoreListTemp = response.data;
    	    				// A first article page records its size for the cache restore in
    	    				// onResume and clears FindMoreList. An ads response instead clears the
    	    				// shared ad list before refilling it.
    	    				if(!type.equals("ads")){
    	    					if(page==1){
    	    						mCache.put("FindMoreListSize",FindMoreListTemp.size()+"");
    	    						FindMoreList.clear();
    	    					}
    	    					if(isRefresh){
    	    						FindMoreList.clear();
    	    					 	isRefresh = false;
    	    				 	}
    	    				}else{
    	    					HomeFrag.recommendAdsList.clear();
    	    				}
    	    				ArrayList<SelectionFragResponseModel.SelectionFragFields> listFields = new ArrayList<SelectionFragResponseModel.SelectionFragFields>();
    	    				
    	    				for(int i=0;i<FindMoreListTemp.size();i++){
    	    					FindMoreContent newsContent = FindMoreListTemp.get(i).findMoreContent;
    	    					// topic_type "hjz" marks a non-user article. The resulting string
    	    					// is passed to the read lookup together with the id.
    	    					if(newsContent.topic_type.equals("hjz")){
    	    						newsContent.isUserWrite = "false";
    	    					}else{
    	    						newsContent.isUserWrite = "true";
    	    					}

    	    					//判断是否被阅读过
    	    					if(null == fmOpenHelper){
    	    						 fmOpenHelper = FM_SQLiteOpenHelper.getInstance(context);
    	    					}
    	    					try {
    	    						 Cursor cursor = fmOpenHelper.select(newsContent.articleId,newsContent.isUserWrite);
    	    						 if (null != cursor){
    	    							 if (!cursor.moveToFirst()) {
    	    								 newsContent.readType = false;
    	    							 }else{
    	    								 newsContent.readType = true;
    	    							}
    	    							 cursor.close();
    	    						}
    	    					} catch (Exception e2) {
    	    					}
    	    					
    	    					// 判断是否已经被点赞过
    	    					Cursor cursor2 = fmOpenHelper.select_praise(newsContent.articleId);
    	    					
    	    					if (null != cursor2) {
    	    						try {
    	    							if (!cursor2.moveToFirst()) {
    	    								newsContent.praiseType = false;
    	    							} else {
    	    								newsContent.praiseType = true;
    	    							}
    	    						} catch (Exception e) {
    	    							e.toString();
    	    						} finally {
    	    							// 关闭游标
    	    							if (null != cursor2) {
    	    								cursor2.close();
    	    							}
    	    						}
    	    					}
    	    					
    	    					//如果是普通文章
    	    					if(!type.equals("ads")){	    	
    	    						// The local path array has one slot per image and is dropped
    	    						// when there are none. picType is false for a null or empty
    	    						// img_list.
    	    						newsContent.picPathArrayLocal = newsContent.img_list == null ? null : new String[newsContent.img_list.length];
    	    						newsContent.picPathArray = newsContent.img_list;
    	    						
    	    						if(newsContent.picPathArray==null||newsContent.picPathArray.length==0)
    	    						{
    	    							newsContent.picType = false;//看是否存在图片
    	    							newsContent.picPathArrayLocal = null;
    	    						}
    	    						else
    	    						{
    	    							newsContent.picType = true;
    	    						}
    	    					}
    	    					
    	    					newsContent.copyFromAuthorFields();
    	    					
    	    					// Articles are appended only if their id is not already listed.
    	    					// First-page items are cached under their index in the response,
    	    					// so an item skipped as a duplicate is still cached. For example,
    	    					// item i=2 goes to key "FindMoreList2".
    	    					if(!type.equals("ads")){
    	    						GPUtils.isNewFindMore = 0;
	    							refreshHead.setVisibility(View.GONE);
	    							adsAdapter.notifyDataSetChanged();
	    							
	    							isSuccess = true;
	    							boolean isDuplicated = false;
	    							for(int j = 0;j<FindMoreList.size();j++){
	    								if(newsContent.articleId.equalsIgnoreCase(FindMoreList.get(j).articleId)){
	    									isDuplicated = true;
	    								}
	    							}
	    							if(!isDuplicated){
	    								FindMoreList.add(newsContent);
	    							}
	    							if(page==1){//只缓存第一页的
	    								mCache.put("FindMoreList"+i, newsContent);
	    							}
	    						}
	    						else{ //广告列表
	    							HomeFrag.recommendAdsList.add(newsContent);
	    							FindMoreListTemp.get(i).copyFromAdsFields();
	    						}
	    	    			}    					
    	    			}else{
    	    				myListView.notifyDataLoadEnd();
    	    			}
    	    			
    	    			// These steps run only when the article response had data.
    	    			if(!type.equals("ads")){
    	    				myListView.notifyDataLoadComplete();
    	    				findmoreAdapter.notifyDataSetChanged();//加载完了之后要更新界面
    	    				
    	    				// ispushuse用于从推送进来时开启直接进入文章详情页
							if (GPUtils.ispushuse&& FindMoreList != null && FindMoreList.size() != 0) {
								GPUtils.ispushuse = false;//已经用了就恢复为初始值
								Bundle bundle = new Bundle();
								Intent intent = new Intent(context,TopicDetailsActivity.class);
								bundle.putInt("position", 0);
								bundle.putString("label", FindMoreList.get(0).articleType);
								bundle.putString("source", "SelectionFrag");
								intent.putExtras(bundle);
								startActivity(intent);
							}
    	    				
							// Records the refresh time, the stored last update time and the grade
							// just used, then ends the pull animation.
							String timeStr = GPUtils.getCurrentTime();
							GPUtils.lastGrade = GPUtils.grade;
							editor.putString("findMoreFreshTime", timeStr);
							editor.putLong("lastUpdateTime", TopicThemeFrag.lastUpdateTime);
							editor.putString("lastGrade", GPUtils.lastGrade);
							editor.commit();
							GPUtils.freshTime = timeStr;
							mPtrFrame.refreshComplete();
						}else{
    	    				//广告数据，更新广告栏
    	    				if(HomeFrag.recommendAdsList.size()!=0){
    	    					mPager.setVisibility(View.VISIBLE);
    	    				}
    	    				// The adapter is rebuilt because AdvAdapter fixes its page count at
    	    				// construction.
    	    				adsAdapter = new AdvAdapter(HomeFrag.recommendAdsList.size());
    	    			    mPager.setAdapter(adsAdapter);
    	    			    adsAdapter.notifyDataSetChanged();
							findmoreAdapter.notifyDataSetChanged();
						}
    	    		}else{
    	    			mPtrFrame.refreshComplete();
    	    		}
    	    	}

    	    }, new Response.ErrorListener() {
    	    	@Override
    	    	public void onErrorResponse(VolleyError error) {
    	    		// On a network or parse error the pull animation ends and the list is told
    	    		// that loading failed.
    	    		mPtrFrame.refreshComplete();
					myListView.notifyDataLoadError();
    	    	}
    	    });
    	    gsonRequest.setTag(this);
    		mQueue.add(gsonRequest);
    	}
    	else{
			llNetwork.setVisibility(View.VISIBLE);
    		GPUtils.toast(context, "无网络连接，请稍后再试");
    		networkTextView.setText("网络未连接，家长圈未加载");
    		refreshHead.setVisibility(View.GONE);
			mPtrFrame.refreshComplete();
    	}
    }
    
    /**
     * The header must be added before setAdapter, which older ListView versions require for header
     * views. The adapter is given the newly created FindMoreList.
     */
    private void setView(LayoutInflater inflater){
    	//listview的子条目点击事件
        myListView.setOnItemClickListener(new findMoreListListener());
        
        //设置findmorelist的数据源-----没有数据在缓存里
        FindMoreList = new ArrayList<FindMoreContent>();
        
        //获取手机尺寸
        DisplayMetrics dm = new DisplayMetrics();  
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);  
        int heightPixels = dm.heightPixels; 
      
        //设置适配器
        findmoreAdapter = new NewsAdapter(getActivity(),FindMoreList,"SelectionFrag");
        if (tabIndex==0) {//精选页才有广告头
        	 addHeadView(inflater);
		}      
        myListView.setAdapter(findmoreAdapter);
               
        if(!GPUtils.isNetworkAvailable(context)){
			llNetwork.setVisibility(View.VISIBLE);
        	GPUtils.toast(context, "无网络连接，请稍后再试");
    		networkTextView.setText("网络未连接，家长圈未加载");
        	refreshHead.setVisibility(View.GONE);
			mPtrFrame.refreshComplete();
        }else{
			llNetwork.setVisibility(View.GONE);
        }
        
    }
    
	/**
	 * Scrolls the most recently created list to the top; it does nothing before any view has been
	 * created.
	 */
	public static void setToStart(){
		if(null!=myListView){
			myListView.smoothScrollToPosition(0);
		}
	}
    
    //list的点击事件
    private class findMoreListListener implements AdapterView.OnItemClickListener
    {
		/**
		 * position counts header rows, so the header count is subtracted. With the ad header,
		 * tapping position 3 opens FindMoreList index 2. Articles in url format open
		 * SigninActivity with their URL; all others open TopicDetailsActivity.
		 */
		public void onItemClick(AdapterView<?> parent, View view,int position, long id)
		{     
			MobclickAgent.onEvent(context, "P_E_Click_UserTopic");
			Intent intent = new Intent();
			RelativeLayout itemRelative = (RelativeLayout)view;
			RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.praise_relative);
			int headcount = myListView.getHeaderViewsCount();
			ImageButton button = (ImageButton)itemRelative.findViewById(R.id.iv_find_more_item_pic_like);
			TextView  view1 = (TextView)itemRelative.findViewById(R.id.tv_find_more_item_pic_like);
			FindMoreContent praiseContent = null;
			
			Bundle bundle = new Bundle();
			if(tabIndex!=1){
				 bundle.putInt("position", position-headcount);
				 bundle.putString("label", FindMoreList.get(position-headcount).articleType);
				 praiseContent = FindMoreList.get(position-headcount);
			}
			
			bundle.putString("source", "SelectionFrag");
			if(praiseContent.articleFormat.equals("url")){
				bundle.putString("articleUrl", praiseContent.articleUrl);
				 intent.setClass(context,SigninActivity.class);
			}else{
				 intent.setClass(context,TopicDetailsActivity.class);
			}
			intent.putExtras(bundle);
			startActivity(intent);
		}
    }

    private class chooseListener implements View.OnClickListener
    {
    	public void onClick(View v)
    	{
    		// Request code 100; the reply is matched in onActivityResult by resultCode 20.
    		Intent intent = new Intent(context,FindMoreProvince.class);
    		startActivityForResult(intent, 100);
    	}
    }
    
    private class okListener implements View.OnClickListener
    {
    	public void onClick(View v)
    	{
    		// Clears the dialog flag so later resumes work again, shows the loading head, reloads,
    		// then dismisses the dialog.
    		isDialogShowed = false;
			refreshHead.setVisibility(View.VISIBLE);
    		downLoadData();
    		back_dialog.dismiss();
    	}
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The database is closed only if one was opened.
		if (null != db) {
			db.close();
		}
		adsAdapter.notifyDataSetChanged();
	}
    /**
     * position is an index into HomeFrag.recommendAdsList. adsType "1" opens SigninActivity with
     * the ad URL. Any other type opens topic details; "2" and "3" set different sources, and any
     * other value sets no source.
     */
    public class AdsImageViewOnClickLostener implements MyViewPager.onSimpleClickListener
    {
			@Override
			public void setOnSimpleClickListenr(int position) {
				if(HomeFrag.recommendAdsList.get(position).adsType.equals("1")){//正常广告跳页
					Intent intent = new Intent();
					intent.putExtra("source","ads");
					intent.putExtra("ads_url",HomeFrag.recommendAdsList.get(position).adsUrl);
					intent.setClass(getActivity(),SigninActivity.class);
					getActivity().startActivity(intent);
				}else{//是话题
					Intent intent = new Intent(context,TopicDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("position",position);
					bundle.putString("label", HomeFrag.recommendAdsList.get(position).articleType);
					if(HomeFrag.recommendAdsList.get(position).adsType.equals("2")){
						bundle.putString("source", "AdsArticleHjz");
					}else if(HomeFrag.recommendAdsList.get(position).adsType.equals("3")){
						bundle.putString("source", "AdsArticleUser");
					}
					intent.putExtras(bundle);
					startActivity(intent);
				}
				
			}
    }
		
	/**
	 * Touch-tracking state for the pager listener in addHeadView; the distances reset on each
	 * ACTION_DOWN.
	 */
	private float mLastMotionX;
	private float mLastMotionY;
	private float xDistance, yDistance;
    /**
     * Inflates nSize page views up front and reuses them. The count never changes afterwards, so a
     * new adapter is needed whenever the number of ads changes.
     */
    public class AdvAdapter extends PagerAdapter{

    	private List<View> mList = new ArrayList<View>();
		public AdvAdapter(int nSize){
    		for(int i=0; i<nSize; i++){
    			View item = LayoutInflater.from(context).inflate(R.layout.ads_item, null);
    			mList.add(item);
    		}
    	}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Marks every page as changed, so notifyDataSetChanged destroys and re-instantiates
			// all pages.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			((ViewPager)container).removeView(mList.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
			
		}

		/**
		 * Binds the ad at the same index. An empty title is hidden with INVISIBLE, keeping its
		 * space, while a null title leaves the text visible. The view is removed before it is
		 * added because a reused View cannot have two parents.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mList.get(position);
			NetworkImageView image = (NetworkImageView) view.findViewById(R.id.image);
			TextView text_view = (TextView) view.findViewById(R.id.ads_tv);
			if(HomeFrag.recommendAdsList.size()!=0){
				image.setVisibility(View.VISIBLE);
				image.setDefaultImageResId(R.drawable.preloading);
				image.setErrorImageResId(R.drawable.preloading);
				if (HomeFrag.recommendAdsList.get(position).adsImgUrl != null) {
					image.setImageUrl(HomeFrag.recommendAdsList.get(position).adsImgUrl, imageLoader);
				}
				if (null != HomeFrag.recommendAdsList.get(position).adsTitle&&(HomeFrag.recommendAdsList.get(position).adsTitle.equals(""))) {
					text_view.setVisibility(View.INVISIBLE);
				}else{
					text_view.setVisibility(View.VISIBLE);
					text_view.setText(HomeFrag.recommendAdsList.get(position).adsTitle);
				}
			}
			container.removeView(mList.get(position));
			container.addView(mList.get(position));
			return mList.get(position);
		}
    }
	
	/**
	 * Empty implementation required by the interface; the pager's clicks go to
	 * AdsImageViewOnClickLostener.
	 */
	@Override
	public void setOnSimpleClickListenr(int position) {
		
	}
	
	/**
	 * Pairs with onStart: the header is hidden and this start's scheduler is shut down, which
	 * stops the rotation.
	 */
	@Override
	public void onStop() {
		super.onStop();
		mHeadView.setVisibility(View.GONE);
		scheduledExecutorService.shutdown();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (mHeadView.getVisibility()==View.GONE) {
			mHeadView.setVisibility(View.VISIBLE);
		}
        // A new scheduler on each start; the first tick comes after 1 second and then every 3
        // seconds.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3, TimeUnit.SECONDS);
	}
	
	/**
	 * Runs on the scheduler thread and only posts a message, so the view changes happen in
	 * adsHandler.
	 */
	private class ScrollTask  implements Runnable{
        public void run() {
        	synchronized (mPager) {
        		adsHandler.obtainMessage().sendToTarget();
        	}
        }
    }
	
	/**
	 * Requests the next article page. Pages after the first are appended and not cached. Without
	 * network it only ends the refresh animation.
	 */
	@Override
	public void loadMore() {
		if(GPUtils.isNetworkAvailable(context)){
			page++;
			downloadArticleData("article");
		}else{

			mPtrFrame.refreshComplete();
		}
	}
}

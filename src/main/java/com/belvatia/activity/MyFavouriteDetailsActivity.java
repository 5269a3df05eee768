/*
 * Shows one article in a WebView and lets the user like it, share it or open its discussion. The
 * article object is fetched by index from a static list, either the find-more fragment's or the
 * favourites activity's, depending on the "source" extra. It is then changed in place, so its like
 * count, liked flag and upload flag are updated on the same object that list holds. Liking stores
 * the article in SQLite through the helper and posts its id to the like endpoint in a background
 * task. Unliking deletes the SQLite row and lowers the count locally, with no server call.
 */
package com.belvatia.activity;

import com.belvatia.activity.config.ServerSetting;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.belvatia.GPSqlite.FM_SQLiteOpenHelper;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.bean.Content;
import com.belvatia.bean.FindMoreContent;
import com.belvatia.frag.FindMoreFrag;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFavouriteDetailsActivity extends Activity{
	
//	control declaration
	private Context context = null;
	private ImageView shareImageView = null;
	private ImageView goBackImageView = null;
	private RelativeLayout numOfLikeRelativeLayout = null;
	private ImageView numOfLikeImageView = null;
	private RelativeLayout numOfDiscussRelativeLayout = null;
	private TextView numOfDiscussTextView = null;
	private WebView wvFavouriteDetails = null;
	private webTaskForUpLoad asyncWebkForUpLoad = null;
	/**
	 * Target of the like POST in doInBackground, which sends a single multipart part "tid" holding
	 * the article id.
	 */
	private String likePATH = ServerSetting.url("http://203.0.113.15:9876/like/like.json");
	
	/**
	 * Selects which static list FindContent is read from; only the exact string "FindMoreFrag"
	 * selects the fragment's list.
	 */
	private String source;
	/**
	 * Index into whichever list source selected; it is also forwarded to DiscussesActivity.
	 */
	private int position;
	/**
	 * Read as an int extra but passed on to DiscussesActivity as a string under "page".
	 */
	private int articalpage;
	private String findflag;
	private int findpos;
	
	private FM_SQLiteOpenHelper fmOpenHelper;
	/**
	 * Shared reference to the list entry, not a copy, so every mutation below is seen through that
	 * list.
	 */
	private FindMoreContent FindContent = null;
	/**
	 * Replaced with a new empty list on every onCreate.
	 */
	public static ArrayList<FindMoreContent> CommentList = null;
	/**
	 * Static, so the one-second share window spans all instances of this activity.
	 */
	private static long lastShareClickTime;
	private String getCommentURL = ServerSetting.url("http://203.0.113.15:9876/comment/get_comment.json");
	@Override ///initialization
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_favourite_details);
		context = MyFavouriteDetailsActivity.this;
		ActionBar actionBar = getActionBar();
	    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	    actionBar.setCustomView(R.layout.action_bar_my_favourite_details);
	    ShareSDK.initSDK(context);
		shareImageView = (ImageView) findViewById(R.id.tv_my_favourite_details_share);
		goBackImageView = (ImageView) findViewById(R.id.iv_my_favourite_details_go_back);
		numOfLikeRelativeLayout = (RelativeLayout) findViewById(R.id.rl_my_favourite_details_of_like);
		numOfLikeImageView = (ImageView) findViewById(R.id.iv_my_favourite_details_num_of_like);
		numOfDiscussRelativeLayout = (RelativeLayout) findViewById(R.id.rl_my_favourite_details_of_discuss);
		numOfDiscussTextView = (TextView)findViewById(R.id.tv_my_favourite_details_num_of_discuss);
		wvFavouriteDetails = (WebView) findViewById(R.id.wv_my_favourite_details);///load content of article
		wvFavouriteDetails.getSettings().setJavaScriptEnabled(true);
		WebSettings webSettings = wvFavouriteDetails.getSettings();
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		
		shareImageView.setOnClickListener(shareImageViewListener);
		goBackImageView.setOnClickListener(goBackImageViewListener);
		numOfLikeRelativeLayout.setOnClickListener(numOfLikeListener);
		numOfDiscussRelativeLayout.setOnClickListener(numOfDiscussListener);
		
		// The intent must carry extras with a "source" string, otherwise getString returns null
		// and the equals call below throws.
		Intent myFavouriteIntent = getIntent();
		Bundle bundle = myFavouriteIntent.getExtras();
		source = bundle.getString("source");
		position = (int) bundle.getInt("position");
		articalpage = bundle.getInt("page");
		
		// Any other source value reads the favourites list; position must be a valid index there
		// or get throws.
		if(source.equals("FindMoreFrag")){///judge which page the article comes from
			FindContent = FindMoreFrag.FindMoreList.get(position);
		}
		else{
			FindContent = MyFavouriteActivity.MyFavouriteList.get(position);
		}
		
		fmOpenHelper = FM_SQLiteOpenHelper.getInstance(context);
		SQLiteDatabase db = null;
		fmOpenHelper.onCreate(db);
		// The asset folder as base URL lets relative references inside the article HTML resolve
		// against files bundled in the app.
		wvFavouriteDetails.loadDataWithBaseURL("file:///android_asset/mathquill/", FindContent.text, "text/html", "utf-8", "");
		judgeisliked();///judge whether it was liked
		CommentList = new ArrayList<FindMoreContent>();
	}
	@Override
	protected void onResume(){
		super.onResume();
		// Runs on every resume, so the label shows whatever discussNum holds at that moment: "12"
		// gives 大家在讨论(12), while exactly "0" gives the bare label.
		if (!FindContent.discussNum.equals("0")){
			numOfDiscussTextView.setText("大家在讨论("+FindContent.discussNum+")");
		}
		else{
			numOfDiscussTextView.setText("大家在讨论");
		}
	}
	
	
	private OnClickListener numOfLikeListener = new OnClickListener(){
		@Override
		public void onClick(View v) {///click like,add to 我喜欢
			// readType serves as the liked flag here: true means the article is currently liked.
			if (FindContent.readType){
				FindContent.readType = false;
				// likeNum is kept as a string; a non-numeric value makes parseInt throw. For
				// example "5" becomes "4".
				int i = Integer.parseInt(FindContent.likeNum);
				i = i-1;
				FindContent.likeNum = "" + i;
				GPUtils.toast(context, "已取消我喜欢");///toast display 已取消我喜欢
				SQLiteDatabase db = null;
				fmOpenHelper.onCreate(db);
				fmOpenHelper.delete(FindContent.articleId);///SQLite delete
				
				if(source.equals("MyFavouriteActivity")){///as user clicks like button in favourite list
					MyFavouriteActivity.MyFavouriteList.get(position).readType = false;
				}
				
			}
			else{
				MobclickAgent.onEvent(context,"LikeButton");///umeng SDK
				FindContent.readType = true;
				int i = Integer.parseInt(FindContent.likeNum);
				i = i+1;
				FindContent.likeNum = "" + i;
				GPUtils.toast(context, "已添加至我喜欢");///toast display 已添加至我喜欢
				SQLiteDatabase db = null;
				fmOpenHelper.onCreate(db);
				
				// Inserting only when the select returns no row keeps a single SQLite row per
				// articleId even after repeated like and unlike cycles.
				Cursor fmpointer = fmOpenHelper.select_upgrade(FindContent.articleId);///SQLite select
				if (fmpointer.moveToFirst()== false){///the item unexist in SQLite
					GPUtils.insertSQLite(FindContent);///SQLite insert
				}
				
				
				if (fmpointer != null){
					fmpointer.close();
				}
				if (fmOpenHelper != null){
					fmOpenHelper.closeDB();
				}
				
				// uploadType becomes true only after a "success" response, so each later like
				// posts again until one upload succeeds.
				if(!FindContent.uploadType){///upload like data
					UpLoad();
				}
				
			}
			// Redraws the icon from the flag that was just toggled.
			judgeisliked();///judge whether it was loved
		}
	};
	
	private OnClickListener numOfDiscussListener = new OnClickListener(){
		@Override
		public void onClick(View v) {///jump to DiscussesActivity
			MobclickAgent.onEvent(context, "DiscussButton");///umeng statistic
			// Opening the discussion requires an active network; otherwise only a toast is shown.
			boolean internetStatus = GPUtils.isNetworkAvailable(context);
			if(internetStatus){
				Intent MyFavouriteDetailsIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("page", Integer.toString(articalpage));///page
				bundle.putString("articleId", FindContent.articleId);///articleId
				bundle.putString("discussNum", FindContent.discussNum);///number of comment
				// The key says FindMore, but the value is the index in whichever list source
				// selected.
				bundle.putInt("FindMoreListPosition", position);///FindMore position
				MyFavouriteDetailsIntent.putExtras(bundle);
				MyFavouriteDetailsIntent.setClass(context,DiscussesActivity.class);///jump to DiscussesActivity
				startActivity(MyFavouriteDetailsIntent);
			}
			else{
				GPUtils.toast(context, "无网络连接，请稍后再试");
			}
			
		}
	};

	private OnClickListener goBackImageViewListener = new OnClickListener(){
		@Override
		public void onClick(View v) {///click go back 
			onBackPressed();
		}
	};
	
	private OnClickListener shareImageViewListener = new OnClickListener(){
		@Override
		public void onClick(View v) {///click share
			if (!isShareFastDoubleClick()){///忽略重复点击
				String File_Path = GPUtils.getSharePicPath();
				// Shares the launcher icon file from the directory GPUtils reports for share
				// pictures.
				String picPath = File_Path + "/ic_launcher.png";
				// The article id is appended directly after the "tid=" query parameter of the
				// share page.
				String shareUrl = ServerSetting.url("http://203.0.113.15:9876/share/share_topic.html?tid=")+FindContent.articleId;///share url
				   
		        OnekeyShare oks = new OnekeyShare();
		        //关闭sso授权
		        oks.disableSSOWhenAuthorize(); 
		        
		        // 分享时Notification的图标和文字
		        oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		        oks.setTitle(FindContent.title);///share title
		        oks.setTitleUrl(shareUrl);
		        oks.setText(FindContent.abstr);///share abstract

		        oks.setImagePath(picPath);///share picture
		        oks.setUrl(shareUrl);
		        oks.setComment("欢迎使用好家长");
		        oks.setSite(getString(R.string.app_name));
		        oks.setSiteUrl(shareUrl);
		        
		     // 启动分享GUI
		        oks.show(context);
			}
		}
	};
	
	private void judgeisliked(){///flush 喜欢 on button
		if (FindContent.readType){
			numOfLikeImageView.setImageResource(R.drawable.my_favourite_details_like);
		}
		else{
			numOfLikeImageView.setImageResource(R.drawable.my_favourite_details_dislike);
		}
		
	}
	
	/**
	 * Returns true when the last accepted click was 1 to 999 ms ago. The timestamp updates only on
	 * accepted clicks: taps at 0, 600 and 1100 ms give accept, reject, accept, because 1100 is
	 * measured from 0. A gap of 0 or a negative gap counts as a new click.
	 */
	private static boolean isShareFastDoubleClick() {///两次点击间隔小于1秒视为重复点击
		long time = System.currentTimeMillis();
		long timeD = time - lastShareClickTime;
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		lastShareClickTime = time;
		return false;
	}
	
	/**
	 * Starts the like upload only when an active network is connected. The task ignores params and
	 * reads the article id from FindContent.
	 */
	public void UpLoad(){
		String[] params = {"", ""};
		///connectivity manager is a class answers queries about the state of network connectivity
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
        	  if (asyncWebkForUpLoad == null ) {

            		   asyncWebkForUpLoad = new webTaskForUpLoad();
            	   }
        	   	   
        	   // From API 11 plain execute runs tasks serially, so the thread-pool executor lets
        	   // this upload run alongside other AsyncTasks.
        	   if (Build.VERSION .SDK_INT > 10 ){

        		   new webTaskForUpLoad().executeOnExecutor(webTaskForUpLoad.THREAD_POOL_EXECUTOR, params);

        	   }
        	   else {
        		   new webTaskForUpLoad().execute(params);

        	   }
        } 
        else {
        	 Toast.makeText(context,"没有网络连接，请稍后重试！", Toast.LENGTH_SHORT).show();
				
        }
	}
	
	/**
	 * Posts the article id and returns either the server's "status" string or an error text; only
	 * the UI-thread callback touches uploadType.
	 */
	private class webTaskForUpLoad extends AsyncTask<String , String, String> {
		
		private JSONObject jObject;
		private ArrayList<Content> SimilarTemp = null;

		  
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();

	        SimilarTemp = new ArrayList<Content>();
	        
	    }
 
	    @Override
	    protected String doInBackground(String... params) {
	    	
	    	 // Connect timeout of 10 s and socket read timeout of 60 s. The second client shares
	    	 // the first one's connection manager and uses these parameters.
	    	 HttpClient httpclient = new DefaultHttpClient();  
	    	 HttpParams httpParameters = httpclient.getParams();				  

	    	 HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);  

	    	 HttpConnectionParams.setSoTimeout(httpParameters, 60000); 		  

	    	 HttpClient httpClient = new DefaultHttpClient(httpclient.getConnectionManager(), httpParameters);  
	    	 
	    	 // Returned unchanged when the request throws, which is never "success", so uploadType
	    	 // stays false.
	    	 String getResponse = "未获得数据，请稍候重试…";
	    	 
			try {
		       HttpPost postRequest = new HttpPost(likePATH);   
		       
		       MultipartEntity mbEntity = new MultipartEntity();
		   	
		       ContentBody br = new StringBody(FindContent.articleId,Charset.forName("UTF-8"));
		   	   mbEntity.addPart("tid", br);

		       postRequest.setEntity(mbEntity);
		       
		       HttpResponse response = httpClient.execute(postRequest);   //发送请求   	     

	           // For a 200 response the result becomes the JSON "status" value. If "error" is
	           // absent, getString throws after status was read, and the result is overwritten
	           // with the server-error text.
	           if (response.getStatusLine().getStatusCode() == 200) {
	           	getResponse = EntityUtils.toString(response.getEntity()); //获取服务器响应内容            	
	               try {
						jObject = new JSONObject(getResponse);
						getResponse = jObject.getString("status");					//状态	
						String message = jObject.getString("error");                    //消息
						if (getResponse.matches("fail")) {							
						}                           					 

	               } catch (JSONException e) {
						e.printStackTrace();
						getResponse = "服务器端错误";								
				   }	
	           }
	           else if (response.getStatusLine().getStatusCode() == 403) {
	           	getResponse = EntityUtils.toString(response.getEntity()); //获取服务器响应内容 		            	             
	               try {
						jObject = new JSONObject(getResponse);
						
						getResponse = jObject.getString("status");					//状态		                	          
						String message = jObject.getString("error");               //消息

	               } catch (JSONException e) {
						e.printStackTrace();
						getResponse = "服务器端错误";							
				   }	
	           }
	           else {
	            // Any other HTTP status yields the network-error text.
	            getResponse = "网络连接错误";
	           }
			} catch (ClientProtocolException e) {
		           Log.d("protocolException",String.valueOf(e.getMessage()));//ClientprotocolException 
		      } catch (IOException e) {						//IOException 
		           Log.d("IOException",String.valueOf(e.getMessage()));
		    }			
	    	 // Shutting down the shared connection manager releases the sockets of both clients.
	    	 httpClient.getConnectionManager().shutdown();
	            return getResponse;
	    }
		   
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A case-insensitive "success" marks the article uploaded; any other result leaves the
			// flag false so the next like retries.
			if (result.equalsIgnoreCase("success")){
				FindContent.uploadType = true;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Any exception from closing the database is caught and ignored, so destruction still
			// completes.
			fmOpenHelper.closeDB();
		} catch (Exception e) {
		}
	}

}

/*
 * Lists favourite articles from a local SQLite table in pages of up to ten, reading from the
 * highest cursor position down, and refreshes their like and comment counts from a server.
 * updateIncorrectList reads the first page in onCreate; onLoadMore calls loadData after a
 * two-second delay for the next page, with maxCount and loadMoreCount tracking total and
 * already-read rows. After each page, if the network is up, webTaskForUpDate sends all listed IDs
 * in one GET and writes returned counts to the database and the static list. onResume drops an
 * entry whose readType was cleared and shows the count in the title.
 */
package com.belvatia.activity;

import com.belvatia.activity.config.ServerSetting;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belvatia.GPSqlite.FM_SQLiteOpenHelper;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.adapter.NewsAdapter;
import com.belvatia.bean.FindMoreContent;
import com.belvatia.view.XListView;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFavouriteActivity extends Activity implements XListView.IXListViewListener{

	private Context context;
	private NewsAdapter myFevouriteAdapter = null;
	/**
	 * Public and static, so it can be changed from outside this class; each onCreate replaces it
	 * with a fresh empty list, and onResume and the background task both read it.
	 */
	public static ArrayList<FindMoreContent> MyFavouriteList = null;

	private ImageButton goBackButton = null;
	private TextView titleTextView = null;
	private XListView myListView = null;

	/**
	 * Singleton from FM_SQLiteOpenHelper.getInstance; its database is closed with closeDB after
	 * counts are written back.
	 */
	private static FM_SQLiteOpenHelper fmOpenHelper;
	private Cursor myCursor;
	/**
	 * maxCount is the row count at the last query; loadMoreCount is how many of those rows are in
	 * the list. onResume lowers both by one, leaving maxCount - loadMoreCount, the unread rows,
	 * unchanged.
	 */
	private int maxCount = 0;
	private int loadMoreCount = 0;
	/**
	 * Comma-joined IDs of the listed articles, rebuilt on each task run; it keeps its previous
	 * value when the list is empty.
	 */
	private String articlesIDString = "";
	
	// 用于更新已经添加到收藏表中的文章="点赞数"+"评论数"
	private webTaskForUpDate asyncWebkForUpDate = null;
	private String updatePATH = ServerSetting.url("http://203.0.113.15:9876/like/like_data.json");
	
	/**
	 * Created on the main thread in onCreate, so runnables posted by onLoadMore run there and may
	 * touch views.
	 */
	private Handler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_more);

		context = this;
		ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.action_bar_more_practice);
        
		fmOpenHelper = FM_SQLiteOpenHelper.getInstance(context);
		mHandler = new Handler();
		
		titleTextView = (TextView) findViewById(R.id.more_practice_title);
		goBackButton = (ImageButton) findViewById(R.id.more_practice_back);

		myListView = (XListView) findViewById(R.id.find_more_list);
		myListView.myGetRefreshType(1);
		myListView.setXListViewListener(this);
		myListView.setPullLoadEnable(true);
		myListView.setOnItemClickListener(new myFevouriteListListener());

		MyFavouriteList = new ArrayList<FindMoreContent>();
		myFevouriteAdapter = new NewsAdapter(this, MyFavouriteList);
		myListView.setAdapter(myFevouriteAdapter);
		
		
		goBackButton.setOnClickListener(goBackButtonListener);

		updateIncorrectList();
		 myFevouriteAdapter.notifyDataSetChanged();
	}

	private View.OnClickListener goBackButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Removes only the first entry whose readType is false, then stops; loading always sets
		// the flag to true, so a false value was written through the static list afterwards.
		for(int i=0; i<MyFavouriteList.size(); i++){
			if(MyFavouriteList.get(i).readType){
				continue;
			}
			maxCount= maxCount-1;
			loadMoreCount=loadMoreCount-1;
			MyFavouriteList.remove(i);
			myFevouriteAdapter.notifyDataSetChanged();
			break;
		
		}
		// Shows maxCount, the table count adjusted for removals, not the number of rows loaded so
		// far.
		titleTextView.setText("我喜欢(" + maxCount + ")");
	
	}

	/**
	 * Reads the first page backwards from moveToLast: with 23 rows it reads positions 22 to 13 and
	 * sets loadMoreCount to 10; with 4 rows it reads 3 to 0 and marks the list ended. With 0 rows
	 * moveToLast fails and the loop does not run.
	 */
	private void updateIncorrectList(){
		try {
			myCursor = fmOpenHelper.select();
			maxCount = myCursor.getCount();
			if(maxCount>10){
				loadMoreCount=10;
				myListView.setIsEnd(false);
			}else{
				loadMoreCount=maxCount;
				myListView.setIsEnd(true);
			}
			myCursor.moveToLast();
			FindMoreContent myContent = null;
			for(int i=0; i<loadMoreCount ; i++){
				myContent = new FindMoreContent();
				myContent.articleId = myCursor.getString(myCursor.getColumnIndex("articleId"));
				myContent.title = myCursor.getString(myCursor.getColumnIndex("title"));
				myContent.author = myCursor.getString(myCursor.getColumnIndex("author"));
				myContent.source = myCursor.getString(myCursor.getColumnIndex("source"));
				myContent.articleType = myCursor.getString(myCursor.getColumnIndex("articleType"));
				myContent.articleSummary = myCursor.getString(myCursor.getColumnIndex("articleSummary"));
				myContent.text = myCursor.getString(myCursor.getColumnIndex("text"));
				myContent.picPath = myCursor.getString(myCursor.getColumnIndex("picPath"));
				myContent.likeNum = myCursor.getString(myCursor.getColumnIndex("likeNum"));
				myContent.discussNum = myCursor.getString(myCursor.getColumnIndex("discussNum"));
				myContent.editTime = myCursor.getString(myCursor.getColumnIndex("editTime"));
				myContent.pushTime = myCursor.getString(myCursor.getColumnIndex("pushTime"));
				myContent.timeStamp = myCursor.getString(myCursor.getColumnIndex("timeStamp"));
				myContent.abstr = myCursor.getString(myCursor.getColumnIndex("articleSummary"));
				// Flags are stored as text; only the exact string "true" maps to true.
				if(myCursor.getString(myCursor.getColumnIndex("picType")).equals("true")){
					myContent.picType = true;
				}else{
					myContent.picType = false;
				}
				if(myCursor.getString(myCursor.getColumnIndex("uploadType")).equals("true")){
					myContent.uploadType = true;
				}else{
					myContent.uploadType = false;
				}
				myContent.readType = true;
				MyFavouriteList.add(myContent);
				myCursor.moveToPrevious();
			}
			if(GPUtils.isNetworkAvailable(context)){
				asyncWebkForUpDate = new webTaskForUpDate();
				asyncWebkForUpDate.execute("1");
			}
		} catch (Exception e) {
			
		} finally{
			// Closing in finally covers success and failure alike; the update task opens its own
			// cursors.
			if(myCursor!=null){
				myCursor.close();
			}
		}
		
	}
	
	/**
	 * 向服务器查询已收藏文章的点赞数和评论数,文章ID以tid参数通过GET提交
	 */
	private class webTaskForUpDate extends AsyncTask<String, String, String> {

		/**
		 * Filled in the background with only articleId, likeNum and discussNum per returned item,
		 * then read in onPostExecute.
		 */
		private ArrayList<FindMoreContent> NumbersTemp = null;
		JSONArray articleArray;
		private JSONObject jObject;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			NumbersTemp = new ArrayList<FindMoreContent>();
		}

		@Override
		protected String doInBackground(String... arg0) {
			if(MyFavouriteList.size()!=0){
				articlesIDString = MyFavouriteList.get(0).articleId;
				
				for(int i=1; i<MyFavouriteList.size() ; i++){
					articlesIDString = articlesIDString+","+MyFavouriteList.get(i).articleId;
				}
			}
			
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("tid", articlesIDString));

			// URL-encoding sends the joined commas as %2C.
			String param = URLEncodedUtils.format(params, "UTF-8");

			HttpGet getMethod = new HttpGet(updatePATH + "?" + param); // 获取网路数据的Http对象

			int REQUEST_TIMEOUT = 3 * 1000;// 设置请求超时3秒钟
			int SO_TIMEOUT = 3 * 1000; // 设置等待数据超时3秒钟

			BasicHttpParams httpParams = new BasicHttpParams();

			HttpConnectionParams.setConnectionTimeout(httpParams,REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);

			HttpClient httpClient = new DefaultHttpClient(httpParams);// 获取Http请求
			// This default message is what comes back when execute throws, since both catch blocks
			// only log.
			String serverResp = "未获得数据，请稍候重试…";

			try {
				HttpResponse response = httpClient.execute(getMethod);// 获取Http回应
				if (isCancelled()) {
					serverResp = "fail";
				} else {
					if (response.getStatusLine().getStatusCode() == org.apache.http.HttpStatus.SC_OK) {// 服务器请求成功
						serverResp = EntityUtils.toString(response.getEntity());// 获取服务器的数据

						try {
							jObject = new JSONObject(serverResp);
							// From here serverResp holds the status field; a status of exactly
							// fail is returned as is, since matches needs the whole string to
							// match.
							serverResp = jObject.getString("status");

							if (!serverResp.matches("fail")) {
								articleArray = jObject.getJSONArray("data");
								// An empty data array also counts as fail, so onPostExecute writes
								// nothing.
								if (articleArray.length() != 0) {
									FindMoreContent tempContent;

									for (int i = 0; i < articleArray.length(); i++) {
										JSONObject obj = (JSONObject) articleArray
												.get(i);
										tempContent = new FindMoreContent();

										tempContent.articleId = obj
												.getString("tid");
										tempContent.likeNum = obj
												.getString("like_count");
										tempContent.discussNum = obj
												.getString("comment_count");
										NumbersTemp.add(tempContent);
									}
									serverResp = "success";
								} else {
									serverResp = "fail";
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							serverResp = "服务器端错误";
						}
					} else if (response.getStatusLine().getStatusCode() == 403) {
						serverResp = EntityUtils.toString(response.getEntity());// 获取服务器的数据
						try {
							jObject = new JSONObject(serverResp);
							serverResp = jObject.getString("status");// 获取服务器的数据
						} catch (JSONException e) {
							e.printStackTrace();
							serverResp = "服务器端错误";
						}
					} else {
						serverResp = "网络连接错误";
					}
				}
			} catch (ClientProtocolException e1) {
				Log.d("protocolException", String.valueOf(e1.getMessage()));
			} catch (IOException e1) {
				Log.d("IOException", String.valueOf(e1.getMessage()));
			}
			return serverResp; // 成功返回success，失败返回错误信息。
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only a case-insensitive success applies the counts; every other result is dropped
			// without notice.
			if (result.equalsIgnoreCase("success")) {
				SQLiteDatabase db = null;
				fmOpenHelper.onCreate(db);
				
				Cursor cursor = null;
				String id;
				String likeNumber;
				String discussNumeber;
				for(int i=0; i<NumbersTemp.size(); i++){
					if(cursor!=null){
						cursor.close();
					}
					// Only IDs for which select_upgrade yields a row are applied; others are
					// skipped.
					cursor = fmOpenHelper.select_upgrade(NumbersTemp.get(i).articleId);
					if(cursor.moveToFirst()){
						id = NumbersTemp.get(i).articleId;
						likeNumber = NumbersTemp.get(i).likeNum;
						discussNumeber = NumbersTemp.get(i).discussNum;
						GPUtils.updateSQLite(id, likeNumber, discussNumeber);
						
						// The i-th returned item goes into the i-th list entry, so the server must
						// answer in the tid order and with no more items than the list holds.
						MyFavouriteList.get(i).likeNum = likeNumber;
						MyFavouriteList.get(i).discussNum = discussNumeber;
					}
				}

				if(cursor!=null){
					cursor.close();
				}
				
				if (fmOpenHelper != null) {
					fmOpenHelper.closeDB();
				}

				myFevouriteAdapter.notifyDataSetChanged();
			} else {
				return;
			}
		}
	}
	
	/**
	 * Pull-to-refresh does nothing; the list changes only through paging, onResume removal and
	 * count updates.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Waits two seconds, reads the page, then stops both indicators through onLoad.
		mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
               loadData();
               myFevouriteAdapter.notifyDataSetChanged();
                onLoad(true);
            }

        }, 2000);
	}
	
	private void loadData(){
		int loadCountTemp;
		// Snapshots for the catch block, which counts how many rows this call actually added.
		int loadedBefore = loadMoreCount;
		int listSizeBefore = MyFavouriteList.size();
		try {
			myCursor = fmOpenHelper.select();
			// Moves to the highest-position row not yet read; with 23 rows and 10 read this is
			// position 12.
			myCursor.moveToPosition(maxCount-loadMoreCount-1);
			// Strictly less than: with 23 rows and 10 read, 10 are read and loadMoreCount becomes
			// 20; the next call reads the last 3 (positions 2 to 0) and marks the end. When
			// exactly 10 remain, the else branch reads all 10 and marks the end at once.
			if(loadMoreCount+10<maxCount){
				loadMoreCount = loadMoreCount+10;
				loadCountTemp = 10;
				myListView.setIsEnd(false);
			}else{
				loadCountTemp = maxCount-loadMoreCount;
				loadMoreCount = maxCount ;
				myListView.setIsEnd(true);
			}
		
			FindMoreContent myContent = null;
			for(int i=0; i<loadCountTemp ; i++){
				myContent = new FindMoreContent();
				myContent.articleId = myCursor.getString(myCursor.getColumnIndex("articleId"));
				myContent.title = myCursor.getString(myCursor.getColumnIndex("title"));
				myContent.author = myCursor.getString(myCursor.getColumnIndex("author"));
				myContent.source = myCursor.getString(myCursor.getColumnIndex("source"));
				myContent.articleType = myCursor.getString(myCursor.getColumnIndex("articleType"));
				myContent.articleSummary = myCursor.getString(myCursor.getColumnIndex("articleSummary"));
				myContent.text = myCursor.getString(myCursor.getColumnIndex("text"));
				myContent.picPath = myCursor.getString(myCursor.getColumnIndex("picPath"));
				myContent.likeNum = myCursor.getString(myCursor.getColumnIndex("likeNum"));
				myContent.discussNum = myCursor.getString(myCursor.getColumnIndex("discussNum"));
				myContent.editTime = myCursor.getString(myCursor.getColumnIndex("editTime"));
				myContent.pushTime = myCursor.getString(myCursor.getColumnIndex("pushTime"));
				myContent.timeStamp = myCursor.getString(myCursor.getColumnIndex("timeStamp"));
				myContent.abstr = myCursor.getString(myCursor.getColumnIndex("articleSummary"));
				if(myCursor.getString(myCursor.getColumnIndex("picType")).equals("true")){
					myContent.picType = true;
				}else{
					myContent.picType = false;
				}
				if(myCursor.getString(myCursor.getColumnIndex("uploadType")).equals("true")){
					myContent.uploadType = true;
				}else{
					myContent.uploadType = false;
				}
				myContent.readType = true;
				MyFavouriteList.add(myContent);
				myCursor.moveToPrevious();
			}
			
			// Each page load re-sends the IDs of the whole list, not just the new page.
			if(GPUtils.isNetworkAvailable(context)){
				asyncWebkForUpDate = new webTaskForUpDate();
				asyncWebkForUpDate.execute("1");
			}
			
		} catch (Exception e) {
			Log.e("MyFavouriteActivity", "load more failed", e);
			// Counts only rows actually appended: a failure on the fifth row of a page starting at
			// 10 leaves loadMoreCount at 14, so the next call resumes at the first unread row.
			loadMoreCount = loadedBefore + MyFavouriteList.size() - listSizeBefore;
			myListView.setIsEnd(loadMoreCount >= maxCount);
		}finally{
			if(myCursor!=null){
				myCursor.close();
			}
		}
	}

	/**
	 * Stops the header and footer animations; called with true after each delayed load.
	 */
	private void onLoad(boolean isSuccess){
		myListView.stopRefresh(isSuccess);
		myListView.stopLoadMore();
	}
	
	private class myFevouriteListListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Passes the tapped position and a source tag naming this screen to the detail
			// activity.
			Intent intent = new Intent(context,MyFavouriteDetailsActivity.class);
			Bundle myBundle = new Bundle();
			myBundle.putInt("position", position);
			myBundle.putString("source", "MyFavouriteActivity");
			intent.putExtras(myBundle);
			startActivity(intent);
		}
	}

}

/*
 * Shows the user's collected articles from a local SQLite table through FM_SQLiteOpenHelper,
 * newest row first, in an XListView that pages ten rows at a time. onCreateView rebuilds the
 * shared static list and calls updateIncorrectList for the first page. When the network is up,
 * that method starts webTaskForUpDate, which fetches current praise and comment counts and writes
 * them to both the list and the database. onLoadMore keeps reading backwards from where the
 * previous page stopped, with maxCount and loadMoreCount acting as the shared bookmark. onPause
 * writes converted single-picture rows back, onResume drops an item flagged unread, and onDestroy
 * closes the database.
 */
package com.belvatia.ui.fragment;

import com.belvatia.activity.config.ServerSetting;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.belvatia.GPSqlite.FM_SQLiteOpenHelper;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.ParentsCircle.TopicDetailsActivity;
import com.belvatia.activity.R;
import com.belvatia.adapter.NewsAdapter;
import com.belvatia.bean.FindMoreContent;
import com.belvatia.utils.StringUtils;
import com.belvatia.view.XListView;
import com.umeng.analytics.MobclickAgent;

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

/**
 * Acts as its own XListView listener, so the list's pull-to-refresh and load-more gestures call
 * onRefresh and onLoadMore below.
 */
public class TopicFavourateFragment extends BaseFragment implements XListView.IXListViewListener{
	/**
	 * Both cursors are reopened for every read and closed in the same method, so neither carries
	 * rows between calls.
	 */
	private Cursor myCursor,praiseCursor;
	/**
	 * Static, and reassigned from the singleton getInstance in every onCreateView; onDestroy
	 * closes its database through closeDB.
	 */
	private static FM_SQLiteOpenHelper fmOpenHelper;
	/**
	 * Public and static, so one list is shared by every instance of this fragment; it is replaced
	 * in onCreateView, and click positions index straight into it.
	 */
	public static ArrayList<FindMoreContent> MyFavouriteList = null;
	/*声明listview*/
	private NewsAdapter myFevouriteAdapter = null;
	private Handler mHandler;
	private RelativeLayout noMyFavouriteLayout = null;
	private XListView myListView = null;
	private Context context;

	private int maxCount = 0;//记录数据库中的文章总数
	private int loadMoreCount = 0;//记录数据库已经加载的文章数目

	/*声明自定义异步类用来读取网络资源，以便修改相同ID文章的评论数量等信息*/
	private webTaskForUpDate asyncWebkForUpDate = null;
	/**
	 * Endpoint that webTaskForUpDate queries, with the tid and topic_type parameters appended as a
	 * query string.
	 */
	private String updatePATH = ServerSetting.url("http://api.example/topic/topic_data.json");
	private SQLiteDatabase db = null;
	
	/**
	 * Static flag set by updateIncorrectList when it wraps a single-picture row, telling onPause
	 * to write those rows back; onPause clears it each time.
	 */
	private static boolean isNeedUpdateOldData = false;
	
	public static TopicFavourateFragment newInstance(String content) {
        TopicFavourateFragment newFragment = new TopicFavourateFragment();
        Bundle bundle = new Bundle();
        newFragment.setArguments(bundle);
        return newFragment;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		/*设置布局*/
		final View publicView = inflater.inflate(R.layout.publish_article, null);
		
		// The hosting activity serves as context for the helper, the adapter, the network check
		// and click handling, so it must be set before updateIncorrectList runs.
		context = getActivity();
		
		/*获得数据库*/
		fmOpenHelper =	FM_SQLiteOpenHelper.getInstance(context);
		/*初始化handler*/
		mHandler = new Handler();
		
		myListView = (XListView) publicView.findViewById(R.id.find_more_list);
		myListView.myGetRefreshType(1);
		myListView.setXListViewListener(this);
		// Enables the load-more footer; setIsEnd calls in updateIncorrectList and loadData then
		// decide whether more pages remain.
		myListView.setPullLoadEnable(true);
		myListView.setOnItemClickListener(new myFevouriteListListener());
		noMyFavouriteLayout = (RelativeLayout)publicView.findViewById(R.id.rl_publish_article_no_article);
		// A new list on each view creation, so returning to the fragment reloads from the database
		// instead of appending to old items.
		MyFavouriteList = new ArrayList<FindMoreContent>();
		
		// The adapter holds this same list instance, so later adds, removals and count changes
		// appear after notifyDataSetChanged without a new adapter.
		myFevouriteAdapter = new NewsAdapter(context, MyFavouriteList,"TopicFavourateFragment");
		myListView.setAdapter(myFevouriteAdapter);
		/*更新MyFevouriteList的内容*/
		updateIncorrectList();
		/*通知listview变更内容*/
		myFevouriteAdapter.notifyDataSetChanged();
		
	    return publicView;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Only the first item whose readType is false is removed per resume. Both counters drop by
		// one, so their difference, which loadData uses as the cursor offset, stays the same.
		for (int i = 0; i < MyFavouriteList.size(); i++) {
			if (!MyFavouriteList.get(i).readType) {
				maxCount--;
				loadMoreCount--;
				MyFavouriteList.remove(i);
				myFevouriteAdapter.notifyDataSetChanged();
				break;
			}
		}
		myFevouriteAdapter.notifyDataSetChanged();
		// An empty list swaps the list view for the no-article layout; this covers both an empty
		// table and removal of the last item.
		if(MyFavouriteList.size() == 0){
			noMyFavouriteLayout.setVisibility(View.VISIBLE);
			myListView.setVisibility(View.GONE);
		}else{
			noMyFavouriteLayout.setVisibility(View.GONE);
			myListView.setVisibility(View.VISIBLE);
		} 
	}
	
	/**
	 * 更新MyFevouriteList的内容，将SQLite中的内容给取出来，便于显示
	 */
	private void updateIncorrectList(){
		// Loads the first page of at most ten rows, read from the last row backwards. Example:
		// with 25 rows, maxCount is 25, loadMoreCount is 10, rows 24 down to 15 are added and
		// setIsEnd(false) keeps load-more on. With 7 rows, all 7 are read and setIsEnd(true) is
		// called.
		try {
			/*从SQLite中读取收藏文章列表*/
			myCursor = fmOpenHelper.select();
			/*记录读取到的数据个数*/
			maxCount = myCursor.getCount();
			/*以10为基准记录第一次载入的最多的数量*/
			if(maxCount > 10){
				loadMoreCount = 10;
				myListView.setIsEnd(false);
			}
			else{
				loadMoreCount = maxCount;
				myListView.setIsEnd(true);
			}
			/*已经知道有多少个数了，就直接移到最后一个*/
			myCursor.moveToLast();
			/*倒序读取，使最新收藏显示在列表最上面*/
			for (int i = 0; i < loadMoreCount; i++) {
				FindMoreContent myContent = new FindMoreContent();
				/*将数据分别放入相应的参数里面*/
				myContent.articleId = myCursor
						.getString(myCursor.getColumnIndex("articleId"));
				myContent.articleType = myCursor.getString(myCursor
						.getColumnIndex("articleType"));
				/*加入点赞的功能*/
				praiseCursor = fmOpenHelper.select_praise(myContent.articleId);
				
				// A matching praise row supplies the count and sets praiseType; with no row the
				// count is "0" and praiseType is false.
				if (praiseCursor.moveToFirst()) {
					myContent.praiseNum = praiseCursor.getString(praiseCursor
							.getColumnIndex("articleID_praise_num"));
					myContent.praiseType = true;
				} else {
					myContent.praiseNum = "0";
					myContent.praiseType = false;
				}
				// Closed for every item, since a new praise cursor is opened for each row read.
				praiseCursor.close();
				
				
				myContent.isUserWrite = myCursor.getString(myCursor
						.getColumnIndex("isUserWrite"));
				myContent.title = myCursor.getString(myCursor
						.getColumnIndex("title"));
				myContent.nickname = myCursor.getString(myCursor
						.getColumnIndex("author"));
				myContent.source = myCursor.getString(myCursor
						.getColumnIndex("source"));
				myContent.articleSummary = myCursor.getString(myCursor
						.getColumnIndex("articleSummary"));
				myContent.text = myCursor.getString(myCursor
						.getColumnIndex("text"));

				myContent.picPath = myCursor.getString(myCursor
						.getColumnIndex("picPath"));

				myContent.likeNum = myCursor.getString(myCursor
						.getColumnIndex("likeNum"));

				myContent.discussNum = myCursor.getString(myCursor
						.getColumnIndex("discussNum"));
				myContent.editTime = myCursor.getString(myCursor
						.getColumnIndex("editTime"));
				myContent.pushTime = myCursor.getString(myCursor
						.getColumnIndex("pushTime"));
				myContent.timeStamp = myCursor.getString(myCursor
						.getColumnIndex("timeStamp"));

				// abstr and articleSummary come from the same column, as do authorPath and
				// authorUrlPath further down.
				myContent.abstr = myCursor.getString(myCursor
						.getColumnIndex("articleSummary"));
				myContent.exactTime = myCursor.getString(myCursor
						.getColumnIndex("exactTime"));
				myContent.authorPath = myCursor.getString(myCursor
						.getColumnIndex("authorPicPath"));
				myContent.articleFormat = myCursor.getString(myCursor
						.getColumnIndex("article_format"));
				myContent.topic_type = myCursor.getString(myCursor
						.getColumnIndex("topic_type"));
				
				myContent.authorID = myCursor.getString(myCursor
						.getColumnIndex("authorID"));
				
				myContent.authorUrlPath = myCursor.getString(myCursor
						.getColumnIndex("authorPicPath"));
				
				/*没有文章格式的数据默认为文章*/
				if(myContent.articleFormat == null){
					myContent.articleFormat = "article";
				}
				
				myContent.articleUrl = myCursor.getString(myCursor
						.getColumnIndex("article_url"));
				myContent.category_url = myCursor.getString(myCursor
						.getColumnIndex("category_url"));

				/*读取字符串，然后转换成true或false*/
				String temp = myCursor.getString(myCursor
						.getColumnIndex("picType"));
				
				myContent.authorGrade = myCursor.getString(myCursor
						.getColumnIndex("author_grade"));
				myContent.authorLocation = myCursor.getString(myCursor
						.getColumnIndex("author_location"));

				// picType is stored as text, and only the exact string "true" counts. A null
				// column throws here, and the outer catch then leaves a partial page holding the
				// items added so far.
				if((temp.equals("true"))){
					myContent.picType = true;
				}else{
					myContent.picType =false;
				}
				
				/*如果文章是单张图片文章，需要将字符串转换成字符数组数据，以便显示*/
				if(myContent.picType && myContent.picPath != null && !myContent.picPath.equals("") && !myContent.picPath.contains(",")){
					// Setting the flag makes onPause write the wrapped path and the changed
					// isUserWrite back to the table.
					isNeedUpdateOldData = true;
					
					//单张图片的路径中没有逗号，直接作为数组的唯一元素
					myContent.picPathArrayLocal = new String[1];
					
					myContent.picPathArrayLocal[0] = myContent.picPath;
					//单张图片的文章标记为非用户文章
					myContent.isUserWrite = "false";
					
				}else if(myContent.picType && myContent.picPath != null && !myContent.picPath.equals("") && myContent.picPath.contains(",")){
					// Comma-separated paths go through GPUtils.StringToArray; rows with picType
					// false or an empty path leave picPathArrayLocal untouched.
					myContent.picPathArrayLocal = GPUtils.StringToArray(myCursor.getString(myCursor
							.getColumnIndex("picPath")));
				}
				
				//因为uploadType在数据库里面存成了文字，所以需要进行类型转换
				if((myCursor.getString(myCursor
						.getColumnIndex("uploadType")).equals("true"))){
					myContent.uploadType = true;
				}else{
					myContent.uploadType =false;
				}
				
				//读取标志，默认为true，为false的文章会在onResume中被移除
				myContent.readType = true;
				
				/*将从SQLite获取到的数据保存到MyFevouriteList中*/
				MyFavouriteList.add(myContent);
				// Stepping back after each add keeps the list ordered from the newest row to older
				// ones; loadData later resumes one position before the last row read.
				myCursor.moveToPrevious();
			}
			
			/*有网络且列表不为空时，从网络获取最新的评论数和点赞数*/
			if(GPUtils.isNetworkAvailable(context) && MyFavouriteList.size() != 0){
				/*开启异步读取数据，去先把发生变化的文章更新一下*/
				asyncWebkForUpDate = new webTaskForUpDate();
				asyncWebkForUpDate.execute("1");
				
			}
			
		} catch (Exception e) {
			// The exception is discarded, and the list keeps the items added so far; the update
			// task is not started when the failure happens before it.
			e.toString();
		}finally{
			/*出现异常时也要关闭cursor*/
			if(myCursor != null){
				myCursor.close();
			}
		}
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		/*将单张图片文章转换后的数据写回数据库*/
		if(isNeedUpdateOldData){
			// Walks the whole list, including pages added by loadData, and rewrites each
			// single-picture item that still has a matching row.
			for(int i = 0;i < MyFavouriteList.size();i++){
				FindMoreContent myContent =  MyFavouriteList.get(i);
				if(myContent.picType && myContent.picPath != null && !myContent.picPath.equals("") && !myContent.picPath.contains(",")){
					myCursor = fmOpenHelper.select_upgrade(myContent.articleId);
					// A local count that shadows the field; it only checks that select_upgrade
					// found the row and leaves the paging counters alone.
					int maxCount = myCursor.getCount();
					if(maxCount != 0){
						if(myCursor.moveToFirst()){
							String whereClause = "articleId=?";
							// 为占位符?赋值
							String[] whereArgs = { myContent.articleId };
							// 新值
							ContentValues cv = new ContentValues();
							cv.put(FM_SQLiteOpenHelper.isUserWrite, myContent.isUserWrite);
							// The one-element picPathArrayLocal is serialized by
							// GPUtils.ArrayToString and stored together with isUserWrite in the
							// row where articleId matches.
							cv.put(FM_SQLiteOpenHelper.picPath_db, GPUtils.ArrayToString(myContent.picPathArrayLocal));
							FM_SQLiteOpenHelper.fmOpenHelper.update(FM_SQLiteOpenHelper.TABLE_NAME, cv, whereClause,
									whereArgs);
						}
					}
					myCursor.close();
				}
			}
			
		}
		// Cleared even when no rows were written, so a later pause writes again only after a new
		// first-page load sets it.
		isNeedUpdateOldData = false;
	}



	/**
	 * Pull-to-refresh does nothing here; the list is rebuilt only when the view is created.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// The 2000 ms delayed runnable goes through mHandler, which was created in onCreateView,
		// so loadData and the adapter notify run on the UI thread.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				/*从数据库加载更多数据*/
				loadData();
				/*刷新显示操作*/
				myFevouriteAdapter.notifyDataSetChanged();
				// Hides both the refresh and the load-more indicators once the new rows are in.
				onLoad(true);
			}
		}, 2000);
	}
	
	/**异步从网络获取收藏文章的点赞数和评论数，并更新本地数据库
	 */
	private class webTaskForUpDate extends AsyncTask<String,String,String>{
		/*记录从网络获取到的点赞数和评论数*/
		private ArrayList<FindMoreContent> NumbersTemp = null;

		/*声明异步处理客户端json文件*/
		private JSONObject jObject;

		// 声明JSON数组
		JSONArray articleArray;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			/*对参数进行初始化*/
			NumbersTemp = new ArrayList<FindMoreContent>();
			
		}

		@Override
		protected String doInBackground(String... params) {
			// This default message is returned unchanged when the request throws IOException or
			// ClientProtocolException; onPostExecute acts only on "success".
			String serverResp = "未获得数据，请稍候重试…";
			// Both strings get a comma before each entry, and the leading comma is cut below.
			// Example: ids 12 and 40, the first with isUserWrite null and the second "true", give
			// ",12,40" and ",hjz,user", trimmed to "12,40" and "hjz,user".
			String articlesIDString = "";
			String articlesTypeString = "";
			
			/*先读取本地MyFevouriteList中的内容后，然后再做解析*/
			if(MyFavouriteList.size() != 0){
				for(int i = 0;i < MyFavouriteList.size();i++){
					articlesIDString = articlesIDString + "," + MyFavouriteList.get(i).articleId;
					// null and "false" both map to "hjz" and "true" maps to "user"; any other
					// value adds the id with no type entry.
					if(MyFavouriteList.get(i).isUserWrite == null || MyFavouriteList.get(i).isUserWrite.equals("false")){
						articlesTypeString = articlesTypeString + "," + "hjz";
					}else if(MyFavouriteList.get(i).isUserWrite.equals("true")){
						articlesTypeString = articlesTypeString + "," + "user";
					}
				}
			}
			
			// Trims only when both strings have content; with an empty list both stay "" and the
			// request is still sent.
			if(articlesIDString.length() > 1 && articlesTypeString.length() > 1){
				articlesIDString = articlesIDString.substring(1, articlesIDString.length());
				articlesTypeString = articlesTypeString.substring(1, articlesTypeString.length());
			}
			
			ArrayList<BasicNameValuePair> paramStr = new ArrayList<BasicNameValuePair>();
			paramStr.add(new BasicNameValuePair("tid", articlesIDString));
			paramStr.add(new BasicNameValuePair("topic_type", articlesTypeString));  //get提交温馨提示：中文也要进行转码
			// Encodes both names and values as UTF-8 form fields before they are appended to the
			// URL.
			String param = URLEncodedUtils.format(paramStr, "UTF-8");
			
			HttpGet getMethod = new HttpGet(updatePATH + "?" + param);
			
			 //设置连接超时和 Socket 超时
	        int REQUEST_TIMEOUT = 3*1000;
	        // Connection and read timeouts are both 3 seconds, so a slow server ends in
	        // IOException and the default message.
	        int SO_TIMEOUT = 3*1000;
	        BasicHttpParams basicHttpParams = new BasicHttpParams();
	        HttpConnectionParams.setConnectionTimeout(basicHttpParams, REQUEST_TIMEOUT);
	        HttpConnectionParams.setSoTimeout(basicHttpParams, SO_TIMEOUT);
			HttpClient client = new DefaultHttpClient(basicHttpParams);
			HttpResponse rep = null;
			try {
				rep = client.execute(getMethod);
				
				// A cancelled task reports "fail" without reading the body.
				if(isCancelled()){
					serverResp = "fail";
				}else if(rep.getStatusLine().getStatusCode() == 200){
					serverResp = EntityUtils.toString(rep.getEntity());
					try {
						jObject = new JSONObject(serverResp);
						// The body's status field replaces the raw text, and "fail" returns at
						// once. matches is a whole-string regex test here, so only exactly "fail"
						// counts.
						serverResp = jObject.getString("status");
						
						if(!serverResp.matches("fail")){
							articleArray = jObject.getJSONArray("data");
						}else{
							return serverResp;
						}
						
						// An empty data array also reports "fail". Otherwise each entry yields an
						// id, a praise count and a comment count, and topic_type "user" maps to
						// "true" with anything else mapping to "false", the same text form the
						// list items use.
						if(articleArray.length() == 0){
							serverResp = "fail";
						}else{
							/*保存每篇文章的点赞与讨论数据*/
							for(int i = 0;i < articleArray.length();i++){
								
								JSONObject temp = (JSONObject) articleArray.get(i);
								
								FindMoreContent tempObject = new FindMoreContent();
								tempObject.articleId = temp.getString("tid");
								tempObject.praiseNum = temp.getString("praise_count");
								tempObject.discussNum = temp.getString("comment_count");
								tempObject.isUserWrite = temp.getString("topic_type").equals("user")?"true":"false";
								NumbersTemp.add(tempObject);
							}
							serverResp = "success";
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A malformed body or a missing key lands here and returns an error
						// message, so onPostExecute changes nothing.
						serverResp = "服务器端错误";
					}
				}else if(rep.getStatusLine().getStatusCode() == 403){
					// For 403 the result is the body's status field, which onPostExecute ignores
					// unless it equals "success" in any case.
					serverResp = EntityUtils.toString(rep.getEntity());
					try {
						jObject = new JSONObject(serverResp);
						serverResp = jObject.getString("status");
						
					} catch (JSONException e) {
						e.printStackTrace();
						serverResp = "服务器端错误";
					}
				}else{
					serverResp = "网络连接错误";
				}
			} catch (ClientProtocolException e) {
				Log.d("protocolException", String.valueOf(e.getMessage()));
			}catch(IOException e){
			}
			
			return serverResp;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the UI thread, and only a "success" result, in any letter case, leads to
			// list and database updates.
			if(result.equalsIgnoreCase("success")){
				/*更新本地的讨论数，点赞数的本地数据库*/
				fmOpenHelper.onCreate(db);
				Cursor cursor = null;
				for(int i = 0;i < NumbersTemp.size();i++){
					// Each server entry is written onto the list item with the same id and type.
					for(int j = 0;j < MyFavouriteList.size();j++){
						FindMoreContent item = MyFavouriteList.get(j);
						// The types are compared as booleans, so a null isUserWrite on a list item
						// pairs with a server "false". Example: server topic_type "user" becomes
						// "true" and matches only an item whose isUserWrite is "true".
						if(NumbersTemp.get(i).articleId.equals(item.articleId)
								&& "true".equals(NumbersTemp.get(i).isUserWrite) == "true".equals(item.isUserWrite)){
							item.discussNum = NumbersTemp.get(i).discussNum;
							item.praiseNum = NumbersTemp.get(i).praiseNum;
						}
					}
					
					/*更新文章的讨论数*/
					Cursor selectCursor = fmOpenHelper.select(NumbersTemp.get(i).articleId,NumbersTemp.get(i).isUserWrite);
					// The discussion count is written through GPUtils.updateSQLite only when
					// select finds a favourite row with this id and type; the lookup cursor is
					// closed right after.
					if(selectCursor.moveToFirst()){
						String id = NumbersTemp.get(i).articleId;
						String discussNumeber = NumbersTemp.get(i).discussNum;
						GPUtils.updateSQLite(id, discussNumeber);
					}
					selectCursor.close();
					
					/*更新点赞数*/
					if(cursor != null){
						cursor.close();
					}
					// The previous iteration's praise cursor was closed just above, before this
					// one opens; the last cursor is closed after the loop.
					cursor = fmOpenHelper.select_praise(NumbersTemp.get(i).articleId);
					
					// Praise counts are updated only for ids that already have a row in the praise
					// table; no new row is inserted.
					if (cursor.moveToFirst()) {
						String id = NumbersTemp.get(i).articleId;
						String praiseNumeber = NumbersTemp.get(i).praiseNum;
						ContentValues cv = new ContentValues();
						cv.put(FM_SQLiteOpenHelper.articleID_praise, id);
						cv.put(FM_SQLiteOpenHelper.articleID_praise_num, praiseNumeber);
						String where = "articleID_praise = ?";
						String[] whereValue = { id };
						FM_SQLiteOpenHelper.fmOpenHelper.update_praise(FM_SQLiteOpenHelper.TABLE_NAME_PRAISE, cv, where, whereValue);
					} 
				}
				if(cursor != null){
					cursor.close();
				}
				// The list items were changed in place above, so a single notify refreshes the
				// visible counts.
				myFevouriteAdapter.notifyDataSetChanged();
			}
		}
		
	}
	
	
	/**
	 * Handles taps on list rows: each tap is first logged as an analytics event, then may open the
	 * detail screen.
	 */
	private class myFevouriteListListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			MobclickAgent.onEvent(context, "U_E_CollectedArticle");
			Intent intent = new Intent();
			Bundle myBundle = new Bundle();
			FindMoreContent findMoreContent = MyFavouriteList.get(position);
		
			/*判断当前文章的类型*/
			String type = findMoreContent.articleFormat;
			// Only items whose format is "article" open TopicDetailsActivity, including rows whose
			// format was null and defaulted on load; other formats are logged but open nothing.
			if (StringUtils.isEquals("article", type)) {
				// The detail screen receives the list position, a source tag and the article type
				// as label, not the item itself.
				myBundle.putInt("position", position);
				myBundle.putString("source", "MyFavouriteActivity");
				myBundle.putString("label", MyFavouriteList.get(position).articleType);
				/*跳入到跳转页面*/
				intent.setClass(context, TopicDetailsActivity.class);
				intent.putExtras(myBundle);
				startActivity(intent);
			}
		}
		
	}

	/**
	 * Ends both the refresh and the load-more states of the list after a page has been added.
	 */
	private void onLoad(boolean newType) {
		myListView.stopRefresh(newType);
		myListView.stopLoadMore();
	}
	
	/**
	 * Reads the next page after those already shown, continuing backwards through the same query
	 * that updateIncorrectList used.
	 */
	private void loadData() {// 加载更多
			try {
				
				/*从SQLite中读取收藏文章列表*/
				myCursor = fmOpenHelper.select();
				int loadCountTemp;
				// The start position uses loadMoreCount before it is raised below. Example: with
				// maxCount 25 and loadMoreCount 10 the cursor goes to 14, 10 + 10 < 25, so rows 14
				// down to 5 are read and loadMoreCount becomes 20. The next call starts at 4,
				// finds 30 not below 25, reads the last 5 rows and calls setIsEnd(true).
				myCursor.moveToPosition(maxCount - loadMoreCount - 1);

				/* 每次最多再加载10条 */
				if ((loadMoreCount + 10) < maxCount) {
					loadMoreCount += 10;
					loadCountTemp = 10;
					myListView.setIsEnd(false);
				} else {
					loadCountTemp = maxCount - loadMoreCount;
					loadMoreCount = maxCount;
					myListView.setIsEnd(true);
				}
				
				/*继续倒序读取，接在已加载的文章后面*/
				for (int i = 0; i < loadCountTemp; i++) {
					FindMoreContent myContent = new FindMoreContent();
					/*将数据分别放入相应的参数里面*/
					myContent.articleId = myCursor
							.getString(myCursor.getColumnIndex("articleId"));
					myContent.articleType = myCursor.getString(myCursor
							.getColumnIndex("articleType"));
					
					/*加入点赞的功能*/
					praiseCursor = fmOpenHelper.select_praise(myContent.articleId);
					
					if (praiseCursor.moveToFirst()) {
						myContent.praiseNum = praiseCursor.getString(praiseCursor
								.getColumnIndex("articleID_praise_num"));
						myContent.praiseType = true;
					} else {
						myContent.praiseNum = "0";
						myContent.praiseType = false;
					}
					praiseCursor.close();
					
					
					myContent.title = myCursor.getString(myCursor
							.getColumnIndex("title"));
					myContent.nickname = myCursor.getString(myCursor
							.getColumnIndex("author"));
					myContent.source = myCursor.getString(myCursor
							.getColumnIndex("source"));
					myContent.articleSummary = myCursor.getString(myCursor
							.getColumnIndex("articleSummary"));
					myContent.text = myCursor.getString(myCursor
							.getColumnIndex("text"));

					myContent.picPath = myCursor.getString(myCursor
							.getColumnIndex("picPath"));

					myContent.isUserWrite = myCursor.getString(myCursor
							.getColumnIndex("isUserWrite"));
					
					myContent.articleFormat = myCursor.getString(myCursor
							.getColumnIndex("article_format"));
					
					/*没有文章格式的数据默认为文章*/
					if(myContent.articleFormat == null){
						myContent.articleFormat = "article";
					}
					
					myContent.articleUrl = myCursor.getString(myCursor
							.getColumnIndex("article_url"));
					myContent.likeNum = myCursor.getString(myCursor
							.getColumnIndex("likeNum"));

					myContent.discussNum = myCursor.getString(myCursor
							.getColumnIndex("discussNum"));
					myContent.editTime = myCursor.getString(myCursor
							.getColumnIndex("editTime"));
					myContent.pushTime = myCursor.getString(myCursor
							.getColumnIndex("pushTime"));
					myContent.timeStamp = myCursor.getString(myCursor
							.getColumnIndex("timeStamp"));

					myContent.abstr = myCursor.getString(myCursor
							.getColumnIndex("articleSummary"));
					
					myContent.exactTime = myCursor.getString(myCursor
							.getColumnIndex("exactTime"));
					
					myContent.category_url = myCursor.getString(myCursor
							.getColumnIndex("category_url"));
					
					myContent.topic_type = myCursor.getString(myCursor
							.getColumnIndex("topic_type"));
					
					myContent.authorID = myCursor.getString(myCursor
							.getColumnIndex("authorID"));
					
					myContent.authorPath = myCursor.getString(myCursor
							.getColumnIndex("authorPicPath"));
					
					myContent.authorUrlPath = myCursor.getString(myCursor
							.getColumnIndex("authorPicPath"));
					/*读取字符串，然后转换成true或false*/
					String temp = myCursor.getString(myCursor
							.getColumnIndex("picType"));
					
					myContent.authorGrade = myCursor.getString(myCursor
							.getColumnIndex("author_grade"));
					myContent.authorLocation = myCursor.getString(myCursor
							.getColumnIndex("author_location"));
					
					if((temp.equals("true"))){
						myContent.picType = true;
					}else{
						myContent.picType =false;
					}
					
					/*如果文章是单张图片文章，需要将字符串转换成字符数组数据，以便显示*/
					if (myContent.picType && myContent.picPath != null && !myContent.picPath.equals("") && !myContent.picPath.contains(",")) {
						//单张图片的文章标记为非用户文章，路径直接作为数组的唯一元素
						myContent.isUserWrite = "false";
						// isNeedUpdateOldData is not set in this method, so onPause writes items
						// wrapped here only when the first page already set it.
						myContent.picPathArrayLocal = new String[1];
						myContent.picPathArrayLocal[0] = myContent.picPath;
					}else if(myContent.picType && myContent.picPath != null && !myContent.picPath.equals("") && myContent.picPath.contains(",")){
						myContent.picPathArrayLocal = GPUtils.StringToArray(myCursor.getString(myCursor
								.getColumnIndex("picPath")));
					}
					//因为uploadType在数据库里面存成了文字，所以需要进行类型转换
					if((myCursor.getString(myCursor
							.getColumnIndex("uploadType")).equals("true"))){
						myContent.uploadType = true;
					}else{
						myContent.uploadType =false;
					}
					
					//读取标志，默认为true，为false的文章会在onResume中被移除
					myContent.readType = true;
					
					MyFavouriteList.add(myContent);
					// Continues backwards, so the new rows follow the oldest item already in the
					// list.
					myCursor.moveToPrevious();
				}
			} catch (Exception e) {

			}finally{
				/*出现异常时也要关闭cursor*/
				if(myCursor != null){
					myCursor.close();
				}
			}
			
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(fmOpenHelper != null){
			// Closes the helper's database when the fragment is destroyed; the helper is fetched
			// again in the next onCreateView.
			fmOpenHelper.closeDB();
		}
	}

}

/*
 * Fetches one day's question set for the home screen and publishes it to HomeFrag.TitleList.
 * onPreExecute creates an empty temp list, doInBackground sends an HTTP GET carrying grade,
 * textbook editions, app version and date, then parses the JSON into Content objects into that
 * list, and onPostExecute copies the list into HomeFrag.TitleList only when the result is
 * "success". While parsing, it stores the score array in GPUtils and ACache, caches each question
 * only when the date is today, and adds question IDs not yet stored to the SQLite helper. The
 * result is "fail" on cancellation, a non-200 status or a server status of "fail", and null when
 * the request or the JSON throws.
 */
package com.belvatia.GPUtils;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.belvatia.GPSqlite.HJZ_SQLiteOpenHelper;
import com.belvatia.activity.config.ServerSetting;
import com.belvatia.VolleyResponseModel.Content;
import com.belvatia.frag.HomeFrag;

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

public class GetTitlesInHomeFrag extends AsyncTask<String, String, String> {

	private Context context;
	private String titleDate;
	private ACache mCache;
	private JSONObject jObject;
	JSONArray titleArray;
	JSONArray otherSubjectArray;
	JSONArray storyArray;
	JSONArray fieldArr;
	JSONArray videoArr;
	/**
	 * First ten characters of the formatted current time; it is compared with titleDate to decide
	 * whether questions go into the cache.
	 */
	private String TodayDate = GPUtils.getCurrentTimeFormatter().substring(0, 10);
	/**
	 * Filled off the UI thread and handed to HomeFrag only in onPostExecute, so the shared list is
	 * changed only on the main thread.
	 */
	private ArrayList<Content> TitleListTemp = null;
	private static String titleURL = "http://www.homework-app.example/home_page/home_page.json";
	
	//进入的题目日期默认是今天，如果没有传入题目日期，则按默认日期，进入今天的题目；但是如果是查看历史试题，必须传入题目日期
	public GetTitlesInHomeFrag(Context con)
	{ 
		titleDate = TodayDate;
		context = con;
		mCache = ACache.get(context);
	}
	/**
	 * Caching for today happens only when atitleDate equals TodayDate exactly, so it must use the
	 * same format.
	 */
	public GetTitlesInHomeFrag(Context con, String atitleDate)
	{ 
		titleDate = atitleDate;
		context = con;
		mCache = ACache.get(context);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// A fresh list for each run; doInBackground adds to it, and AsyncTask runs this method
		// first.
		TitleListTemp = new ArrayList<Content>();
	}

	@Override
	protected String doInBackground(String... arg0) {

		// Version name of the installed package, or null if the lookup throws.
		String version = getVersion();
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("grade", GPUtils.grade));
		params.add(new BasicNameValuePair("yuwen_edition",
				GPUtils.versionChinese));
		params.add(new BasicNameValuePair("shuxue_edition", GPUtils.versionMath));
		params.add(new BasicNameValuePair("version", version));
		params.add(new BasicNameValuePair("date", titleDate));

		String param = URLEncodedUtils.format(params, "UTF-8");
		HttpGet getMethod = new HttpGet(ServerSetting.url(titleURL) + "?" + param);

		int REQUEST_TIMEOUT = 15 * 1000;// 设置请求超时15秒钟
		int SO_TIMEOUT = 15 * 1000; // 设置等待数据超时15秒钟
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);

		// The client is shut down in the finally block, so its connections are released on every
		// exit, including the early returns.
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		try {
			// 执行请求操作，并拿到结果（同步阻塞）
			HttpResponse response = httpClient.execute(getMethod);
			// Checked after the blocking call so a cancelled task neither parses the response nor
			// writes to the cache or database.
			if (isCancelled())
				return "fail";
			// 获取结果
			// 若状态码为200 ok
			if (response.getStatusLine().getStatusCode() == 200) {
				// 获取响应数据
				// 得到的result，就是服务器端返回的最终结果
				String result = EntityUtils.toString(response.getEntity());
				// 创建JSONObject对象

				JSONObject jObject = new JSONObject(result);
				// A missing "status" key throws JSONException, which ends in a null result.
				String status = jObject.getString("status");
				
				// matches() compares against the whole string, so only a status of exactly "fail"
				// stops here.
				if (status.matches("fail")) {
					return status;
				}
				GPUtils.scoreFromServe = jObject.getJSONArray("score");
				mCache.put("scoreFromServe", GPUtils.scoreFromServe); 
				titleArray = jObject.getJSONArray("data");

				// A missing key in any item throws and aborts the whole parse with a null result,
				// so TitleList is left unchanged. Items before it may already be cached and
				// inserted.
				for (int i = 0; i < titleArray.length(); i++) {
					JSONObject obj = (JSONObject) titleArray.get(i);
					Content myContent = new Content();

					JSONObject fieldJObject = obj.getJSONObject("fields");
					myContent.titleDate = titleDate;
					myContent.titleStem = fieldJObject.getString("stem");
					myContent.titleAnalysis = fieldJObject.getString("analysis");
					myContent.titleResult = fieldJObject.getString("answer");
					myContent.titleFromType = fieldJObject.getString("instruction");
					// 内部层级
					JSONObject questionJObject = fieldJObject
							.getJSONObject("question");
					myContent.titleId = questionJObject.getString("qid");
					myContent.keyPoint = questionJObject
							.getString("knowl_point");
					myContent.titleType = questionJObject.getString("type");
					myContent.subject = questionJObject.getString("subject");

					myContent.correctCount = questionJObject.getString("correct_count");
					myContent.incorrectCount = questionJObject.getString("incorrect_count");
					// Every fetched question starts as new and unanswered.
					myContent.contentType = "new";
					myContent.ResultType = "undo";
					myContent.inCorrectType = "new";

					// Only single-choice questions read the four option fields; other types leave
					// them unset.
					if (myContent.titleType.equals("single_choice")) {
						myContent.titleAOption = fieldJObject.getString("option_a");
						myContent.titleBOption = fieldJObject.getString("option_b");
						myContent.titleCOption = fieldJObject.getString("option_c");
						myContent.titleDOption = fieldJObject.getString("option_d");
					} 
					// For today only, the size is written on each pass with the same value, and
					// items go under indexed keys. With 5 items: "TitleListSize" is "5" and the
					// keys run TitleList0 to TitleList4.
					if (TodayDate.equals(titleDate)) {
						mCache.put("TitleListSize", titleArray.length() + "");
						mCache.put("TitleList" + i, myContent);
					}						
					TitleListTemp.add(myContent);
					//check if the current title exists in the titleDB, if not then add it in
					SQLiteDatabase db = null;
					HJZ_SQLiteOpenHelper hjzOpenHelper = HJZ_SQLiteOpenHelper.getInstance(context);
					hjzOpenHelper.onCreate(db);
					try{
						Cursor cursor = hjzOpenHelper.select(myContent.titleId);
						// An empty cursor means this ID has no row yet, so one is inserted with
						// the current GPUtils.childId. A null cursor skips the insert.
						if (cursor!= null && !cursor.moveToFirst()) {
							ContentValues cv = new ContentValues();
							cv.put(HJZ_SQLiteOpenHelper.ID, myContent.titleId);
							cv.put(HJZ_SQLiteOpenHelper.childid, GPUtils.childId);
							hjzOpenHelper.inSert(HJZ_SQLiteOpenHelper.TABLE_NAME , cv);							
						}
						if (cursor != null) cursor.close();
					}catch(Exception e){
						// A database error is logged and the loop moves on, so one failed row does
						// not stop the list.
						Log.e("SqliteInsertNewTitleException", "IllegalStateException");
					}
				}
			} else {
				return "fail";
			}
			// Any 200 response whose status is not "fail" and that does not throw ends here.
			return "success";
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		// Reached only after a caught exception; onPostExecute treats null as a failure.
		return null;
	}

	public interface updateTitleCallback {
		void updateTitle();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// On any other result, the list already in HomeFrag is kept as it was.
		if (result!= null && result.equals("success")){
			HomeFrag.TitleList.clear();			
			for (int i = 0; i < TitleListTemp.size(); i++) {
				HomeFrag.TitleList.add(TitleListTemp.get(i));
			}			
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
    public String getVersion() {  
        try {  
            PackageManager manager = context.getPackageManager();  
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);  
            return info.versionName;  
        } catch (Exception e) {     
            // The exception is swallowed, so the request is still sent with a null version.
            e.printStackTrace();  
            return null;  
        }  
    }	
}

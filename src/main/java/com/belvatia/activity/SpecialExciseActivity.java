/*
 * Shows practice entry grids for the current grade: math and Chinese knowledge points, English for
 * third grade and up, and up to four recently missed knowledge points read from the local
 * database. onResume rebuilds all grids through initialGridViewLayout, which calls
 * getLastKnowledgePointStr for the recent-wrong grid. Tapping an item either opens a confirmation
 * dialog or goes straight to startSimilarExcise, depending on the persisted isSpecialDialog flag.
 * startSimilarExcise gathers finished question ids from the local table and runs
 * webTaskForSimilar, which posts the request and parses the returned questions. On success it
 * fills ShowWrongActivity.Similar, records each new question id locally so later requests send it
 * as finished, and opens ShowWrongActivity.
 */
package com.belvatia.activity;

import com.belvatia.activity.config.ServerSetting;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.belvatia.GPSqlite.HJZ_SQLiteOpenHelper;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.VolleyResponseModel.Content;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialExciseActivity extends Activity {
	/**
	 * Latest request task. It is replaced on every startSimilarExcise so that onCancelListener can
	 * cancel the one in flight.
	 */
	private webTaskForSimilar asyncWebForSimilar=null;
	/**
	 * Reassigned to a new Content for each question parsed in doInBackground, then added to that
	 * task's list.
	 */
	private Content myData;
	private String Wrongjsonstr = "";
	private String Similarjsonstr = "";
	private String PATH="http://www.practice-server.example/inc_qu_upload/inc_qu_upload.json";
	private ProgressDialog progressDialog = null;
	private Context context;
	
	private ImageButton wrongbackbn;
	private TextView action_bar_tv_title;

	private String specialString;
	/**
	 * Loaded from preferences with a default of true. While true, a grid tap shows
	 * showSpecialDialog before fetching; while false it fetches at once.
	 */
	private Boolean isSpecialDialog;
	private SharedPreferences preferences;
	/**
	 * Counts taps on the dialog's toggle across every dialog this instance shows. An odd count
	 * turns the dialog off and an even count turns it on. Because the count starts at zero per
	 * instance, the first tap always turns it off, whatever value was stored.
	 */
	private int cliclk_count;
	private Dialog dialog;
	private Editor editor;
	private HJZ_SQLiteOpenHelper hjzOpenHelper;
	private TextView recentlywrong_textview;
	private TextView englishTextView;
	/**
	 * Rebuilt by getLastKnowledgePointStr with at most four maps, each keyed "renwrong_item", and
	 * used as the recent-wrong grid's data.
	 */
	List<HashMap<String, Object>>rencwrong_list=new ArrayList<HashMap<String, Object>>();
	/**
	 * Parallel to rencwrong_list: index i holds the subject of the i-th recent knowledge point. It
	 * is static, so it is shared by all instances, and slots past the current list size keep older
	 * values that no grid position can reach.
	 */
	private static String[] recentWrongSubject=new String[4];
	private GridView mathGridView,chineseGridView,recenwrongGridView,englishGridView;
	
	/**
	 * A single map reused for analytics; "whichButton" is overwritten before each event is sent.
	 */
	HashMap<String,String> specialExiciseLablesMap=new HashMap<String, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title feature must be requested before setContentView, otherwise the window
		// rejects the request.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_special_excise);
		//此处代码为自定义标题部分
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.action_bar_common);
		wrongbackbn = (ImageButton) findViewById(R.id.ib_action_bar_back);
		wrongbackbn.setOnClickListener(wrongbackListener);
		action_bar_tv_title = (TextView) findViewById(R.id.tv_action_bar_title);
		action_bar_tv_title.setText("练习");
		// One progress dialog, created here and reused by every webTaskForSimilar run.
		progressDialog = new ProgressDialog(SpecialExciseActivity.this);
		mathGridView = (GridView) findViewById(R.id.math_gridview);
		chineseGridView = (GridView) findViewById(R.id.chinese_gridview);
		recenwrongGridView = (GridView) findViewById(R.id.recentlywrong_gridview);
		englishGridView = (GridView) findViewById(R.id.english_gridview);
		recentlywrong_textview=(TextView) findViewById(R.id.recentlywrong_textview);
		englishTextView=(TextView) findViewById(R.id.english_textview);
		hjzOpenHelper = HJZ_SQLiteOpenHelper.getInstance(this);
		preferences = getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		isSpecialDialog = preferences.getBoolean("isSpecialDialog", true);
		editor = preferences.edit();
		context = this;
		// Each grid has its own listener because each adapter stores its label under a different
		// map key.
		mathGridView.setOnItemClickListener(mathItemListener);
		chineseGridView.setOnItemClickListener(chineseItemListener);  
		recenwrongGridView.setOnItemClickListener(recenwrongItemListener);
		englishGridView.setOnItemClickListener(englishtItemListener);
	}
	
	@Override
	protected void onResume() {
			super.onResume();
			// Grids are rebuilt on every resume, so a changed GPUtils.grade or newly recorded
			// wrong answers show up when the user returns.
			initialGridViewLayout(GPUtils.grade);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The database helper is closed here; onPostExecute also closes it after a successful
		// fetch.
		if(hjzOpenHelper != null)
			hjzOpenHelper.closeDB();
		progressDialog.dismiss();
	}
	
	private OnClickListener wrongbackListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
		    finish();
		}
	};
	
	private OnItemClickListener recenwrongItemListener=new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Records which grid started the practice before the analytics event is sent.
			specialExiciseLablesMap.put("whichButton", "recentwrongexcise_from_special"); 
		    MobclickAgent.onEvent(context, "special_exicise_lables", specialExiciseLablesMap);
			// SimpleAdapter returns the HashMap built for that position, so the label comes back
			// under the key used when the grid was filled.
			HashMap<String, Object> hashMap=(HashMap<String, Object>)parent.getItemAtPosition(position);
			specialString=hashMap.get("renwrong_item").toString();
			if (isSpecialDialog) {
				// The subject comes from recentWrongSubject at the same position, because this
				// grid mixes subjects.
				showSpecialDialog(recentWrongSubject[position],specialString);
			}else {
				startSimilarExcise(recentWrongSubject[position],specialString);		
			}
		}
	};
	
	private OnItemClickListener mathItemListener=new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			specialExiciseLablesMap.put("whichButton", "mathexcise_from_special"); 
		    MobclickAgent.onEvent(context, "special_exicise_lables", specialExiciseLablesMap);
			HashMap<String, Object> hashMap=(HashMap<String, Object>)parent.getItemAtPosition(position);
			specialString=hashMap.get("math_item").toString();
			if (isSpecialDialog) {
				showSpecialDialog("数学",specialString);
			}else {
				startSimilarExcise("数学",specialString);		
			}
		}
	};

	
	private OnItemClickListener chineseItemListener=new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			specialExiciseLablesMap.put("whichButton", "chineseexcise_from_special"); 
		    MobclickAgent.onEvent(context, "special_exicise_lables", specialExiciseLablesMap);
			HashMap<String, Object> hashMap=(HashMap<String, Object>)parent.getItemAtPosition(position);
			specialString=hashMap.get("chinese_item").toString();
			if (isSpecialDialog) {
				showSpecialDialog("语文",specialString);
			}else {
				startSimilarExcise("语文",specialString);		
			}
		}
	};
	
	private OnItemClickListener englishtItemListener=new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Unlike the other three grids, no analytics event is sent for English taps.
			HashMap<String, Object> hashMap=(HashMap<String, Object>)parent.getItemAtPosition(position);
			specialString=hashMap.get("english_item").toString();
			if (isSpecialDialog) {
				showSpecialDialog("英语",specialString);
			}else {
				startSimilarExcise("英语",specialString);		
			}
		}
	};
	
	//取消进度条时同时取消网络请求
	private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			// cancel(true) interrupts the background request; AsyncTask then calls onCancelled
			// rather than onPostExecute, and that dismisses the progress dialog.
			if(asyncWebForSimilar != null && !asyncWebForSimilar.isCancelled()) {
				asyncWebForSimilar.cancel(true);
			}
		}
	};

	/**
	 * Builds a confirmation dialog each time it is called and stores it in the dialog field, so
	 * ok_buttonListener cancels the most recent one.
	 */
	private void showSpecialDialog(String subject,final String specialString) {
		dialog=new Dialog(context,R.style.dialog_smart);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		View convertView;
		
		LayoutInflater mInflater = LayoutInflater.from(context);
		convertView = mInflater.inflate(R.layout.smart_msg_dialogue, null);
		dialog.setContentView(convertView);
		
		TextView smart_msg=(TextView) convertView.findViewById(R.id.smart_msg);
		final ImageButton choose_button=(ImageButton) convertView.findViewById(R.id.choose_button);
		// Grid labels may contain a newline that splits them over two lines; it is removed so the
		// message reads as one phrase.
		smart_msg.setText("将强化训练“"+specialString.replace("\n", "")+"”题目");
		Button ok_button=(Button) convertView.findViewById(R.id.ok_button);
		
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		// The width is in pixels: a 720-pixel-wide display gives a 620-pixel dialog.
		lp.width = d.getWidth()-100; // 宽度为屏幕宽度减100
		dialogWindow.setAttributes(lp);
		dialog.show();
		
		// The flag changes both in memory and in preferences, so the choice holds for later taps
		// and later launches.
		choose_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				cliclk_count++;
				if (cliclk_count%2!=0) {
					isSpecialDialog=false;
					choose_button.setImageDrawable(getResources().getDrawable(R.drawable.smart_choose));
					editor.putBoolean("isSpecialDialog", false);
				}else {
					isSpecialDialog=true;
					choose_button.setImageDrawable(getResources().getDrawable(R.drawable.smart_unchoose));
					editor.putBoolean("isSpecialDialog", true);
				}
				// commit writes synchronously, so the value is stored before the handler returns.
				editor.commit();
			}
		});

		ok_button.setOnClickListener(new ok_buttonListener(subject,specialString));
	}
	
	/**
	 * Keeps the subject and label captured when the dialog was built, so OK fetches exactly what
	 * was tapped even if specialString changes later.
	 */
	private class ok_buttonListener implements OnClickListener{
		String subject,grid_item;
		
		public ok_buttonListener(String subject,String specialString) {
			this.subject=subject;
			this.grid_item=specialString;
		}
		
		@Override
		public void onClick(View v) {
			// The dialog is closed before the fetch starts, so only the progress dialog is showing
			// during the request.
			dialog.cancel();
			startSimilarExcise(subject, grid_item);
		}
	}

	
	/**
	 * Builds the four request parameters in order: subject, knowledge point, grade, and a
	 * comma-joined list of question ids from the local table. For example, rows with ids 11 and 12
	 * give "11,12". The request then runs on a fresh task.
	 */
	private void startSimilarExcise(String subject,String specialString){
		String[] titleData = {"", "", "", ""};							
		titleData[0] = subject;
		titleData[1] = specialString;
		titleData[2] = GPUtils.grade;		//grade
		StringBuffer titleID=new StringBuffer("");
		
		// Each row's titleid is appended with a trailing comma; no rows leaves the buffer empty.
		Cursor myCursor = hjzOpenHelper.select();
		int count=myCursor.getCount();
		myCursor.moveToFirst();
		if (!myCursor.moveToFirst()) {
		}else {
			for (int j = 0; j < myCursor.getCount(); j++) {
				String id1 = myCursor.getString(myCursor.getColumnIndex("titleid"));
				titleID.append(id1+",");
				System.out.print(count);
				myCursor.moveToNext();
			}
		}
		if(myCursor != null)
			myCursor.close();
		
		// Drops the trailing comma: "11,12," becomes "11,12". An empty buffer sends an empty
		// finished_id.
		if(titleID.toString().length()>=1){
			String title=titleID.substring(0, titleID.toString().length()-1);
			titleData[3] = title;										//finished_id
		}else{
			titleData[3] ="";
		}
		
		// An AsyncTask instance can run only once, so each fetch needs a new one. The thread pool
		// executor lets it start without waiting behind other serially queued tasks.
		asyncWebForSimilar=new webTaskForSimilar();
        asyncWebForSimilar.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, titleData);
	}
		
	
	/**
	 * Takes the four parameters from startSimilarExcise and returns a status string. Only
	 * "success" (compared ignoring case) leads to the question screen; every other string ends in
	 * a "fail!" toast.
	 */
	private class webTaskForSimilar extends AsyncTask<String, String, String>{
		ArrayList<Content> SimilarTemp=null;
		String check=null;
		JSONArray titleArray=null;
		JSONObject jObject=null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A fresh list per run, so results from an earlier fetch never mix in.
			SimilarTemp=new ArrayList<Content>();
			progressDialog.setOnCancelListener(onCancelListener);
			// Touching outside does not dismiss the dialog, so the back key is the only way to
			// cancel, and that goes through onCancelListener.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("请稍候…");
			progressDialog.show();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// When progress is published, the message switches to a slow-network notice; the
			// percentage values are ignored.
			progressDialog.setMessage("网速较慢，请稍候…");
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			progressDialog.dismiss();			
		}

		@Override
		protected String doInBackground(String... params) {
			// Form fields whose names match the parameter order built in startSimilarExcise:
			// subject, knowl_point, grade, finished_id.
			List<BasicNameValuePair>paramsToPass = new ArrayList<BasicNameValuePair>();
			paramsToPass.add(new BasicNameValuePair("subject", params[0]));
			paramsToPass.add(new BasicNameValuePair("knowl_point", params[1]));
			paramsToPass.add(new BasicNameValuePair("grade", params[2]));
			paramsToPass.add(new BasicNameValuePair("finished_id", params[3]));
			URLEncodedUtils.format(paramsToPass, "UTF-8");
			// The default result. If the protocol or IO exceptions below are caught, this message
			// is what gets returned.
			check="未获得数据，请稍候重试…";
			try {
				HttpPost httpPost = new HttpPost(ServerSetting.url(PATH));
				httpPost.setEntity(new UrlEncodedFormEntity(paramsToPass, "UTF-8"));
				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse httpResp = httpClient.execute(httpPost);
				// Status 200: the body is parsed as JSON. If "status" is "fail", that word is
				// returned unchanged and no questions are read.
				if (httpResp.getStatusLine().getStatusCode() == 200) {
					Similarjsonstr = EntityUtils.toString(httpResp.getEntity());
					try {
						jObject=new JSONObject(Similarjsonstr);
						check=jObject.getString("status");
						// matches treats "fail" as a regex that must match the whole string, so
						// this amounts to an exact comparison.
						if(!check.matches("fail")){
							titleArray=jObject.getJSONArray("data");
							for (int i = 0; i < titleArray.length(); i++) {
								JSONObject obj = (JSONObject) titleArray.get(i);
								myData=new Content();
								// Stem, analysis and answer are read from "fields"; id, knowledge
								// point, type, subject and counts come from the nested "question"
								// object.
								JSONObject fieldJObject = obj.getJSONObject("fields");
								myData.titleStem = fieldJObject.getString("stem");
								myData.titleAnalysis = fieldJObject.getString("analysis");
								myData.titleResult = fieldJObject.getString("answer");
								JSONObject questionJObject = fieldJObject.getJSONObject("question");
								myData.titleId = questionJObject.getString("qid");
								myData.keyPoint = questionJObject.getString("knowl_point");
								myData.titleType = questionJObject.getString("type");
								myData.subject= questionJObject.getString("subject");
								myData.correctCount = questionJObject.getString("correct_count");
								myData.incorrectCount = questionJObject.getString("incorrect_count");
								// Every fetched question starts out marked new and unanswered.
								myData.contentType = "new";
								myData.ResultType = "undo";
								// Only single-choice questions carry the four options; other types
								// leave those fields unset.
								if (myData.titleType.equals("single_choice")) {
									myData.titleAOption = fieldJObject.getString("option_a");
									myData.titleBOption = fieldJObject.getString("option_b");
									myData.titleCOption = fieldJObject.getString("option_c");
									myData.titleDOption = fieldJObject.getString("option_d");
								}
								SimilarTemp.add(myData);
							}
							// Set only after every item parses. A JSONException partway through
							// returns the server-error message instead, even if some items were
							// added.
							check="success";
						}
					} catch (JSONException e) {
						e.printStackTrace();
						check="服务器端错误";
					}
				} else if (httpResp.getStatusLine().getStatusCode() == 403) {
					Wrongjsonstr = EntityUtils.toString(httpResp.getEntity());
					try {
						jObject=new JSONObject(Wrongjsonstr);
						check=jObject.getString("status");
					} catch (JSONException e) {
						e.printStackTrace();
						check="服务器端错误";
					}
				}else{
					check="网络连接错误";
				}
			} catch (ClientProtocolException e) {
				Log.d("protocolException", String.valueOf(e.getMessage()));
			} catch (IOException e) {
				Log.d("IOException", String.valueOf(e.getMessage()));
			}
			return check;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Failures to dismiss are swallowed, so the result is still handled.
				progressDialog.dismiss();
			}
			catch (Exception e) {
			}
			if (result
					.equalsIgnoreCase("success")){
				// Replaces the shared static list that ShowWrongActivity reads for the "similar"
				// flag.
				ShowWrongActivity.Similar.clear();
				Cursor cursor = null;
				SQLiteDatabase db = null;
				StringBuilder titleBuilder=new StringBuilder();
				// For each question, this adds it to the shared list, builds an underscore-joined
				// id string, and inserts its id into the local table if it is not there yet, so
				// the next request reports it as finished.
				for(int i=0; i<SimilarTemp.size(); i++){
					ShowWrongActivity.Similar.add(SimilarTemp.get(i));
					titleBuilder.append(SimilarTemp.get(i).titleId+"_");
					// The previous item's cursor is closed before a new lookup is opened.
					if(cursor != null)
						cursor.close();
					try{
						cursor = hjzOpenHelper.select(SimilarTemp.get(i).titleId); 
					}catch (Exception e) {
					}
					// A row already present means the id was stored by an earlier fetch, so no
					// duplicate is inserted.
					if (!cursor.moveToFirst()) {
						ContentValues cv = new ContentValues();
				    	cv.put(HJZ_SQLiteOpenHelper.ID, SimilarTemp.get(i).titleId);
				    	hjzOpenHelper.inSert(HJZ_SQLiteOpenHelper.TABLE_NAME, cv);
					}
				}
				if(cursor != null)
		            cursor.close();
				if(db != null)
			        db.close();
				// A "success" with an empty data array shows the same failure toast as an error.
				if(SimilarTemp.size()!=0){
					Intent intent=new Intent(SpecialExciseActivity.this, ShowWrongActivity.class);
					Bundle mBundle = new Bundle();
					if (titleBuilder.toString().length()>0) {
						// Removes the trailing underscore: ids 5 and 9 give "5_9_", which becomes
						// "5_9".
						mBundle.putString("shareTitleID",titleBuilder.toString().substring(0, titleBuilder.toString().length()-1));
					}
					mBundle.putString("flag", "similar");
					mBundle.putString("request", "special");
					// The receiving screen gets the flag "similar", the request source "special"
					// and starts at position 0.
					mBundle.putInt("position", 0);
					intent.putExtras(mBundle);
					startActivity(intent);
				}else
					Toast.makeText(SpecialExciseActivity.this, "fail!", Toast.LENGTH_SHORT).show();
				if(hjzOpenHelper != null)
					hjzOpenHelper.closeDB();
			}else
				Toast.makeText(SpecialExciseActivity.this, "fail!", Toast.LENGTH_SHORT).show();	
		}
		
	}
	
	//根据年级选择显示出相应年级的知识点专项训练入口
	private void initialGridViewLayout(String child_grade){
		
			String[] arrText_math=null;
			String[] arrText_chinese;
			String[] arrText_english=null;
			
			// Math labels depend on the textbook version and the grade. A grade matching none of
			// the branches leaves arrText_math null, which produces an empty math grid.
			if (TextUtils.equals(GPUtils.versionMath, "北师大版")) {
				if (child_grade.equalsIgnoreCase("学龄前")
						|| child_grade.equalsIgnoreCase("一年级")) {
					arrText_math = new String[] { "数数", "加法", "减法",
							"比较", "分类", "位置\n顺序", "认识\n图形",
							"认识\n时钟", "观察\n物体", "益智题" };
				} else if (child_grade.equalsIgnoreCase("二年级")) {
					arrText_math = new String[] { "百内\n加减", "购物", "乘法",
							"图形\n运动", "除法", "长度\n单位", "位置\n方向",
							"万内数", "认识\n图形", "时分秒", "调查\n记录", "益智题" };
				} else if (child_grade.equalsIgnoreCase("三年级")) {
					arrText_math = new String[] { "乘法", "除法", "观察\n物体",
							"克和\n千克", "周长", "年月日", "可能性", "图形\n运动",
							"面积", "认识\n分数", "统计", "认识\n小数", "混合\n运算",
							"益智题" };
				} else if (child_grade.equalsIgnoreCase("四年级")) {
					arrText_math = new String[] { "认识\n大数", "线与角", "乘法",
							"可能性", "运算律", "除法", "位置\n方向", "负数",
							"统计", "认识\n小数", "小数\n加减", "认识\n图形",
							"小数\n乘法", "观察\n物体", "小数\n除法", "方程",
							"益智题" };
				} else if (child_grade.equalsIgnoreCase("五年级")) {
					arrText_math = new String[] {"倍数\n因数", "图形\n面积",
					"认识\n分数","分数\n加减","可能性","分数\n乘法","长正\n方体","分数\n除法",
					"混合\n运算","百分数","统计","图形\n运动","益智题 "};
				} else if (child_grade.equalsIgnoreCase("六年级")
						|| child_grade.equalsIgnoreCase("初中")) {
					arrText_math = new String[] { "圆", "百分数",
							"数据\n处理", "分数\n运算", "比例", "统计",
							"观察\n物体", "圆柱\n圆锥", "数与\n代数",
							"图形\n几何", "概率", "益智题" };
				}
			} else {
				if (child_grade.equalsIgnoreCase("学龄前")
						|| child_grade.equalsIgnoreCase("一年级")) {
					arrText_math = new String[] { "数数", "位置\n顺序", "加法",
							"减法", "认识\n图形", "认识\n时钟", "分类",
							"人民币", "找规律", "益智题" };
				} else if (child_grade.equalsIgnoreCase("二年级")) {
					arrText_math = new String[] { "长度\n单位", "百内\n加减", "角",
							"乘法", "观察\n物体", "时分秒", "数据\n收集", "除法",
							"图形\n运动", "混合\n运算", "万内数", "克和\n千克",
							"益智题" };
				} else if (child_grade.equalsIgnoreCase("三年级")) {
					arrText_math = new String[] { "时分秒", "万内\n加减", "测量",
							"倍的\n认识", "乘法", "长正\n方形", "分数",
							"位置\n方向", "除法", "统计", "年月日", "面积",
							"认识\n小数", "益智题" };
				} else if (child_grade.equalsIgnoreCase("四年级")) {
					arrText_math = new String[] { "认识\n大数", "面积", "线与角",
							"乘法", "四边形", "除法", "混合\n运算", "位置\n方向",
							"认识\n小数", "三角形", "小数\n加减", "统计", "益智题 " };
				} else if (child_grade.equalsIgnoreCase("五年级")) {
					arrText_math = new String[] { "小数\n乘法", "位置", "小数\n除法",
							"可能性", "方程", "多边形", "图形\n运动", "因数\n倍数",
							"长正\n方体", "认识\n分数", "分数\n加减", "统计",
							"益智题" };
				} else if (child_grade.equalsIgnoreCase("六年级")
						|| child_grade.equalsIgnoreCase("初中")) {
					arrText_math = new String[] { "分数\n运算", "位置\n方向",
							"比例", "圆", "百分数", "负数", "圆柱\n圆锥",
							"统计", "数与\n代数", "图形\n几何", "可能性",
							"益智题" };
				}
			}
			
			
			// Chinese has two label sets: one for preschool through second grade and one for every
			// other grade, so arrText_chinese is never null.
			if (child_grade.equals("学龄前") || child_grade.equals("一年级")
					|| child_grade.equals("二年级")) {
				arrText_chinese = new String[] { "拼音", "查字典", "形近字",
						"错别字", "汉字\n结构", "近反\n义词", "成语",
						"词语\n搭配", "关联词", "词语\n分类", "改写\n句子",
						"句子\n排列", "标点", "诗词\n文史", "名言\n警句" };
			} else {
				arrText_chinese = new String[] { "错别字", "汉字\n结构", "多音字",
						"同音字", "近反\n义词", "多义字", "成语", "词语\n搭配",
						"关联词 ", "词语\n分类", "改写\n句子", "句子\n排列", "病句",
						"标点", "修辞", "诗词\n文史", "名言\n警句", "阅读\n理解" };
			}
			
			// English is offered only from third grade on; "初中" is checked with endsWith, unlike
			// the other grades.
			if(child_grade.equals("三年级") || child_grade.equals("四年级") || child_grade.equals("五年级") || child_grade.equals("六年级")||child_grade.endsWith("初中")){
				 arrText_english = new String[]{"音标", "词汇", "句子", "语法", "英语\n阅读", "英语\n趣味"};
			}
			
			//没有数据时，就不显示GridView
			List<HashMap<String, Object>>math_list=new ArrayList<HashMap<String, Object>>();
			List<HashMap<String, Object>>chinese_list=new ArrayList<HashMap<String, Object>>();	
			List<HashMap<String, Object>>english_list=new ArrayList<HashMap<String, Object>>();	
			
			// Labels are wrapped in single-key maps, because SimpleAdapter binds the value of a
			// key to R.id.knowledgePoint.
			int i = 0;
			if(arrText_math != null){
				for(; i<arrText_math.length; i++){
					HashMap<String , Object> map = new HashMap<String, Object>();
					map.put("math_item", arrText_math[i]);
					math_list.add(map);
				}
			}
			if (arrText_chinese != null) {
				for(i=0; i<arrText_chinese.length; i++){
					HashMap<String , Object> map = new HashMap<String, Object>();
					map.put("chinese_item", arrText_chinese[i]);
					chinese_list.add(map);
				}
			}
			
			if (arrText_english != null) {
				for (String Englistitem : arrText_english) {
					HashMap<String , Object> map = new HashMap<String, Object>();
					map.put("english_item", Englistitem);
					english_list.add(map);
				}
			}
			
			// Must run before the adapter below is built, because it refills rencwrong_list and
			// recentWrongSubject.
			getLastKnowledgePointStr();
			
			SimpleAdapter adapter_recenwrong = null,adpter_english=null;
			// The recent-wrong grid and its heading are set and made visible only when at least
			// one knowledge point was found.
			if (rencwrong_list.size()!=0) {
				adapter_recenwrong = new SimpleAdapter(SpecialExciseActivity.this, rencwrong_list, R.layout.special_gridview_item,
						new String[] { "renwrong_item" }, new int[] { 
					R.id.knowledgePoint });
			}
			
			SimpleAdapter adapter_math = new SimpleAdapter(SpecialExciseActivity.this, math_list, R.layout.special_gridview_item,
					new String[] { "math_item" }, new int[] { 
				R.id.knowledgePoint });
			
			SimpleAdapter adapter_chinese = new SimpleAdapter(SpecialExciseActivity.this, chinese_list, R.layout.special_gridview_item,
					new String[] { "chinese_item" }, new int[] { 
				R.id.knowledgePoint });
			
			// The English adapter exists only for grades that have English labels, and the grid
			// and heading are made visible only then.
			if(arrText_english != null)
			   adpter_english = new SimpleAdapter(SpecialExciseActivity.this, english_list, R.layout.special_gridview_item,
					new String[] { "english_item" }, new int[] { 
				R.id.knowledgePoint });
			if (rencwrong_list.size()!=0) {
				recenwrongGridView.setAdapter(adapter_recenwrong);
				recentlywrong_textview.setVisibility(View.VISIBLE);
				recenwrongGridView.setVisibility(View.VISIBLE);
			}
			mathGridView.setAdapter(adapter_math);
			chineseGridView.setAdapter(adapter_chinese);
			if(adpter_english != null){
				englishGridView.setAdapter(adpter_english);
				englishGridView.setVisibility(View.VISIBLE);
				englishTextView.setVisibility(View.VISIBLE);
			}
	}
	
	
	/**
	 * Reads the knowledge-point table from the newest row backwards and collects up to four
	 * distinct points with their subjects. For example, rows oldest to newest A, B, A, C give C,
	 * A, B.
	 */
	public void getLastKnowledgePointStr(){
		Cursor cursor=null;
		SQLiteDatabase db=null;
		// Cleared first, because this runs on every resume and would otherwise pile up entries.
		rencwrong_list.clear();
		int cursor_count;
		HashSet<String> set=new HashSet<String>();
		hjzOpenHelper.onCreate_KP(db);
		set.clear();
		// Reset to empty on every call; nothing in this method assigns it again.
		GPUtils.lastKnowledgePointStr="";
		try {
			cursor=hjzOpenHelper.select_KP();
			if (cursor!=null) {
				cursor_count=cursor.getCount();
				// Iteration starts at the newest row; moveToPrevious then walks back toward the
				// oldest.
				cursor.moveToLast();
				//从最后一条记录往前取，最多取四个不同的知识点
				for (int i = 0; i < cursor_count ; i++) {
					// Once the cursor has moved before the first row, the remaining iterations do
					// nothing.
					if (!cursor.isBeforeFirst()) {
						String kgpointTemp=cursor.getString(cursor.getColumnIndex("key_point"));
						// The subject is stored at the index the grid item gets, and only for a
						// knowledge point not yet listed, so the recent-wrong grid position matches
						// recentWrongSubject[position] in recenwrongItemListener.
						String subjectTemp=cursor.getString(cursor.getColumnIndex("subject"));
						//四个字的知识点分两行显示
						if (kgpointTemp.length()==4) {
							// A four-character point is split into two lines to match the grid's
							// label style, for example "混合运算" becomes "混合\n运算". Duplicates are
							// then checked on this split form.
							kgpointTemp=kgpointTemp.substring(0, 2)+"\n"+kgpointTemp.substring(2, 4);
						}
						// HashSet.add returns false for a point already collected, so only the
						// newest occurrence of each point is kept.
						if (set.add(kgpointTemp)) {
							// The index is the current list size, which stays between 0 and 3
							// because the loop stops at four distinct points.
							recentWrongSubject [rencwrong_list.size()]=subjectTemp;
							HashMap<String, Object> map = new HashMap<String,Object>();
							map.put("renwrong_item", kgpointTemp);
							rencwrong_list.add(map);
						}
					}
					// Stops as soon as four distinct points are collected, even when older rows
					// remain.
					if (set.size()==4) {
						break;
					}
					cursor.moveToPrevious();
				}
			}
		}catch (Exception e) {
		}finally {
			if(cursor != null)
				cursor.close();
			if(db != null)
				db.close();
		}
	}
}

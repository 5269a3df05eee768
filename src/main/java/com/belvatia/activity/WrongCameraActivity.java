/*
 * Shows one recorded wrong question (its photo, subject, knowledge points, capture time and reason
 * note) and lets the user rotate the photo, edit the note, delete the record, take another photo
 * or fetch similar practice questions. onCreate takes the record from another activity's static
 * list or static field, chosen by the "flag" extra, and fills the views. A saved note is written
 * to the local database and, when the user is logged in and online, posted by MemoTaskForUpLoad.
 * The similar-practice button starts webTaskForUpLoad and a MyTimeTask poll. The task fills
 * ShowWrongActivity.Similar and sets isPOST; the poll then dismisses the progress dialog and calls
 * jumpToWrongSubject, or reports a timeout. onPause resets the load flags, so each visit to the
 * screen fetches again.
 */
package com.belvatia.activity;

import com.belvatia.activity.config.ServerSetting;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvatia.CropImage.CropImage;
import com.belvatia.GPSqlite.GP_SQLiteOpenHelper;
import com.belvatia.GPSqlite.HJZ_SQLiteOpenHelper;
import com.belvatia.GPUtils.BackUpForDeleteWrong;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.VolleyResponseModel.Content;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WrongCameraActivity extends Activity {
	private Context context;//上下文
	private GP_SQLiteOpenHelper gpOpenHelper;
	private HJZ_SQLiteOpenHelper hjzOpenHelper;
	/**
	 * Read only when flag is "wrong"; false makes the delete button show a toast instead of the
	 * confirm dialog.
	 */
	private Boolean isDeleteAble;
	private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
	/**
	 * Compared against "wrong", "camera" and "ShowOtherSubject"; it decides where the record comes
	 * from and whether back finishes the screen.
	 */
	private String flag;
	/**
	 * des:相似训练，网络请求接口
	 */
	private	static String PATH = "http://www.homework-app.example/inc_qu_upload/inc_qu_upload.json";
	/**
	 * des:更新错题笔记，网络请求接口
	 */
	private static	String memoPATH = "http://www.homework-app.example/backup/modify.json";
	/**
	 * des:相似训练结果返回json
	 */
	private JSONObject jObject;
	/**
	 * The record on screen; its memo, time, keyPoint, subject and grade drive saving, uploading
	 * and deletion.
	 */
	private Content myContent;
	/**
	 * Question ids, each followed by "_"; nothing clears it, so it keeps growing with each
	 * successful similar load on this screen.
	 */
	private StringBuilder titleBuilder=new StringBuilder();                 //记录相似训练id
	
	public	static	 ArrayList<Content>  Similar = null;                    //存放网络请求返回的相似题
	private String	picPath = null;                                 //错题图片地址
	private String[] arrText = null;                                //记录二级标签
	/**
	 * Index into WrongTopicActivity.WrongSubjectDataList; a negative value leaves myContent as an
	 * empty Content.
	 */
	private 	int position;
	String photoFile = null;
	public   String knowledgePoint;
	private Bitmap bitmap = null;                                   //存放解析出来的Bitmap，用于旋转
	public 	ImageView	wrongImage = null;                               //错题图片
	private	ImageButton	rotate = null;                                   //旋转按钮
	private ImageButton	back = null;                                    //返回按钮
	private TextView delete = null;                                     //删除按钮
	private	TextView	camera_time = null;                             //拍照时间显示
	private TextView    subjectKnowledge_tv = null;                     //科目知识点显示

	private RelativeLayout  memoLayout = null;                          //完成编辑栏
	private EditText        finishEdit = null;                          //完成编辑栏编辑框
	private String  editString = null;                                  //保存编辑内容

	private RelativeLayout wrongReasonLayout = null;                    //错题原因布局
	private TextView wrongReason = null;                                //错题原因显示栏
	private TextView editButton = null;                                 //编辑按钮控件

	private LinearLayout    analysisLayout = null;                      //解析显示栏
	private Button save = null;                                         //保存错题原因按钮
	private Button wrongText = null;                                    //更多练习
	private Button nextCamera = null;                                   //继续拍照题
	public boolean isSave = false;
	private Matrix	matrix = new Matrix();                              //图像旋转矩阵

	private ProgressDialog proDia = null;                               //网络加载对话框
	private TextView txt = null;                                        //删除对话框提示文字
	private TextView actionbar_textview = null;                         //标题

	private Button leftButton = null;                                   //对话框左边按钮
	private Button rightButton = null;                                  //对话框右边按钮
	private static long lastShareClickTime;                             //记录上次分享点击时间，1s内再次点击为重复点击
	private static long lastSimilarClickTime;                           //记录上次点击时间，1s内再次点击为重复点击
	private int recLen = 100;                                           //记录时间，用以判断是否超时
	private Timer timer = null;                                         //时间，用以判断是否超时
	private webTaskForUpLoad asyncWebkForUpLoad = null;                 //相似训练网络请求，异步
	private MemoTaskForUpLoad memoTask = null;                             //错题原因上传，异步
	private BackUpForDeleteWrong        asyncWebkForUpLoadDelete = null;    //删除错题异步
	private boolean isPOST = false;                                     //判断是否网络请求成功并成功解析数据
	private boolean getDATA = false;                                    //判断是否成功请求到了相似题
	private boolean SimilarFlag = false;                                //防止多次点击的标记，
													/*---一次对话框显示过程中只允许一次点击事件---*/
	private Dialog deleteDialog = null;                                 //删除对话框
	private View deleteConvertView = null;                              //对话框显示view,用于绑定"确定"、"取消"按钮
	
	/**
	 * Builds the screen from the record chosen by the "flag" extra; the extras bundle and its
	 * "flag" string must be present, because flag.equals is called on it here and in later
	 * handlers.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView; the title layout is
		// installed right after.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_wrong_camera);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.action_bar_white);
		context = this;
		//加载配置文件
		preferences = getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME,
		Context.MODE_PRIVATE);
		editor = preferences.edit();
		Bundle bundle = getIntent().getExtras();
		flag = bundle.getString("flag");//获取从flag值，是从哪里跳进来的

		actionbar_textview = (TextView) findViewById(R.id.action_bar_tv_center);//标题


		back = (ImageButton) findViewById(R.id.action_bar_ib_back);
		back.setOnClickListener(new BackClickListener());
		delete = (TextView) findViewById(R.id.action_bar_tv_right);
		delete.setText("删除");
		delete.setOnClickListener(new DeleteClickListener());

		wrongImage = (ImageView) findViewById(R.id.wrong_camera_image);
		wrongImage.setOnClickListener(new WrongImageClickListener());

		rotate = (ImageButton) findViewById(R.id.wrong_camera_rotate_ib);
		rotate.setOnClickListener(new RotateClickListener());

		memoLayout = (RelativeLayout) findViewById(R.id.wrong_camera_finish_memo);
		finishEdit = (EditText) findViewById(R.id.wrong_camera_finish_edit);
		camera_time = (TextView) findViewById(R.id.camera_time);
		subjectKnowledge_tv = (TextView) findViewById(R.id.wrong_camera_subject_knowledge);

		wrongReasonLayout = (RelativeLayout) findViewById(R.id.wrong_camera_other_subject_ll2);
		wrongReason = (TextView) findViewById(R.id.wrong_camera_other_subject_reason);

		editButton = (TextView) findViewById(R.id.wrong_camera_edit_button);
		editButton.setOnClickListener(new EditClickListener());

		analysisLayout = (LinearLayout) findViewById(R.id.wrong_camera_other_subject_ll1);
		save = (Button) findViewById(R.id.wrong_camera_save);
		save.setOnClickListener(new SaveClickListener());

		wrongText = (Button) findViewById(R.id.wrong_camera_wrongtext);
		wrongText.setOnClickListener(new WrongtextClickListener());

		nextCamera = (Button) findViewById(R.id.wrong_camera_next_camera);
		nextCamera.setOnClickListener(new CameraClickListener());

		gpOpenHelper = GP_SQLiteOpenHelper.getInstance(context);
		hjzOpenHelper = HJZ_SQLiteOpenHelper.getInstance(context);
		hjzOpenHelper.onCreate(null);
		preferences = getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME,
		Context.MODE_PRIVATE);
		editor = preferences.edit();
		// Each focus change records the note box's window bounds, which isShouldHideInput uses to
		// decide whether a touch landed outside it.
		finishEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				finishEdit.getLocationInWindow(wsac_et_leftTop);
				wsac_et_left = wsac_et_leftTop[0];
				wsac_et_top = wsac_et_leftTop[1];
				wsac_et_bottom = wsac_et_top + finishEdit.getHeight();
				wsac_et_right = wsac_et_left + finishEdit.getWidth();
				EditText edit = (EditText) v;
				if (!hasFocus) {
					edit.setCursorVisible(false);
				} else {
					edit.setCursorVisible(true);
				}
			}
		});
		myContent = new Content();
		// "wrong" takes the record from the list screen at the passed position, and "camera" takes
		// the record just captured; with any other flag the empty Content stays in place.
		if (flag.equals("wrong")) {
			isDeleteAble = bundle.getBoolean("isDeleteAble");
			position = bundle.getInt("position");

			if (position >= 0) {
				myContent = WrongTopicActivity.WrongSubjectDataList.get(position);
				delete.setVisibility(View.VISIBLE);
				camera_time.setText(GPUtils.setTimeStamp(myContent.time));
				camera_time.setVisibility(View.VISIBLE);
				wrongText.setVisibility(View.VISIBLE);
			}

		}
		else if(flag.equals("camera")) {
			myContent = WrongSubjectAfterCameraActivity.publicContent;
			delete.setVisibility(View.VISIBLE);
			camera_time.setText(GPUtils.setTimeStamp(myContent.time));
			camera_time.setVisibility(View.VISIBLE);
			wrongText.setVisibility(View.VISIBLE);
		}
		// Title shows the knowledge points with line breaks removed; the "|" separators are kept
		// here.
		actionbar_textview.setText(myContent.keyPoint.replace("\n", ""));
		Matrix matrix = new Matrix();
		String subject = myContent.subject;

		picPath = myContent.picPath;
		String        kPoint = myContent.keyPoint;
		// A null bitmap leaves the image view empty, and RotateClickListener then does nothing,
		// because it checks for null.
		bitmap = WrongSubjectAfterCameraActivity.getLoacalBitmap(picPath);
		if (bitmap != null)
			wrongImage.setImageBitmap(bitmap);
		// Knowledge points are stored as one string joined by "|"; each piece is trimmed, so "A |
		// B" yields "A" and "B".
		arrText = kPoint.split("\\|");
		for (int i = 0; i < arrText.length; i++) {
			arrText[i] = arrText[i].trim();
		}
		// For display, line breaks are dropped and "|" becomes "、", so "A|B\n" shows as "A、B".
		kPoint = kPoint.replace("\n", "").replace("|", "、");
		wrongText.setText("更多" + kPoint + "训练");
		subjectKnowledge_tv.setText(subject + "-" + kPoint);//科目知识点显示

		{
			// The reason row is always shown when the screen opens, even when memo is empty.
			wrongReasonLayout.setVisibility(View.VISIBLE);

			wrongReason.setText(myContent.memo);
		}
	}

	@Override
	public void onResume() {
		super.onResume();


	}


	/**
	 * Clearing these flags means that a similar-practice click after returning to this screen
	 * starts a fresh request instead of jumping on stale results.
	 */
	@Override
	public void onPause() {
		super.onPause();
		isPOST = false;
		getDATA = false;
		SimilarFlag = false;
	}

	/**
	 * Closes the helper that onCreate took from HJZ_SQLiteOpenHelper.getInstance.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		hjzOpenHelper.close();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


	//返回
	@Override
	public void onBackPressed() {
		// Back finishes the screen except when flag is "ShowOtherSubject"; then the press is
		// swallowed. The title-bar back button goes through this method too.
		if (!flag.equals("ShowOtherSubject")) {
			finish();
		}

	}

	//判断是否为快速点击
	private boolean isShareFastDoubleClick() {
		// Treats a click within 1000 ms of the last accepted one as a repeat and does not move the
		// stored time. Clicks at 0, 500 and 1200 ms: 500 is rejected and 1200 is accepted, since
		// it is 1200 ms after 0. A zero difference is not counted as a repeat.
		long time = System.currentTimeMillis();
		long timeD = time - lastShareClickTime;
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		lastShareClickTime = time;
		return false;
	}

	//判断是否为快速点击
	private boolean isSimilarFastDoubleClick() {
		// Same rule as the share check, with its own static timestamp, so the two buttons don't
		// block each other.
		long time = System.currentTimeMillis();
		long timeD = time - lastSimilarClickTime;
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		lastSimilarClickTime = time;
		return false;
	}


	/**
	 * Navigates only after the task has finished (isPOST) and questions were parsed (getDATA); a
	 * finished request with no data gives a toast, and an unfinished one does nothing.
	 */
	private void jumpToWrongSubject(boolean isPOST,boolean getDATA) {
		if (isPOST) {
			if (getDATA) {
				Intent intent = new Intent(context, ShowWrongActivity.class);
				Bundle mBundle = new Bundle();
				// Drops the trailing "_", so "12_34_" is passed on as "12_34"; with no ids the
				// extra is omitted.
				if(titleBuilder.toString().length()>0)
				  mBundle.putString("shareTitleID", titleBuilder.toString().substring(0, titleBuilder.toString().length() - 1));
				mBundle.putString("flag", "similar");
				mBundle.putString("jumpSource", "justPhotoed");
				mBundle.putInt("position", 0);
				intent.putExtras(mBundle);
				startActivity(intent);

			}else{
				Toast.makeText(context, "服务器获取数据失败！", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Checks connectivity itself before starting a new webTaskForUpLoad; the two empty params are
	 * passed but doInBackground doesn't read them.
	 */
	public void UpLoad() {
		String[] params = {"", ""};
		ConnectivityManager connMgr = (ConnectivityManager)
		getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			if (asyncWebkForUpLoad == null)
				asyncWebkForUpLoad = new webTaskForUpLoad();
			// From API 11 on, plain execute runs tasks serially, so the thread pool executor is
			// used to run this load alongside other tasks.
			if (Build.VERSION.SDK_INT > 10) {
				new webTaskForUpLoad().executeOnExecutor(webTaskForUpLoad.THREAD_POOL_EXECUTOR, params);
			} else {
				new webTaskForUpLoad().execute(params);
			}

		} else {
			Toast.makeText(context, "没有网络连接，请稍后重试！", Toast.LENGTH_SHORT).show();
		}
	}

	/*-----------------------键盘隐藏---------------------------*/
	private int wsac_et_left;
	private int wsac_et_right;
	private int wsac_et_top;
	private int wsac_et_bottom;
	/**
	 * Filled by getLocationInWindow in the focus listener; the four ints above are its left/top
	 * plus the box width and height.
	 */
	private int[] wsac_et_leftTop = {0, 0};

	/**
	 * On a finger-down outside the focused EditText, the soft keyboard is hidden before the normal
	 * dispatch; other actions go to the window first and fall back to onTouchEvent.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch lies outside the
	 * recorded bounds; the comparisons are strict, so a touch exactly on an edge counts as
	 * outside.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			if ((event.getX() > wsac_et_left && event.getX() < wsac_et_right
							&& event.getY() > wsac_et_top && event.getY() < wsac_et_bottom)) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes only the memo column, matching the row by its time_stamp, which is the record's time
	 * value.
	 */
	private void update(Content content){
		ContentValues values = new ContentValues();
		values.put(GP_SQLiteOpenHelper.wrong_memo, content.memo);
		String whereClause = "time_stamp=?";
		String[] whereArgs={content.time};
		GP_SQLiteOpenHelper.gpOpenHelper.update(GP_SQLiteOpenHelper.TABLE_NAME,values,whereClause,whereArgs);
	}

	//错题原因备份  异步
	private class  MemoTaskForUpLoad extends AsyncTask<String,String,String>{
		/**
		 * Posts the edited note for this photo; the result is only compared with "success".
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
		@Override
		protected String doInBackground(String... params) {

			// Connect timeout 10 s and read timeout 60 s; the client is rebuilt with the same
			// connection manager so the params apply.
			HttpClient client = new DefaultHttpClient();
			HttpParams httpParams = client.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 60000);
			client = new DefaultHttpClient(client.getConnectionManager(), httpParams);

			String response = "未获得数据，请稍候重试…";
			try {
				HttpPost p = new HttpPost(ServerSetting.url(memoPATH));
				MultipartEntity multipartEntity = new MultipartEntity();

				// The image name is the last 18 characters of the path, so
				// "dir/ABCDEFGHIJKLMN.jpg" sends "ABCDEFGHIJKLMN.jpg"; the path must be at least
				// 18 characters long.
				String image_name = picPath.substring(picPath.length()-18,picPath.length());

				ContentBody cbUserId = new StringBody(GPUtils.userId, Charset.forName("UTF-8"));
				ContentBody cbImageName = new StringBody(image_name, Charset.forName("UTF-8"));
				ContentBody cbMemo = new StringBody(myContent.memo, Charset.forName("UTF-8"));

				multipartEntity.addPart("uid", cbUserId);
				multipartEntity.addPart("image_name", cbImageName);
				multipartEntity.addPart("note", cbMemo);

				p.setEntity(multipartEntity);
				HttpResponse resp = client.execute(p);

				// Both 200 and 403 are parsed the same way, turning the reply into its "status"
				// string; a JSON error gives the server-error text.
				if (resp.getStatusLine().getStatusCode() == 200) {
					response = EntityUtils.toString(resp.getEntity());
					// 获得的真实数据在json里面
					try {
						jObject = new JSONObject(response);
						String status = jObject.getString("status");
						response = status;
					} catch (JSONException e) {
						e.printStackTrace();
						response = "服务器端错误";
					}
				}
				else if(resp.getStatusLine().getStatusCode() == 403){
					response = EntityUtils.toString(resp.getEntity());
					try {
						jObject = new JSONObject(response);
						String status = jObject.getString("status");
						response = status;
					} catch (JSONException e) {
						e.printStackTrace();
						response = "服务器端错误";
					}
				}
				else {
					// Any other HTTP code becomes the network-error text.
					response = "网络连接错误";
				}
			} catch (ClientProtocolException e) {
				// On these exceptions response keeps its initial "no data" text.
				Log.d("protocolException", String.valueOf(e.getMessage()));
			} catch (IOException e) {
				Log.d("IOException", String.valueOf(e.getMessage()));
			}
			return response;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result.equalsIgnoreCase("success")){

			}
		}
	}

	//相似训练数据加载  异步
	private class webTaskForUpLoad extends AsyncTask<String, String, String> {
		/**
		 * "data" array of the last 200 reply, read in doInBackground.
		 */
		JSONArray titleArray;
		/**
		 * Questions parsed in the background; onPostExecute copies them into
		 * ShowWrongActivity.Similar only when the result is "success".
		 */
		private ArrayList<Content> SimilarTemp = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			SimilarTemp = new ArrayList<Content>();
		}


		@Override
		protected String doInBackground(String... params) {

			// Same timeouts as the note upload: 10 s to connect, 60 s to read.
			HttpClient client = new DefaultHttpClient();
			HttpParams httpParams = client.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 60000);
			client = new DefaultHttpClient(client.getConnectionManager(), httpParams);

			String response = "未获得数据，请稍候重试…";
			try {
				HttpPost p = new HttpPost(ServerSetting.url(PATH));
				MultipartEntity multipartEntity = new MultipartEntity();


				StringBuffer titleID=new StringBuffer();	//  提交已做过的id；
				// Collects every stored titleid as a comma list, for example "5,9,", so that the
				// server can leave out questions already done.
				Cursor myCursor = hjzOpenHelper.select();// 查询titleid表
				int rowCount = myCursor.getCount();
				myCursor.moveToFirst();
				if(myCursor.moveToFirst()){
					for(int i=0;i<myCursor.getCount();i++){

						String id=myCursor.getString(myCursor.getColumnIndex("titleid"));
						titleID.append(id+",");
						Log.e("gfuiebfoiewbfoiwebfiosebfoiebfeiobfioefbe", id);
						System.out.print(rowCount);
						myCursor.moveToNext();
					}
				}
				myCursor.close();
				String title=null;
				// An empty table sends an empty finished_id; otherwise the trailing comma is cut,
				// so "5,9," becomes "5,9".
				if(titleID.toString().length()<1){
					title="";
				}else
				{
					title = titleID.substring(0, titleID.toString().length() - 1);
				}
				// The full "|" joined keyPoint string is sent as one knowl_point field, along with
				// the global grade.
				ContentBody cbSubject = new StringBody(myContent.subject, Charset.forName("UTF-8"));
				ContentBody cbKnowledgePoint = new StringBody(myContent.keyPoint, Charset.forName("UTF-8"));
				ContentBody cbGrade = new StringBody(GPUtils.grade, Charset.forName("UTF-8"));
				ContentBody cbFinishiedId = new StringBody(title, Charset.forName("UTF-8"));

				multipartEntity.addPart("subject", cbSubject);
				multipartEntity.addPart("knowl_point", cbKnowledgePoint);
				multipartEntity.addPart("grade", cbGrade);
				multipartEntity.addPart("finished_id", cbFinishiedId);

				p.setEntity(multipartEntity);
				HttpResponse resp = client.execute(p);

				if (resp.getStatusLine().getStatusCode() == 200) {
					response = EntityUtils.toString(resp.getEntity());
					// 获得的真实数据在json里面
					try {
						// A status of exactly "fail" is returned as is; any other status leads on
						// to reading the "data" array.
						jObject = new JSONObject(response);								//根目录json对象
						response = jObject.getString("status");
						if(!response.matches("fail")){
							titleArray = jObject.getJSONArray("data");		//data目录
							// An empty data array is treated as "fail", so getDATA stays false.
							if (titleArray.length() == 0) {
								response = "fail";
							}
							else {
								 for(int i = 0; i < titleArray.length(); i++) {
									JSONObject obj = (JSONObject) titleArray.get(i);

									Content myContent = new Content();
									// Each item holds its text in "fields", and the question
									// metadata in the nested "question" object.
									obj = obj.getJSONObject("fields");                                 //一个json文档
									myContent.titleStem = obj.getString("stem");
									myContent.titleAnalysis = obj.getString("analysis");
									myContent.titleResult = obj.getString("answer");

									JSONObject quesObj = obj.getJSONObject("question");

									myContent.titleId = quesObj.getString("qid");
									myContent.keyPoint = quesObj.getString("knowl_point");
									myContent.titleType = quesObj.getString("type");
									// subtype is read only for types other than single_choice, and
									// the four options only for single_choice.
									if (!myContent.titleType.equals("single_choice")) myContent.subtype = obj.getInt("subtype");

									myContent.subject = quesObj.getString("subject");
									myContent.correctCount = quesObj.getString("correct_count");
									myContent.incorrectCount = quesObj.getString("incorrect_count");
									myContent.contentType = "new";
									myContent.ResultType = "undo";
									if (myContent.titleType.equals("single_choice")) {
										 myContent.titleAOption = obj.getString("option_a");
										 myContent.titleBOption = obj.getString("option_b");
										 myContent.titleCOption = obj.getString("option_c");
										 myContent.titleDOption = obj.getString("option_d");
									}
									SimilarTemp.add(myContent);

								 }
								 // Set from this background thread before returning; the timer
								 // reads it only after onPostExecute has set isPOST.
								 getDATA = true;
								 response = "success";
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
						response = "服务器端错误";
					}
				}
				else if(resp.getStatusLine().getStatusCode() == 403){
					// A 403 reply yields its status string, which is never "success", so the
					// caller treats it as a failure.
					response = EntityUtils.toString(resp.getEntity());
					try {
						jObject = new JSONObject(response);
						response = jObject.getString("status");
					} catch (JSONException e) {
						e.printStackTrace();
						response = "服务器端错误";
					}
				}
				else {
					response = "网络连接错误";
				}
			} catch (ClientProtocolException e) {
				Log.e("webTaskForUpLoad", "request error", e);
				response = "网络连接错误";
			} catch (IOException e) {
				Log.e("webTaskForUpLoad", "request error", e);
				response = "网络连接错误";
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only "success" fills the shared list; other statuses and error texts go to the else
			// branch.
			if(result.equalsIgnoreCase("success")){
				// ShowWrongActivity.Similar is replaced, not appended to, so the next screen shows
				// only this load.
				ShowWrongActivity.Similar.clear();				//清除之前数据
				hjzOpenHelper.onCreate(null);
				Cursor cursor = null;
				for (int i = 0; i < SimilarTemp.size(); i++) {
					ShowWrongActivity.Similar.add(SimilarTemp.get(i));		//添加最新加载的数据
					// Records the ids in titleBuilder for the shareTitleID extra built in
					// jumpToWrongSubject.
					titleBuilder.append(SimilarTemp.get(i).titleId+"_");
					//判断数据库是否有数据
					if(cursor != null) {
						cursor.close();
					}
					// Each id not yet in the local table is inserted with the current childId, so
					// later requests report it in finished_id; the previous cursor is closed
					// before each new select.
					cursor = hjzOpenHelper.select(SimilarTemp.get(i).titleId);
					if(!cursor.moveToFirst()) {
						ContentValues cv = new ContentValues();
						cv.put(HJZ_SQLiteOpenHelper.ID, SimilarTemp.get(i).titleId);
						cv.put(HJZ_SQLiteOpenHelper.childid, GPUtils.childId);
						hjzOpenHelper.inSert(HJZ_SQLiteOpenHelper.TABLE_NAME, cv);
					}
				}
				if(cursor!=null) {
					cursor.close();
				}
				if(hjzOpenHelper!=null) {
					hjzOpenHelper.closeDB();
				}
				// Set last, after the list and table are updated; MyTimeTask waits for this flag
				// before navigating.
				isPOST = true;
			} else {
				// Allows another request on the next click.
				SimilarFlag = false;
				// Only the network-error text stops the timer early; the server-error text, "fail"
				// and 403 statuses leave the poll running until it times out.
				if ("网络连接错误".equals(result) && timer != null) {
					timer.cancel();
					timer.purge();
					timer = null;
					proDia.dismiss();
					Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

	/**
	 * Runs every 100 ms and hops to the UI thread, so timer, the dialog and navigation are touched
	 * only there.
	 */
	private class MyTimeTask extends TimerTask {                        //计时器
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// timer can be nulled by webTaskForUpLoad's failure path or by an earlier
					// tick; ticks still queued then do nothing.
					if (timer != null) {
						// A finished load cancels the timer, closes the dialog and navigates, or
						// toasts if no data arrived.
						if (isPOST) {
							timer.cancel();
							timer.purge();
							timer = null;
							proDia.dismiss();
							jumpToWrongSubject(isPOST,getDATA);
						} else if (recLen < 0) {
							// recLen starts at 100 and drops by 1 each tick, so it first goes
							// below 0 on the 102nd tick, about 10.1 s after the click.
							timer.cancel();
							timer.purge();
							timer = null;
							proDia.dismiss();
							Toast.makeText(context, "连接超时，请稍后重试。", Toast.LENGTH_SHORT).show();
						}
						recLen--;
					}
				}
			});
		}
	}

	/*---------------------------------相似训练------------------------------------*/
	class  WrongtextClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Repeat clicks within 1 s are ignored before the analytics event is sent.
			if (!isSimilarFastDoubleClick()) {

				MobclickAgent.onEvent(context, "labelSimilarTrain");
				if (GPUtils.isNetworkAvailable(context)) {
					// SimilarFlag prevents a second request while one is running; onPause and a
					// failed task reset it.
					if (!SimilarFlag) {
						SimilarFlag = true;
						UpLoad();
					}

					// While no result is ready, a progress dialog and a new 100 ms timer are
					// started, with the tick budget reset to 100.
					if (!isPOST) {
						proDia = new ProgressDialog(context);
						proDia.setMessage("玩命加载中...");
						proDia.onStart();
						proDia.show();
						recLen = 100;
						timer = new Timer();
						timer.schedule(new MyTimeTask(), 0, 100);
					}
					// Navigates at once only if a previous load on this visit has already
					// finished; otherwise MyTimeTask does it later.
					jumpToWrongSubject(isPOST,getDATA);
				} else {
					Toast.makeText(context, "没有连接网络，请稍候重试！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}


	/*---------------------------------错题原因编辑 不退出界面------------------------------------*/
	class    SaveClickListener implements View.OnClickListener{


		/**
		 * Switches back to display mode, saves the note locally first, and then uploads it when
		 * possible; the local save happens even when offline or logged out.
		 */
		public void onClick(View v) {

			wrongReasonLayout.setVisibility(View.VISIBLE);
			memoLayout.setVisibility(View.GONE);
			wrongText.setVisibility(View.VISIBLE);
			save.setVisibility(View.GONE);

			editString = finishEdit.getText().toString();
			wrongReason.setText(editString);
			myContent.memo = editString;
			update(myContent);	//跟新

			// Upload needs both network access and a logged-in user; it runs on the default serial
			// executor.
			if(GPUtils.isNetworkAvailable(context)&&GPUtils.isLogin){
				memoTask = new MemoTaskForUpLoad();
				memoTask.execute("1");
			}
		}
	}

	/*---------------------------------错题原因编辑 不退出界面------------------------------------*/
	class  EditClickListener implements View.OnClickListener{

		/**
		 * Switches to edit mode; the box is prefilled only for a non-empty memo, otherwise it
		 * keeps whatever text it already holds.
		 */
		public void onClick(View v) {
			wrongReasonLayout.setVisibility(View.GONE);
			memoLayout.setVisibility(View.VISIBLE);
			wrongText.setVisibility(View.GONE);
			save.setVisibility(View.VISIBLE);

			if (myContent.memo != null && !myContent.memo.equals("")) {
				finishEdit.setText(myContent.memo);
			}
		}
	}

	/*---------------------------------图片旋转------------------------------------*/
	class  RotateClickListener implements View.OnClickListener{

		/**
		 * Each press rotates the current bitmap by another 90 degrees and overwrites the photo
		 * file, so the new orientation persists after the screen is closed.
		 */
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "RotateImage");
			FileOutputStream outputStream = null;
			if (bitmap != null) {
				Matrix matrix = new Matrix();
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();
				matrix.reset();
				matrix.setRotate(90);
				// The rotated copy swaps width and height, and filtering is on; four presses bring
				// the original orientation back.
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
				wrongImage.setImageBitmap(bitmap);
				try {
					// Re-encodes the file as JPEG at quality 100; if opening the file fails, only
					// the on-screen image changes.
					outputStream = new FileOutputStream(picPath);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (outputStream != null) {
						try {
							outputStream.flush();
							outputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	class WrongImageClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			File file = new	File(picPath);
			Intent intent =	new	Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file),	"image/*");
			startActivity(intent);
		}
	}

	/*-------------------------------------删除操作-------------------------------------*/
	class  DeleteClickListener implements View.OnClickListener{
		public void onClick(View v) {
			// Only records opened from the list carry isDeleteAble; "camera" records can always be
			// deleted.
			if(flag.equals("wrong")){
				if(!isDeleteAble){
					GPUtils.toast(context,"错题范本不可删除，记录错题后自动消失");
					return;
				}
			}
			// Confirmation dialog, centred and 100 px narrower than the screen width.
			deleteDialog = new Dialog(context, R.style.dialog_smart);
			deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			deleteConvertView = LayoutInflater.from(context).inflate(R.layout.subject_back_dialog, null);
			deleteDialog.setContentView(deleteConvertView);
			txt = (TextView) deleteConvertView.findViewById(R.id.smart_msg);
			txt.setText("要删除该条记录吗?");
			leftButton = (Button) deleteConvertView.findViewById(R.id.ok_button);
			leftButton.setOnClickListener(new LeftClickListener());
			rightButton = (Button) deleteConvertView.findViewById(R.id.cancel_button);
			rightButton.setOnClickListener(new RightClickListener());
			Window dialogWindow = deleteDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes(); //获取对话框当前的参值
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager m = getWindowManager();
			Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
			lp.width = d.getWidth() - 100;   //宽度
			dialogWindow.setAttributes(lp);
			deleteDialog.show();
		}

		class   RightClickListener implements View.OnClickListener {

			public void onClick(View v) {
				deleteDialog.dismiss();
			}
		}

		/**
		 * Confirm button: updates the counters and flags, removes the local rows, lowers the
		 * knowledge-point counts, queues the remote delete, then closes the screen.
		 */
		class LeftClickListener implements View.OnClickListener {
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "labelDelete");
				// Both global counters drop by 1 and are saved with change flags, so other screens
				// know to reload.
				GPUtils.wrongCount--;
				GPUtils.wrongCountCamera--;
				editor.putBoolean("isChanged", true);
				editor.putBoolean("isMathChanged", true);
				editor.putBoolean("isChineseChanged", true);
				editor.putInt("wrongCount", GPUtils.wrongCount);
				editor.putInt("wrongCountCamera", GPUtils.wrongCountCamera);
				editor.commit();
				// The record's time value identifies it in both the GP table and the delete_WS
				// call.
				gpOpenHelper.delete(myContent.time);
				hjzOpenHelper.onCreate_KP(null);
				hjzOpenHelper.onCreate_WS(null);
				hjzOpenHelper.delete_WS(myContent.keyPoint, myContent.time);
				Cursor myCursor;
				ContentValues values = new ContentValues();

				// Each "|" piece has its own kp_count row, looked up by point, grade and subject.
				String[] kp_split = myContent.keyPoint.split("\\|");
				for (int k = 0; k < kp_split.length; k++) {
					myCursor = hjzOpenHelper.select_KP(kp_split[k], myContent.grade, myContent.subject);
					if (myCursor.moveToFirst()) {
						int count_kp = myCursor.getInt(myCursor.getColumnIndex("kp_count"));
						count_kp--;
						// A count of 3 becomes 2 and is updated; a count of 1 becomes 0 and the
						// row is deleted. The ContentValues object is reused, and its two keys are
						// overwritten on each pass.
						if (count_kp > 0) {
							values.put(HJZ_SQLiteOpenHelper.kpCount, count_kp);
							values.put(HJZ_SQLiteOpenHelper.keyPoint, kp_split[k]);
							String where = "key_point = ? and grade = ? and subject = ? and childid=?";
							String[] whereValue = {kp_split[k], myContent.grade, myContent.subject, GPUtils.childId};
							hjzOpenHelper.update_KP(HJZ_SQLiteOpenHelper.TABLE_NAME_KP, values, where, whereValue);
						} else {
							hjzOpenHelper.delete_KP(kp_split[k], myContent.grade);
						}
					}
					myCursor.close();
				}

				// The remote delete only runs when the user is logged in and online; local
				// deletion has already happened either way.
				if (GPUtils.isLogin && GPUtils.isNetworkAvailable(context)) {//删除错题本	BackUp
					asyncWebkForUpLoadDelete = new BackUpForDeleteWrong(myContent, context);
					asyncWebkForUpLoadDelete.executeOnExecutor(BackUpForDeleteWrong.THREAD_POOL_EXECUTOR);
				}
				// Finishes at once; the background delete task keeps the Content and Context it
				// was given.
				finish();

			}
		}
	}

	class BackClickListener implements View.OnClickListener {
		/**
		 * Goes through onBackPressed, so the "ShowOtherSubject" rule applies to this button too.
		 */
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "labelBack");
			onBackPressed();
		}
	}

	class CameraClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Starts the crop/capture screen on top of this one without finishing it.
			Intent intent = new Intent(context, CropImage.class);
			startActivity(intent);

		}
	}

}

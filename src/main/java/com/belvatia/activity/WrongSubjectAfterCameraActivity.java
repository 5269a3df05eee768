/*
 * Shows the photo of a just-captured wrong question and lets the user tag it with a subject, a
 * knowledge point, an optional memo and a sharing choice. It then stores the record locally and
 * tries to upload it. The image lives at one path built from the "time" extra: the preview reads
 * it, rotation overwrites it, saving records it and the upload sends it. The screen moves through
 * visibility switches, from the subject picker to the knowledge-point grid filled by SetPoint and
 * SetGrid, then to the memo and save controls. Saving writes the record, counters and tables,
 * shows a summary dialog and starts a background upload, whose success marks the stored record as
 * uploaded.
 */
package com.belvatia.activity;

import com.belvatia.activity.config.ServerSetting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.belvatia.CropImage.CropImage;
import com.belvatia.GPSqlite.GP_SQLiteOpenHelper;
import com.belvatia.GPSqlite.HJZ_SQLiteOpenHelper;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.VolleyResponseModel.Content;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the grid's item listener, so onItemClick drives the step from choosing a
 * knowledge point to the memo form.
 */
public class WrongSubjectAfterCameraActivity extends Activity implements android.widget.AdapterView.OnItemClickListener {
	/**
	 * Upload endpoint; it is passed through ServerSetting.url before the request is built, so the
	 * final address is whatever that method returns for it.
	 */
	private static String  SavePATH= "http://www.upload-service.example/inc_qu_upload/inc_qu_img_save.json";
	private GridView mGridView;
	/**
	 * Sequence number handed to the crop screen. It starts at 0 in each new instance of this
	 * activity and is incremented before each send, so the first value sent is 1.
	 */
	private int photoseq; 
	private Context context;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private HJZ_SQLiteOpenHelper hjzOpenHelper;
	private JSONObject jObject;
	/**
	 * Window coordinates of the memo box, captured in its focus listener and read by
	 * isShouldHideInput to decide whether a touch landed inside the box.
	 */
	private int wsac_et_left,wsac_et_top,wsac_et_right,wsac_et_bottom;
	/**
	 * Absolute path of the captured image, set from getOutputMediaFile() in onCreate; the rotate
	 * listener writes the rotated picture back to this file.
	 */
	String photoFile = null;
	private Bitmap bitmap = null;
	public ImageView wrongImage = null;
	private ImageButton rotate = null; 
	private ImageButton share = null;
	private ImageButton back = null;
	private LinearLayout subjectLayout = null;
    private TextView chinese = null;
    private TextView math = null;
    /**
     * View id of the chosen subject label, passed to SetPoint, which compares it with the ids of
     * the chinese and math labels.
     */
    private int subjectId = 0;
    private LinearLayout knowledgeLayout = null;
    /**
     * Map key shared by getGridViewData and bindView for each grid cell's text.
     */
    private String TEXT_ITEM = "text_item";
    /**
     * Knowledge-point labels for the grid. Index 0 holds a placeholder because grid position 0 is
     * drawn as the back cell and is never taken as a point.
     */
    private String[] arrText = null;
    private boolean[] flag = null;
    private TextView wrong_subject_finsih_back = null;
    private RelativeLayout memoLayout = null;
    private EditText finishEdit = null;
    private String editString = null;
    private RelativeLayout wrong_subject_choose = null;
    private ImageView wrong_subject_choose_button = null;
    /**
     * Number of taps on the share toggle; only its parity decides the sharing choice.
     */
    private int click_count = 0;
    /**
     * Sharing choice sent with the upload. It starts as the "allowed" marker, and each toggle tap
     * switches it.
     */
    private String isSharedAllowed = "是";
    private Button save = null;
    private Dialog finishDialog = null;
    private View finishConvertView = null;
    private Dialog backDialog = null;
    private View backConvertView = null;
    private TextView txt = null;
    private Button leftButton = null;
    private Button rightButton = null;
    private TextView wrongNum = null;
    private TextView scoreNum = null;
    private Button nextCamera = null;
    private Button button3 = null;
    /**
     * Becomes true once the record is saved; after that, back and save close the screen instead of
     * asking for confirmation or saving again.
     */
    public boolean isSave = false;
    private Matrix matrix = new Matrix();
    /**
     * Record built by the save listener. The upload's onPostExecute and the finish listener both
     * read it, so both rely on a save having happened first.
     */
    private Content selfCamaraData = null;
    /**
     * Upload task, created on first need by SaveUpLoad.
     */
    private SaveTaskForUpLoad SaveWebkForUpLoad = null;
    public String knowledgePoint;
    /**
     * Static hand-off of the saved record to WrongCameraActivity, assigned just before that screen
     * is started.
     */
    public static Content publicContent = null;
    private String subjectString;
    /**
     * Capture timestamp from the launching intent. It names the image file, and after
     * getContentTime reformats it, it becomes the record's time key that update matches on.
     */
    private String time;
    /**
     * Reused two-element buffer that getLocationInWindow fills with the memo box's x and y.
     */
    private int[] wsac_et_leftTop = {0,0};
	/** Called when the activity is first created. */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and the title layout
		// can only be set after it, so these three calls must stay in this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_wrong_subject);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.action_bar_wrong_subject_title);
		context = this;
		preferences = getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		editor = preferences.edit();
		back = (ImageButton) findViewById(R.id.wrong_subject_back);
		back.setOnClickListener(new BackClickListener());
		share = (ImageButton) findViewById(R.id.wrong_subject_share);
		share.setVisibility(View.GONE);
		Intent intent = getIntent();
		// The intent must carry extras with a "time" string, or this line throws before any view
		// is wired.
		time = intent.getExtras().getString("time");
        photoFile = getOutputMediaFile();
        // getLoacalBitmap returns null when the file cannot be opened or decoded, and the image
        // view is then left empty.
        bitmap = getLoacalBitmap(photoFile);//从本地取图片为一个Bitmap对象
		wrongImage = (ImageView) findViewById(R.id.wrong_subject_image);
		wrongImage.setImageBitmap(bitmap);
		wrongImage.setOnClickListener(new WrongImageClickListener());
		rotate = (ImageButton) findViewById(R.id.wrong_subject_rotate_ib);
		rotate.setOnClickListener(new RotateClickListener());
		subjectLayout = (LinearLayout) findViewById(R.id.wrong_subject_lable_subject);
		chinese = (TextView) findViewById(R.id.wrong_subject_chinese);
		chinese.setOnClickListener(new ChineseClickListener());
		math = (TextView) findViewById(R.id.wrong_subject_math);
		math.setOnClickListener(new MathClickListener());
		knowledgeLayout = (LinearLayout) findViewById(R.id.wrong_subject_lable_knowledge_point);
		mGridView = (GridView) findViewById(R.id.gridview);
		// Grid taps come back to this activity's onItemClick; the transparent selector suppresses
		// the default pressed highlight on cells.
		mGridView.setOnItemClickListener(this);
		mGridView.setSelector(R.color.transparent);
		wrong_subject_finsih_back = (TextView) findViewById(R.id.wrong_subject_finsih_back);
		wrong_subject_finsih_back.setOnClickListener(new FinishBackClickListener());
		memoLayout = (RelativeLayout) findViewById(R.id.wrong_subject_finish_memo);
		finishEdit = (EditText) findViewById(R.id.wrong_subject_finish_edit);
		wrong_subject_choose = (RelativeLayout) findViewById(R.id.wrong_subject_choose);
		wrong_subject_choose_button = (ImageView) findViewById(R.id.wrong_subject_choose_button);
		wrong_subject_choose_button.setOnClickListener(new AllowClickListener());
		save = (Button) findViewById(R.id.wrong_subject_save);
		save.setOnClickListener(new SaveClickListener());
		// One helper instance serves the knowledge-point table, the wrong-question table and the
		// upload's select() query; onDestroy closes it.
		hjzOpenHelper = HJZ_SQLiteOpenHelper.getInstance(this);
		SQLiteDatabase db = null;
		hjzOpenHelper.onCreate(db);
		preferences = getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		editor = preferences.edit();
		
        
        
        // Records the box's bounds on every focus change, whether focus is gained or lost, so the
        // touch check uses the position from the last change. The cursor is shown only while the
        // box has focus.
        finishEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
    			
				finishEdit.getLocationInWindow(wsac_et_leftTop);//获取在整个屏幕内的绝对坐标  
				wsac_et_left = wsac_et_leftTop[0];  
				wsac_et_top = wsac_et_leftTop[1];  
				// Bottom and right come from the top-left corner plus the view size; for example,
				// a box at (40, 300) sized 600 by 120 covers x from 40 to 640 and y from 300 to
				// 420.
				wsac_et_bottom = wsac_et_top + finishEdit.getHeight();  
				wsac_et_right = wsac_et_left + finishEdit.getWidth();  
				EditText edit = (EditText)v;
				if (!hasFocus) {
					edit.setCursorVisible(false);//隐藏游标
				} 
				else
					edit.setCursorVisible(true); //显示游标
			}
        });
        
        
        //扫题结束返回
        finishDialog = new Dialog(context, R.style.dialog_smart);
		// The summary dialog is built once here but only shown after a save; the save listener
		// fills its two text views just before show().
		finishDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		finishConvertView = (View) LayoutInflater.from(context)
				.inflate(R.layout.wrong_subject_after_camera_msg_dialogue, null);
		finishDialog.setContentView(finishConvertView);	
		// A touch outside the dialog does not close it, so the user must choose one of its buttons
		// or press back.
		finishDialog.setCanceledOnTouchOutside(false);
		finishDialog.setOnKeyListener(new OnKeyListener()
		{
			 @Override
			 public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
			  // Back while the summary is showing closes the whole activity. Returning false still
			  // lets the dialog run its own key handling.
			  if(keyCode == KeyEvent.KEYCODE_BACK)//返回键的值可以根据需要设置
			  {
				  finish();
			  }
			  return false;
			 }
		});
		wrongNum = (TextView) finishConvertView.findViewById(R.id.wrong_subject_after_camera_msg_wrongNum);
		scoreNum = (TextView) finishConvertView.findViewById(R.id.wrong_subject_after_camera_msg_scoreNum);
		nextCamera = (Button) finishConvertView.findViewById(R.id.wrong_subject_after_camera_nextCamera);
		nextCamera.setOnClickListener(new NextClickListener());
		button3 = (Button) finishConvertView.findViewById(R.id.wrong_subject_after_camera_finish);
		button3.setOnClickListener(new FinishClickListener());
		Window dialogWindow = finishDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();   
         dialogWindow.setGravity(Gravity.CENTER);
         WindowManager m = getWindowManager();
         Display d = m.getDefaultDisplay();         
         // The dialog width is the display width minus 100 pixels, for example 980 on a
         // 1080-pixel-wide screen, and the gravity above centres it.
         lp.width = d.getWidth()-100; 
         dialogWindow.setAttributes(lp);
         
		// The screen starts on the subject picker; the knowledge grid appears only after a subject
		// is chosen.
		subjectLayout.setVisibility(View.VISIBLE);
		
		Toast.makeText(context, "请标记错题信息", Toast.LENGTH_SHORT).show();
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking is paired: start and resume are reported here, end and pause in onPause.
		// The label-start analytics event fires on every resume, not only the first.
		MobclickAgent.onPageStart("WrongSubjectAfterCameraActivity");
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(context, "labelStart");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WrongSubjectAfterCameraActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Closes the shared database helper. Dismissing the summary dialog here keeps its window
	    // from outliving the activity if the activity is destroyed while the dialog is open.
	    hjzOpenHelper.close();
	    finishDialog.dismiss();
	}	

	@Override
	protected void onStop() {
	    super.onStop();
	}	
	
	@Override
	public void onBackPressed() {
		// Before a save, each back press builds and shows a fresh confirmation dialog; after a
		// save, back simply finishes.
		if(!isSave)
		{
		backDialog = new Dialog(context, R.style.dialog_smart);
		backDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		backConvertView = (View) LayoutInflater.from(context)
				.inflate(R.layout.subject_back_dialog, null);
		backDialog.setContentView(backConvertView);	
		txt = (TextView) backConvertView.findViewById(R.id.smart_msg);
		txt.setText(" 此时退出将取消保存错题，\n            确定退出吗？");
		leftButton = (Button) backConvertView.findViewById(R.id.ok_button);
	    leftButton.setOnClickListener(new LeftOnClickListener());
		rightButton = (Button) backConvertView.findViewById(R.id.cancel_button);
		rightButton.setOnClickListener(new RightOnClickListener());
		
		Window dialogWindow = backDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();   
         dialogWindow.setGravity(Gravity.CENTER);
         WindowManager m = getWindowManager();
         Display d = m.getDefaultDisplay();  
         // Same sizing rule as the summary dialog: display width minus 100 pixels, centred.
         lp.width = d.getWidth()-100; 
         dialogWindow.setAttributes(lp);
         
		 backDialog.show();
		}
		else
		{
			finish();
		}

	}
	
	
	 /**
	  * Opens the stored image file in whichever app handles ACTION_VIEW for an image type, using a
	  * file URI built from the same path as the preview.
	  */
	 class WrongImageClickListener implements OnClickListener  {

	        @Override
	        public void onClick(View v) {
	        	File file = new File(getOutputMediaFile());
	        	Intent intent = new Intent();
	        	intent.setAction(Intent.ACTION_VIEW);
	        	intent.setDataAndType(Uri.fromFile(file), "image/*");
	        	startActivity(intent);
	        }
	    }
	 
	 
	 /**
	  * Odd tap counts select "not allowed" and even counts select "allowed". The first tap
	  * therefore turns sharing off and the second turns it back on, matching the initial value.
	  */
	 class AllowClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			
			click_count ++;
			if(click_count % 2 != 0)
			{
				wrong_subject_choose_button.setImageDrawable(getResources().getDrawable(R.drawable.wrong_share_unchoosed));
				isSharedAllowed = "否";
			}
			else
			{
				wrong_subject_choose_button.setImageDrawable(getResources().getDrawable(R.drawable.wrong_share_choosed));
				isSharedAllowed = "是";
			}
		}
		 
	}
	 
		 
	 class FinishBackClickListener implements OnClickListener{

			@Override
			public void onClick(View v) {

				// Steps back from the memo form to the knowledge-point grid and hides save, this
				// back label, the memo box and the share row. The chosen point stays set until
				// another cell is tapped.
				knowledgeLayout.setVisibility(View.VISIBLE);
				save.setVisibility(View.GONE);
				wrong_subject_finsih_back.setVisibility(View.GONE);
				memoLayout.setVisibility(View.GONE);
				wrong_subject_choose.setVisibility(View.GONE);
			}
			 
		}
	 
	 
	 class SaveClickListener implements OnClickListener{

			@Override
			public void onClick(View v) {

				// finish() only asks the activity to close, so execution carries on; it is the
				// !isSave check below that keeps a later tap from saving again.
				if(isSave) finish();
				
				if (!isSave) {
					/**友盟统计*/
					HashMap<String,String> saveLabelMap=new HashMap<String,String>();
					saveLabelMap.put("whether_save", "保存成功");
					MobclickAgent.onEvent(context, "save_label",saveLabelMap);
					// The memo text is read once here; any edit made after saving is not stored.
					editString = finishEdit.getText().toString();
					// isSave is set before any writes, so any later press of back or save closes
					// the screen instead of repeating the save.
					isSave = true;
					selfCamaraData = new Content();
					selfCamaraData.ResultType = "wrong";// 错题
					selfCamaraData.contentType = "new_incorrect";
					selfCamaraData.inCorrectType = "camera";
					selfCamaraData.grade = GPUtils.grade;
					selfCamaraData.versionMath = GPUtils.versionMath;
					selfCamaraData.versionChinese = GPUtils.versionChinese;
					selfCamaraData.subject = subjectString;
					// getContentTime needs the "time" extra to be at least 14 characters long.
					selfCamaraData.time = getContentTime(time);
					selfCamaraData.picPath = getOutputMediaFile();
					selfCamaraData.keyPoint = knowledgePoint;
					selfCamaraData.memo = editString;
					selfCamaraData.isUpLoad = "否";
					// The main record goes through GPUtils.insertSQLite with the not-uploaded
					// marker. Its formatted time is the key update later uses to mark the upload.
					GPUtils.insertSQLite(context, selfCamaraData);
					GPUtils.wrongCount++;
					GPUtils.wrongCountCamera++;
					// Keeps a rolling list of the last five knowledge points. At size 5 the oldest
					// entry is removed and the new point is put at index 4, so the size stays 5;
					// below 5 the point is appended. For example, [a,b,c,d,e] becomes
					// [b,c,d,e,new].
					if(GPUtils.lastKnowledgePoint.size() == 5)
					{
						GPUtils.lastKnowledgePoint.remove(0);
						GPUtils.lastKnowledgePoint.add(4,selfCamaraData.keyPoint);
					}
					if(GPUtils.lastKnowledgePoint.size() < 5)
					{
						GPUtils.lastKnowledgePoint.add(selfCamaraData.keyPoint);
					}
					Log.e("知识点知识点知识点知识点",GPUtils.lastKnowledgePoint.get(0));
					// Sets three change flags and stores both counters and the serialized
					// recent-points list. commit writes them synchronously on the UI thread.
					editor.putBoolean("isChanged", true);
					editor.putBoolean("isMathChanged", true);
					editor.putBoolean("isChineseChanged", true);
					editor.putInt("wrongCount",GPUtils.wrongCount);
					editor.putString("lastKnowledgePoint", GPUtils.saveK_Point(GPUtils.lastKnowledgePoint));
					editor.putInt("wrongCountCamera",GPUtils.wrongCountCamera);
					editor.commit();
					Toast.makeText(context, "保存成功！", Toast.LENGTH_SHORT).show();
					
					/****将知识点信息储存至数据库*/
					SQLiteDatabase db = null;
					// Per-knowledge-point counters; onCreate_KP is called with a null database
					// before the lookup.
					hjzOpenHelper.onCreate_KP(db);//数据库建表
					ContentValues cv = new ContentValues();
					// Looks up a counter row by point, grade and subject; the update below also
					// matches childid.
					Cursor myCursor = hjzOpenHelper.select_KP(selfCamaraData.keyPoint,GPUtils.grade,selfCamaraData.subject);//查询数据库
					if(myCursor.moveToFirst())//判断知识点是否存在
					{
						// An existing row has its count raised by one, for example from 3 to 4,
						// and is written back under the same point, grade, subject and child id.
						int count_kp = myCursor.getInt(myCursor.getColumnIndex("kp_count"));
						count_kp++;//已存在的对应知识点数目加1
						cv.put(HJZ_SQLiteOpenHelper.kpCount,Integer.valueOf(count_kp));
						cv.put(HJZ_SQLiteOpenHelper.keyPoint,selfCamaraData.keyPoint);
						String where = "key_point = ? and grade = ? and subject = ? and childid=?";
						String[] whereValue = { selfCamaraData.keyPoint,selfCamaraData.grade,selfCamaraData.subject,GPUtils.childId };
						hjzOpenHelper.update_KP(HJZ_SQLiteOpenHelper.TABLE_NAME_KP, cv, where, whereValue);
					}
					else
					{
						// With no row yet, a new one is inserted with count 1 and the child id, so
						// the next save of the same point takes the update path.
						int count_kp = 1;
						cv.put(HJZ_SQLiteOpenHelper.subject,selfCamaraData.subject);
						cv.put(HJZ_SQLiteOpenHelper.grade,GPUtils.grade);
						cv.put(HJZ_SQLiteOpenHelper.kpCount,Integer.valueOf(count_kp));
						cv.put(HJZ_SQLiteOpenHelper.keyPoint,selfCamaraData.keyPoint);
						cv.put(HJZ_SQLiteOpenHelper.childid,GPUtils.childId);
						hjzOpenHelper.inSert_KP(HJZ_SQLiteOpenHelper.TABLE_NAME_KP, cv);
					}
					myCursor.close();
					
					//错题插入Sqlite
					SQLiteDatabase db_WS = null;
					// Also logs the wrong question in a second table with its subject, grade,
					// title id, point, formatted time and child id.
					hjzOpenHelper.onCreate_WS(db_WS);//数据库建表
					ContentValues cv_WS = new ContentValues();
					cv_WS.put(HJZ_SQLiteOpenHelper.subject,selfCamaraData.subject);
					cv_WS.put(HJZ_SQLiteOpenHelper.grade,GPUtils.grade);
					cv_WS.put(HJZ_SQLiteOpenHelper.titleId,selfCamaraData.titleId);
					cv_WS.put(HJZ_SQLiteOpenHelper.keyPoint,selfCamaraData.keyPoint);
					cv_WS.put(HJZ_SQLiteOpenHelper.time_stamp,selfCamaraData.time);
					cv_WS.put(HJZ_SQLiteOpenHelper.childid,GPUtils.childId);
					hjzOpenHelper.inSert_WS(HJZ_SQLiteOpenHelper.TABLE_NAME_WS, cv_WS);
					
					// The dialog shows the camera wrong-question count after this save's
					// increment, and the score getScore derives from that count.
					wrongNum.setText(""+GPUtils.wrongCountCamera);
					scoreNum.setText(""+getScore());
					finishDialog.show();
					//存在网络，则上传图片并将题库信息传回来
					SaveUpLoad(getOutputMediaFile());
				}

			}

		}
	 
	 
	 /**
	  * Closes this screen and opens WrongCameraActivity. The saved record goes over through the
	  * static publicContent, and the extras name the record type and the camera origin.
	  */
	 class FinishClickListener implements OnClickListener {

	        @Override
	        public void onClick(View v) {
	            finishDialog.hide();
	            finish();
	            Intent intent = new Intent(context, WrongCameraActivity.class);
	            // publicContent ends up referring to selfCamaraData itself, so the next screen
	            // sees the same object that was saved.
	            publicContent = new Content();
	            publicContent = selfCamaraData;
	            Bundle myBundle = new Bundle();
	            myBundle.putString("contentType", "wrong_record");
	            myBundle.putString("flag", "camera");
	            intent.putExtras(myBundle);
	            startActivity(intent);
	        }
	    }
	 
	 
	 class NextClickListener implements OnClickListener {

	        @Override
	        public void onClick(View v) {
	            /**友盟统计*/
	        	MobclickAgent.onEvent(context, "labelContinueCamera");
	            // Hides the summary and hands off to the crop screen for another capture;
	            // startCropImage also finishes this activity.
	            finishDialog.hide();
	            startCropImage();
	        }
	    }
	 
	 
	 class ChineseClickListener implements OnClickListener {

	        @Override
	        public void onClick(View v) {
	        	// Choosing a subject fixes subjectString, which the save and the upload both use.
	        	// It loads the point labels for the current grade and Chinese edition, rebuilds
	        	// the grid and swaps the subject panel for the grid.
	        	subjectId = chinese.getId();
	        	subjectString = "语文";
	        	SetPoint(GPUtils.grade,GPUtils.versionChinese,subjectId);
	        	SetGrid();
	        	subjectLayout.setVisibility(View.GONE);
	        	knowledgeLayout.setVisibility(View.VISIBLE);
	        }
	    }
	    class MathClickListener implements OnClickListener {

	        @Override
	        public void onClick(View v) {
	        	// Same steps as the Chinese label, but SetPoint receives the math edition, which
	        	// selects between the two math label sets.
	        	subjectId = math.getId();
	        	subjectString = "数学";
	        	SetPoint(GPUtils.grade,GPUtils.versionMath,subjectId);
	        	SetGrid();
	        	subjectLayout.setVisibility(View.GONE);
	        	knowledgeLayout.setVisibility(View.VISIBLE);
	        }
	    }
	    class RotateClickListener implements OnClickListener{
			@Override
			public void onClick(View v) {
				/**友盟统计*/
				MobclickAgent.onEvent(context, "RotateImage");
				// The rotation uses this local matrix. createBitmap returns a copy turned 90
				// degrees, so width and height swap: an 800 by 600 image becomes 600 by 800.
				// Repeated taps add up.
				Matrix matrix = new Matrix();    
				int w = bitmap.getWidth(); //图片的宽   
				int h = bitmap.getHeight(); //图片的高   
                
				matrix.reset();
				matrix.setRotate(90);
                
				bitmap = Bitmap.createBitmap(bitmap,0,0,w,h,matrix,true);
                wrongImage.setImageBitmap(bitmap);
				FileOutputStream fos = null;
				try
				{
					// The rotated picture overwrites the file as JPEG at quality 100, so the
					// viewer, the save and the upload all use the rotated version. Each tap
					// re-encodes the file.
					fos = new FileOutputStream(photoFile);
					bitmap.compress(Bitmap.CompressFormat.JPEG,100, fos);
				}
				catch(FileNotFoundException e)
				{
					// Only an open failure is caught here; the view already shows the rotated
					// image even if this write fails.
					e.printStackTrace();
				}
				finally
				{
					try
					{
						// fos stays null when opening the file failed, so there is nothing to
						// flush or close.
						if (fos != null)
						{
							fos.flush();
							fos.close();
						}
					}
					catch(IOException e)
					{
						e.printStackTrace();
					}
				}
			
			}

		}
	    
	    
	    /**从文件中获取Bitmap*/
	    public static Bitmap getLoacalBitmap(String url) {
	         // Decodes the whole file at full size. The result is null when the file cannot be
	         // opened, and also when BitmapFactory cannot decode the stream. The stream is closed
	         // in finally on both paths.
	         Bitmap bitmap = null;
	         
	         FileInputStream fis = null;
	         
	         try {
	              fis = new FileInputStream(url);
	              bitmap = BitmapFactory.decodeStream(fis);
	         } catch (FileNotFoundException e) {
	              e.printStackTrace();
	              bitmap=null;
	         } finally {
	              if (fis != null) {
	                   try {
	                        fis.close();
	                   } catch (IOException e) {
	                        e.printStackTrace();
	                   }
	              }
	         }
	         return bitmap;

	    }
		class BackClickListener implements OnClickListener {

			@Override
			public void onClick(View v) {
				/**友盟统计*/
				MobclickAgent.onEvent(context, "labelBack");
				// Sends the title-bar back button through onBackPressed, so it follows the same
				// saved or unsaved rule as the hardware key.
				WrongSubjectAfterCameraActivity.this.onBackPressed();
			}

		}
		
		class LeftOnClickListener implements OnClickListener {

			@Override
			public void onClick(View v) {
				// Confirms leaving without a save: the dialog closes and the activity finishes, so
				// nothing is stored.
				backDialog.dismiss();
				finish();
			}

		}
		
		class RightOnClickListener implements OnClickListener {

			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog and leaves the form as it was.
				backDialog.dismiss();
			}

		}
	    
	    private  String getOutputMediaFile() { 
	     // Plain concatenation of the app path, the time extra and ".jpg", with no separator
	     // added. An app path P and time T give P + T + ".jpg".
	     return GPUtils.getAppPath() + time + ".jpg";
	    }  
	  
	    
	    public void startCropImage()
	    {
			// Launches CropImage with the incremented sequence and the return-data flag, then
			// finishes, so the crop screen replaces this one on the back stack.
			Intent intent = new Intent(this, CropImage.class);
			photoseq ++;
			intent.putExtra("photoseq", photoseq);
			intent.putExtra("return-data", true);
			startActivity(intent);  
			finish();
	    }
	    
	    
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long rowid) {
			// Position 0 is the back cell and returns to the subject picker. Any other position
			// takes arrText[position] as the point and reveals the memo form. The grid data is
			// built from the same array, so the positions line up.
			if(position == 0)
			{
				subjectLayout.setVisibility(View.VISIBLE);
				knowledgeLayout.setVisibility(View.GONE);
			}
        	else
        	{
        		knowledgePoint = arrText[position];
            	knowledgeLayout.setVisibility(View.GONE);
            	save.setVisibility(View.VISIBLE);
            	wrong_subject_finsih_back.setVisibility(View.VISIBLE);
            	memoLayout.setVisibility(View.VISIBLE);
            	wrong_subject_choose.setVisibility(View.VISIBLE);
        	}
			
		}
		
	    private List<HashMap<String, Object>> getGridViewData() {
	        // Builds one map per label under TEXT_ITEM, in arrText order with the placeholder at
	        // index 0. The list is empty while arrText is null, that is, before a subject is
	        // picked.
	        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	        if(arrText != null){
	            for (int i = 0; i < arrText.length; i++){
	                HashMap<String, Object> map = new HashMap<String, Object>();
	                map.put(TEXT_ITEM, arrText[i]);
	                list.add(map);
	            }
	        }
	        return list;
	    }
	    private SimpleAdapter saImageItems;
	    public void SetPoint(String newgrade ,String newVersion,int newcheckedId){
        	 
        	// Picks the label array by subject id, then by grade, and for math also by edition. A
        	// grade that matches none of the named cases falls to the last list of its branch. If
        	// the id matches neither label, arrText keeps its previous value.
        	if (chinese.getId() == newcheckedId) 
        	{
        		if(newgrade.equalsIgnoreCase("学龄前") || newgrade.equalsIgnoreCase("一年级") || newgrade.equalsIgnoreCase("二年级"))
        		{
                    arrText = new String[] { "\n", "拼音", "查字典" ,"形近字","错别字","汉字\n结构","近反\n义词","成语","词语\n搭配","关联词 ","词语\n分类","改写\n句子","句子\n排列","标点","诗词\n文史","名言\n警句","写字","词性","课文\n背诵","阅读\n理解"};
        		}
        		else
        		{
                    arrText = new String[] { "\n","错别字","汉字\n结构","多音字","同音字","近反\n义词","多义字","成语","词语\n搭配","关联词 ","词语\n分类","改写\n句子","句子\n排列","病句","标点","修辞","诗词\n文史","名言\n警句","阅读\n理解","写字","词性","课文\n背诵","查字典","形近字"};
        		}
        	}
        	else if(math.getId() == newcheckedId)
        	{
        		// One specific edition string selects the first math set; any other edition uses
        		// the second.
        		if(newVersion.equals("北师大版"))
        		{
                	if(newgrade.equalsIgnoreCase("学龄前") || newgrade.equalsIgnoreCase("一年级"))
            		{
                        arrText = new String[] { "\n","数数","加法","减法","比较","分类","位置\n顺序","认识\n图形","认识\n时钟","观察\n物体","益智题" };
            		}
                	else if(newgrade.equalsIgnoreCase("二年级"))
                	{
                        arrText = new String[] { "\n","百内\n加减","购物","乘法","图形\n运动","除法","长度\n单位","位置\n方向","万内数","认识\n图形","时分秒","调查\n记录","搭配","推理","益智题"};
                	}
                	else if(newgrade.equalsIgnoreCase("三年级"))
                	{
                        arrText = new String[] { "\n","乘法","除法","观察\n物体","克和\n千克","周长","年月日","可能性","图形\n运动","面积","认识\n分数","统计","认识\n小数","混合\n运算","集合","搭配","数据\n整理","益智题" };
                	}
                	else if(newgrade.equalsIgnoreCase("四年级"))
                	{
                        arrText = new String[] { "\n","认识\n大数","线与角","乘法","可能性","运算律","除法","位置\n方向","负数","统计","认识\n小数","小数\n加减","认识\n图形","小数\n乘法","观察\n物体","小数\n除法","方程","鸡兔\n同笼","数据\n分析","优化","益智题" };
                	}
                	else if(newgrade.equalsIgnoreCase("五年级"))
                	{
                        arrText = new String[] { "\n","倍数\n因数","图形\n面积","认识\n分数","分数\n加减","可能性","分数\n乘法","长正\n方体","分数\n除法","混合\n运算","百分数","统计","图形\n运动","植树\n问题","观察\n物体","找次品","数据\n分析","益智题 " };
                	}
                	else
                	{
                        arrText = new String[] { "\n","圆","百分数","数据\n处理","分数\n运算","比例","统计","观察\n物体","圆柱\n圆锥","数与\n代数","图形\n几何","概率","数学\n思考","综合\n实践","数与形","鸽巢\n问题","益智题"};
                	}
        		}
        		else
        		{
                	if(newgrade.equalsIgnoreCase("学龄前") || newgrade.equalsIgnoreCase("一年级"))
            		{
                        arrText = new String[] { "\n","数数","位置\n顺序","加法","减法","认识\n图形","认识\n时钟","分类","人民币","找规律","益智题" };
            		}
                	else if(newgrade.equalsIgnoreCase("二年级"))
                	{
                        arrText = new String[] { "\n","长度\n单位","百内\n加减","角","乘法","观察\n物体","时分秒","数据\n收集","除法","图形\n运动","混合\n运算","万内数","克和\n千克","搭配","推理","益智题"};
                	}
                	else if(newgrade.equalsIgnoreCase("三年级"))
                	{
                        arrText = new String[] { "\n","时分秒","万内\n加减","测量","倍的\n认识","乘法","长正\n方形","分数","位置\n方向","除法","统计","年月日","面积","认识\n小数","集合","搭配","数据\n整理","益智题"};
                	}
                	else if(newgrade.equalsIgnoreCase("四年级"))
                	{
                        arrText = new String[] { "\n","认识\n大数","面积","线与角","乘法","四边形","除法","统计","混合\n运算","位置\n方向","认识\n小数","三角形","小数\n加减","统计","鸡兔\n同笼","数据\n分析","优化","益智题 "};
                	}
                	else if(newgrade.equalsIgnoreCase("五年级"))
                	{
                        arrText = new String[] { "\n","小数\n乘法","位置","小数\n除法","可能性","方程","多边形","图形\n运动","因数\n倍数","长正\n方体","认识\n分数","分数\n加减","统计","植树\n问题","观察\n物体","找次品","数据\n分析","益智题"};
                	}
                	else
                	{
                        arrText = new String[] { "\n","分数\n运算","位置\n方向","比例","圆","百分数","统计","负数","圆柱\n圆锥","统计","数与\n代数","图形\n几何","可能性","数学\n思考","综合\n实践","数与形","鸽巢\n问题","益智题"};
                	}
        		}
        	}
        	
        	 
         	
             if(null != arrText){
                 // flag is resized to one false entry per label, matching the array just chosen.
                 flag = new boolean[arrText.length];
                 for (int i = 0; i < arrText.length; i++)
                 {
                     flag[i] = false;
                 }
             }
        }
	    
	    
	    public void SetGrid(){
	    	// Builds an adapter over the current arrText and installs it; it must run after
	    	// SetPoint for the grid to show the chosen subject's points.
	    	saImageItems = new SimpleAdapter(this,
                getGridViewData(),
                R.layout.keypoint_gridview_item,
                new String[]{TEXT_ITEM},
                new int[]{R.id.wrong_knowledgePoint})//实例化SimpleAdapter，同时将自定义的图片的内容映射到gridview上
	    	{
                // Two view types make the recycled convertView passed to getView always come from
                // the matching layout: the back layout for position 0 and the point layout for
                // every other position.
                @Override
                public int getViewTypeCount()
                {
                    return 2;
                }
                @Override
                public int getItemViewType(int position)
                {
                    return position == 0 ? 0 : 1;
                }
                /* 第一项使用返回按钮的布局，其余项使用知识点布局 */
                public View getView(int position, View convertView, ViewGroup parent)
                {
                	
                	if(position == 0)
                	{
                    return createViewFromResource(position, convertView, parent, R.layout.grid_view_back);
                	}
                	else
                	{
                         return createViewFromResource(position, convertView, parent, R.layout.keypoint_gridview_item);
                	}
                }
                /**
                 * <p>Creates a new view for this adapter.</p>
                 *
                 * @param position The position of the item within the adapter's data set
                 * @param convertView The old view to reuse, if possible. Note: You should check
                 *        that this view is non-null and of an appropriate type before
                 *        using. If it is not possible to convert this view to display
                 *        the correct data, this method can create a new view.
                 * @param parent The parent that this view will eventually be attached to
                 * @param resource The layout resource to use to inflate a new view if convertView is null
                 * @return A new or recycled view
                 */
                private View createViewFromResource(int position, View convertView,
                        ViewGroup parent, int resource) 
                {
                    View v;
                    
                    // A layout is inflated only when there is no view to reuse; a reused view is
                    // rebound with the new position's text.
                    if (convertView == null)
                    {
                    	v = ((LayoutInflater) context.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE)).inflate(resource, parent, false);
                    }
                    else
                    {
                    	v = convertView;
                    }
                    bindView(position, v);
                    return v;
                }
                
                    
                /**
                 * <p>Binds the data in the HashMap to the specified view.
                 * This is the only place where the data is associated with the view.</p>
                 *
                 * @param pos The position of the item within the adapter's data set of the item whose view
                 *        we want.
                 * @param view The view in which to bind the data
                 */
                @SuppressWarnings("unchecked")
                private void bindView(int pos, View view) 
                {
                	
                    // Rebuilds the list from arrText on every bind and takes the entry at pos. The
                    // text is bound only into the view with id knowledgePoint, not the id given to
                    // the constructor.
                    final Map dataSet = (Map) getGridViewData().get(pos);
                    if (dataSet == null) {
                        return;
                    }

                    // A ViewBinder set on the adapter gets the first chance to bind; when it
                    // returns false, or none is set, binding falls back to the view's type.
                    final ViewBinder binder = getViewBinder();
                    final String[] from = {TEXT_ITEM};
                    final int[] to ={R.id.knowledgePoint};
                    int count = to.length;

                    for (int i = 0; i < count; i++) {
                        final View v = view.findViewById(to[i]);
                        if (v != null) {
                            final Object data = dataSet.get(from[i]);
                            // Null data binds as empty text.
                            String text = data == null ? "" : data.toString();
                            if (text == null) {
                                text = "";
                            }

                            boolean bound = false;
                            if (binder != null) {
                                bound = binder.setViewValue(v, data, text);
                                }

                            if (!bound) {
                                // Checkable views take a Boolean, fall back to text when they are
                                // TextViews, and otherwise throw. A plain TextView gets the text,
                                // and an ImageView takes an image.
                                if (v instanceof Checkable) {
                                    if (data instanceof Boolean) {
                                        ((Checkable) v).setChecked((Boolean) data);
                                    } else if (v instanceof TextView) {
                                        // Note: keep the instanceof TextView check at the bottom of these
                                        // ifs since a lot of views are TextViews (e.g. CheckBoxes).
                                        setViewText((TextView) v, text);
                                        }
                                    else {
                                        throw new IllegalStateException(v.getClass().getName() +
                                        " should be bound to a Boolean, not a " + 
                                        (data == null ? "<unknown type>" : data.getClass()));
                                        }
                                } else if (v instanceof TextView) {
                                    // Note: keep the instanceof TextView check at the bottom of these
                                    // ifs since a lot of views are TextViews (e.g. CheckBoxes).
                                    setViewText((TextView) v, text);
                                } else if (v instanceof ImageView) {
                                    // Integer data is treated as an image resource id; anything
                                    // else is handed over as its text form.
                                    if (data instanceof Integer) {
                                        setViewImage((ImageView) v, (Integer) data);
                                        }
                                    else {
                                        setViewImage((ImageView) v, text);
                                        }
                                        
                                } 
                                else {
                                    // Any view that is neither Checkable, TextView nor ImageView
                                    // ends binding with IllegalStateException.
                                    throw new IllegalStateException(v.getClass().getName() +
                                    " is not a " +
                                    " view that can be bounds by this SimpleAdapter");
                                    }
                                    
                                }
                            }
                        }
                    }
            };
             
            // setAdapter replaces the previous adapter, so switching subject redraws the whole
            // grid.
            mGridView.setAdapter(saImageItems);//添加并且显示
	    }
	    
	    
	    public void SaveUpLoad(String imgPath)
	    {
	    	// Only params[0] is read by the task. With no connected active network, nothing is
	    	// sent and the record keeps its not-uploaded marker.
	    	String[] params={"",""};
	    	params[0] = imgPath;//图片路径
	    	// get status of connection
			ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected())
			{
				if(this.SaveWebkForUpLoad == null){
					this.SaveWebkForUpLoad = new SaveTaskForUpLoad();
				}
				// From API 11 on, plain execute runs tasks one at a time on a shared serial
				// executor, so the pool executor is requested to let this upload run alongside
				// other tasks.
				if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)//判断系统版本同时执行
				{
					this.SaveWebkForUpLoad.executeOnExecutor(SaveTaskForUpLoad.THREAD_POOL_EXECUTOR, params);
				}
				else
				{
					this.SaveWebkForUpLoad.execute(params);
				}
			}
	    }
	    
	    
	    private class SaveTaskForUpLoad extends AsyncTask<String, String, String>
		{
			private ArrayList<Content> SimilarTemp = null;
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				SimilarTemp = new ArrayList<Content>();
			}
			
			@Override
			protected String doInBackground(String... params)
			{
				// Sends the image and the tag fields as one multipart POST, and returns either the
				// server's status string or a local message.
				String imgPath = params[0];
				HttpClient httpClient = new DefaultHttpClient();
				HttpParams myhttpparams = httpClient.getParams();
				// Connection timeout is 10 seconds and the socket read timeout 60 seconds. The
				// second client reuses the first client's connection manager with these params.
				HttpConnectionParams.setConnectionTimeout(myhttpparams, 10000);//请求超时
				//数据传输超时
				HttpConnectionParams.setSoTimeout(myhttpparams, 60000);
				HttpClient client = new DefaultHttpClient(httpClient.getConnectionManager(), myhttpparams);
				String serverResp = "未获得数据，请稍候重试…";//服务器返回信息
				try 
				{
					HttpPost postReq = new HttpPost(ServerSetting.url(SavePATH));
					File imgFile = new File(imgPath);

					MultipartEntity mpEntity = new MultipartEntity();// 文件传输
					// Builds finished_id from the titleid column of every row select() returns,
					// joined by commas. Ids 12 and 34 give "12,34," and the trim below makes it
					// "12,34"; with no rows it stays empty.
					StringBuffer titleID = new StringBuffer();
					Cursor myCursor = hjzOpenHelper.select();
					int count = myCursor.getCount();
					myCursor.moveToFirst();
					if(myCursor.moveToFirst())
					{
						// The loop runs getCount times, reading the current row and then moving to
						// the next one.
						for (int i = 0; i < myCursor.getCount(); i++)
						{
							String id1 = myCursor.getString(myCursor.getColumnIndex("titleid"));
							titleID.append((id1+","));
							System.out.print(count);
							myCursor.moveToNext();
						}
					}
					myCursor.close();
					String title = "";
					if(titleID.toString().length()>=1)
					{
						title = titleID.substring(0, titleID.toString().length()-1);
					}
					ContentBody cbImgFile = new FileBody(imgFile, "image/jpeg");
					// subjectString and knowledgePoint are set by the subject and cell taps; the
					// save button only becomes visible after both.
					ContentBody cbSubject = new StringBody(subjectString,Charset.forName("UTF-8"));
					ContentBody cbKnowledgePoint = new StringBody(knowledgePoint,Charset.forName("UTF-8"));
					ContentBody cbGrade = new StringBody(GPUtils.grade,Charset.forName("UTF-8"));
					ContentBody cbFinishiedId = new StringBody(title,Charset.forName("UTF-8"));
					// The edition defaults to the Chinese one and is replaced by the math edition
					// when the subject string equals the math label.
					ContentBody cbVersion = new StringBody(GPUtils.versionChinese ,Charset.forName("UTF-8"));				
					if(subjectString.equals("数学"))
					{
						cbVersion = new StringBody(GPUtils.versionMath ,Charset.forName("UTF-8"));
					}
					ContentBody cbIsSharedAllowed = new StringBody(isSharedAllowed ,Charset.forName("UTF-8"));
				
					mpEntity.addPart("question_img", cbImgFile);
					mpEntity.addPart("subject", cbSubject);
					mpEntity.addPart("knowl_point", cbKnowledgePoint);
					mpEntity.addPart("grade", cbGrade);
					mpEntity.addPart("finished_id", cbFinishiedId);
					mpEntity.addPart("edition", cbVersion);
					mpEntity.addPart("isallowed", cbIsSharedAllowed);
					postReq.setEntity(mpEntity);
					HttpResponse response = client.execute(postReq);//执行							
					// Codes 200 and 403 both parse the body as JSON and return its "status"; a
					// body that does not parse yields the server-error message. Any other code
					// yields the network-error message.
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
					{//中转成stringserverResp
						serverResp = EntityUtils.toString(response.getEntity());
						try
						{
							jObject = new JSONObject(serverResp);
							serverResp=jObject.getString("status");
						}
						catch (JSONException e)
						{
							e.printStackTrace();
							serverResp="服务器端错误";
						}
					} 
					else if(response.getStatusLine().getStatusCode() == HttpStatus.SC_FORBIDDEN)
					{
						serverResp = EntityUtils.toString(response.getEntity());
						try
						{
							jObject = new JSONObject(serverResp);
							serverResp=jObject.getString("status");
						}
						catch (JSONException e)
						{
							e.printStackTrace();
							serverResp="服务器端错误";
						}
					}
					else serverResp = "网络连接错误";
				} 
				catch (ClientProtocolException e)
				{
					// Protocol and I/O failures are only logged, so the default no-data message
					// set above is returned.
					Log.d("protocolException", String.valueOf(e.getMessage()));
				}
				catch (IOException e)
				{
					Log.d("IOException", String.valueOf(e.getMessage()));
				}
				finally
				{
					// Shutting down the shared connection manager releases the connections of both
					// clients.
					httpClient.getConnectionManager().shutdown();
				}
			
				return serverResp;
			}
			
			@Override
			protected void onPostExecute(String result)
			{
				super.onPostExecute(result);
				// Runs on the UI thread. Only "success", compared without regard to case, switches
				// the marker to uploaded and updates the stored row; any other result leaves it as
				// not uploaded.
				if(result.equalsIgnoreCase("success"))
				{
					selfCamaraData.isUpLoad = "是";
					update(selfCamaraData);
				}
			}
		}
	    
	    
	    @Override
	    public boolean dispatchTouchEvent(MotionEvent ev)
	    {
	    	boolean dispatchTouchEvent;
	        // On a finger-down outside the focused memo box, the soft keyboard is hidden before
	        // normal dispatch. Other events go to the window first and then to onTouchEvent.
	        if (ev.getAction() == MotionEvent.ACTION_DOWN) 
	        {
	            // The focused view may be null; isShouldHideInput then returns false and no
	            // keyboard call is made.
	            View v = getCurrentFocus();
	        	if (isShouldHideInput(v, ev)) 
	        	{
	            	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	            	if (imm != null) 
	            	{
	            		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//软键盘缩回
            		}
                }
	        	dispatchTouchEvent = super.dispatchTouchEvent(ev);
	        }
	        else
	        {
            if (getWindow().superDispatchTouchEvent(ev)) 
            {
                dispatchTouchEvent = true;
            } 
            else
            {
            	dispatchTouchEvent = onTouchEvent(ev);
            }
	        }
	            return dispatchTouchEvent;
	    }

		public boolean isShouldHideInput(View v, MotionEvent event) 
		{
	                // True only for a focused EditText and a touch outside the bounds recorded in
	                // the focus listener. The comparisons are strict, so a touch exactly on an
	                // edge counts as outside.
	                return v != null && v instanceof EditText
	                        && !(event.getX() > wsac_et_left && event.getX() < wsac_et_right 
	                        && event.getY() > wsac_et_top && event.getY() < wsac_et_bottom);  
		}
		
		private float getScore()
		{
			// Integer division happens before the addition in every band. A count of 5 gives 5/2 =
			// 2, so 3.6. A count of 10 gives 4.6 + 2 = 6.6, a count of 20 gives 7.6 + 2 = 9.6, and
			// a count of 120 gives 17.6 + 6 = 23.6.
			float ret = 0;
			if(GPUtils.wrongCountCamera <= 6)
			{
				ret = (float) (1.6+GPUtils.wrongCountCamera/2);
			}
			else if(GPUtils.wrongCountCamera >6&&GPUtils.wrongCountCamera <= 15)
			{
				ret = (float) (4.6+GPUtils.wrongCountCamera/5);
			}
			else if(GPUtils.wrongCountCamera >15&&GPUtils.wrongCountCamera <= 100)
			{
				ret = (float) (7.6+GPUtils.wrongCountCamera/10);
			}
			else 
			{
				ret = (float) (17.6+GPUtils.wrongCountCamera/20);
			}
			// Keeps one decimal by truncating rather than rounding: a value such as 3.67 becomes
			// 36 after scaling and casting, then 3.6.
			ret = (float) ((int)(ret*10)*1.0/10);
			return ret;		
		}
		
		/**
		 * 更新数据库
		 * 
		 * @param content
		 */
		private void update(Content content) {
			ContentValues values = new ContentValues();
				// Updates every row of the main table whose time_stamp equals the record's
				// formatted capture time, so rows sharing that time all get the new upload marker.
				values.put(GP_SQLiteOpenHelper.isUpLoad,content.isUpLoad);

				String whereClause = "time_stamp=?";
				
				String[] whereArgs = { content.time };

				GP_SQLiteOpenHelper.gpOpenHelper.update(GP_SQLiteOpenHelper.TABLE_NAME,
						values, whereClause, whereArgs);
		}
		
		private String getContentTime(String time)
		{
			// Turns a compact timestamp laid out as yyyyMMddHHmmss into yyyy-MM-dd-HH-mm-ss.
			// Characters after the fourteenth are dropped; a shorter string throws
			// StringIndexOutOfBoundsException.
			String year = time.substring(0, 4);
			String month = time.substring(4, 6);
			String day = time.substring(6, 8);
			String hour = time.substring(8, 10);
			String minute = time.substring(10, 12);
			String second = time.substring(12, 14);
			return year + "-" + month + "-" + day + "-" + hour + "-"+ minute + "-" + second;
		}
		
}

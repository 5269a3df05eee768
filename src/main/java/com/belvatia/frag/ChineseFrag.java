/*
 * Shows up to five knowledge points taken from the locally stored wrong-answer records for one
 * fixed subject, and fetches practice questions for them from a web service. onActivityCreated
 * finds the views and loads the finished points for the current grade into the static
 * GPUtils.chinese_map. initialLayout and onResume then take either a fresh list from getKPList or
 * the cached one, showKPList places it on the labels, and checkColor tags each row live, killed or
 * null. A tap on a live label row or on an exercise button builds a four-element parameter array
 * and starts webTaskForSimilar, whose result fills ShowWrongActivity.Similar, records the question
 * ids in the local table and opens ShowWrongActivity. The request field chooses the endpoint, the
 * isChanged and isChineseChanged preferences decide whether labels are rebuilt or reused, and
 * onPause writes the finished labels back to preferences.
 */
package com.belvatia.frag;

import com.belvatia.activity.config.ServerSetting;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvatia.CropImage.CropImage;
import com.belvatia.GPSqlite.HJZ_SQLiteOpenHelper;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.VolleyResponseModel.Content;
import com.belvatia.activity.R;
import com.belvatia.activity.ShowWrongActivity;
import com.belvatia.bean.MyCompare;
import com.belvatia.bean.WrongItem;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * View fields are filled only in onActivityCreated. The listeners, showKPList, checkColor and
 * onResume all dereference them, so they rely on that method having run first.
 */
public class ChineseFrag extends Fragment {
	private HJZ_SQLiteOpenHelper hjzOpenHelper;
	private Cursor myCursor;
	/**
	 * Shared by every webTaskForSimilar run: onPreExecute replaces it with a new dialog, and
	 * onCancelled or onPostExecute dismisses whichever dialog the field holds at that moment.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Sent as the subject parameter, element 0 of the request array, by both listeners;
	 * initialLayout assigns the same value again when wrong records exist.
	 */
	private String subject_clicked = "语文";
	/**
	 * The most recently started task. onCancelListener cancels this instance when the progress
	 * dialog is cancelled, and each new request replaces it.
	 */
	private webTaskForSimilar asyncWebForSimilar = null;
	/**
	 * doInBackground overwrites this before each request, choosing one of two endpoints by the
	 * request field, and then passes it through ServerSetting.url, so the initial value is
	 * replaced before it is used.
	 */
	private String PATH = "http://api.example/inc_qu_upload/inc_qu_upload.json";
	private Button nowrong_smart_excise,smart_excise;
	/**
	 * smart_string holds the newline-stripped text of the last tapped label and is sent as
	 * knowl_point for a single-point request. smart_string_all is the pipe-joined text of all
	 * listed points, built in showKPList and sent by the exercise buttons; it keeps its earlier
	 * value when showKPList gets an empty list.
	 */
	private String smart_string,smart_string_all;
	private RelativeLayout smart_label5_relative,smart_label4_relative,smart_label3_relative,smart_label2_relative,smart_label1_relative;
	private RelativeLayout wrong_layout,no_wrong_layout,chinese_tab;
	private TextView math_text,chinese_text,chinese_line;
	private TextView smart_label1_text,smart_label2_text,smart_label3_text,smart_label4_text,smart_label5_text;
	private TextView smart_label1_count,smart_label2_count,smart_label3_count,smart_label4_count,smart_label5_count;
	/**
	 * Counts taps on the dialog's choose button across every dialog this fragment opens: odd
	 * counts store isSmartDialog as false and even counts as true. For example, after one tap in a
	 * first dialog the count is 1, and the first tap in a later dialog makes it 2 and stores true.
	 */
	private int click_count = 0;
	// knowledge points shown in the labels
	private HashSet<String> keyPoint;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private Context context;
	/**
	 * Either smart or similar, set by smartExciseListener and messageListener. It is read on the
	 * background thread to pick the endpoint, and again in onPostExecute for the extras.
	 */
	private String request;
	/**
	 * Set only by messageListener and forwarded to ShowWrongActivity as request_subject. A request
	 * started from an exercise button forwards whatever value it already holds, which is null
	 * before any label tap.
	 */
	private String request_subject;
	private RelativeLayout math_tab;
	private TextView math_line;
	/**
	 * Upper bound of the scan loop in getKPList, recomputed on every call.
	 */
	private int maxCount;
	/**
	 * When true, onResume skips rebuilding the labels and onPause writes the finished labels under
	 * the math preference key instead of the Chinese one; initialLayout sets it false.
	 */
	private Boolean isMathTab = false;
	/**
	 * -1 means the knowledge-point table has not been counted yet. onActivityCreated fills it once
	 * with the row count for the subject, and getKPList uses it as a lower bound on its loop
	 * count; it stays -1 if that query throws.
	 */
	private int selectKPCursor_count = -1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.activity_smart_subject, container,
				false);
	}

	/**
	 * Does the setup in a fixed order: view lookups and listeners, then preferences and the
	 * database helper, then the one-time count of knowledge-point rows and the reload of finished
	 * points, and last initialLayout, which depends on all of these.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		math_text = (TextView) getView().findViewById(R.id.math_text);
		chinese_text = (TextView) getView().findViewById(R.id.chinese_text);

		no_wrong_layout = (RelativeLayout) getView().findViewById(R.id.no_wrong_layout);
		wrong_layout = (RelativeLayout) getView().findViewById(R.id.wrong_layout);
		
		smart_label5_relative = (RelativeLayout) getView().findViewById(R.id.smart_label5_relative);
		smart_label4_relative = (RelativeLayout) getView().findViewById(R.id.smart_label4_relative);
		smart_label3_relative = (RelativeLayout) getView().findViewById(R.id.smart_label3_relative);
		smart_label2_relative = (RelativeLayout) getView().findViewById(R.id.smart_label2_relative);
		smart_label1_relative = (RelativeLayout) getView().findViewById(R.id.smart_label1_relative);
		
		smart_label1_text = (TextView) getView().findViewById(R.id.smart_label1_text);
		smart_label2_text = (TextView) getView().findViewById(R.id.smart_label2_text);
		smart_label3_text = (TextView) getView().findViewById(R.id.smart_label3_text);
		smart_label4_text = (TextView) getView().findViewById(R.id.smart_label4_text);
		smart_label5_text = (TextView) getView().findViewById(R.id.smart_label5_text);
		
		smart_label1_count = (TextView) getView().findViewById(R.id.smart_label1_count);
		smart_label2_count = (TextView) getView().findViewById(R.id.smart_label2_count);
		smart_label3_count = (TextView) getView().findViewById(R.id.smart_label3_count);
		smart_label4_count = (TextView) getView().findViewById(R.id.smart_label4_count);
		smart_label5_count = (TextView) getView().findViewById(R.id.smart_label5_count);
		
		// All three views of each label row (background, text and count) share messageListener,
		// which maps any of them back to the row's text. Each view also carries its own tag from
		// checkColor, so a tap is judged by the tapped view's tag.
		smart_label5_relative.setOnClickListener(messageListener);
		smart_label4_relative.setOnClickListener(messageListener);
		smart_label3_relative.setOnClickListener(messageListener);
		smart_label2_relative.setOnClickListener(messageListener);
		smart_label1_relative.setOnClickListener(messageListener);
		
		smart_label1_count.setOnClickListener(messageListener);
		smart_label2_count.setOnClickListener(messageListener);
		smart_label3_count.setOnClickListener(messageListener);
		smart_label4_count.setOnClickListener(messageListener);
		smart_label5_count.setOnClickListener(messageListener);		
		
		smart_label1_text.setOnClickListener(messageListener);
		smart_label2_text.setOnClickListener(messageListener);
		smart_label3_text.setOnClickListener(messageListener);
		smart_label4_text.setOnClickListener(messageListener);
		smart_label5_text.setOnClickListener(messageListener);
			
		nowrong_smart_excise = (Button) getView().findViewById(R.id.nowrong_smart_excise);
		smart_excise = (Button) getView().findViewById(R.id.smart_excise);
		
		// Both exercise buttons, on the empty and on the non-empty layout, run the same listener;
		// it checks layout visibility to decide whether to send the listed points.
		nowrong_smart_excise.setOnClickListener(smartExciseListener);
		smart_excise.setOnClickListener(smartExciseListener);
		
		keyPoint = new HashSet<String>();
		preferences = getActivity().getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		editor = preferences.edit(); 
		context = getActivity();
		
		// onCreate_KP and onCreate_WS on the shared helper are called before the select_KP and
		// select_WS queries used throughout this class.
		hjzOpenHelper = HJZ_SQLiteOpenHelper.getInstance(context);
		
		SQLiteDatabase db = null;
		hjzOpenHelper.onCreate_KP(db);
		
		SQLiteDatabase db_WS = null;
		hjzOpenHelper.onCreate_WS(db_WS);
		
		Cursor selectKPCursor = null;
		try {
			// Counting happens once per fragment instance. An exception from the query is
			// swallowed and leaves the sentinel at -1, which the Math.max in getKPList then
			// ignores.
			if(selectKPCursor_count == -1){
				selectKPCursor = hjzOpenHelper.select_KP("语文");
				selectKPCursor_count = selectKPCursor.getCount();
			}
		} catch (Exception e) {
		} finally{
			if(selectKPCursor != null){
				selectKPCursor.close();
			}
		}
		
		// The map is a static field, so it is cleared and rebuilt here from the stored string for
		// the current grade before any label is coloured.
		GPUtils.chinese_map.clear();
		
		if(!preferences.getString("smartLabelStirngChinese"+GPUtils.grade, "").equals("")){
			// The stored string is the comma-joined list written by onPause, with a trailing
			// comma. For example, A,B, splits into A and B because split drops trailing empty
			// strings, and each becomes a finished entry.
			String[] smartArray = preferences.getString("smartLabelStirngChinese"+GPUtils.grade, "").replace("\n", "").split(",");
			for(int i = 0 ; i < smartArray.length ; i++ ){
				GPUtils.chinese_map.put(smartArray[i], "finished");
			}
		}
				
		initialLayout();
	}

	/**
	 * Chooses between the two layouts by whether any wrong-answer rows exist for the subject. It
	 * refreshes the labels only when the isChanged preference is true, which is the default when
	 * the key is absent. The isChineseChanged flag then picks a fresh scan through getKPList or
	 * the list cached by an earlier scan. Any exception is swallowed, and the finally block closes
	 * the cursor.
	 */
	private void initialLayout(){
		Cursor cursor = null;
		try{
			cursor = hjzOpenHelper.select_WS("语文");
			if (cursor.getCount() != 0) {
				wrong_layout.setVisibility(View.VISIBLE);
				no_wrong_layout.setVisibility(View.GONE);
				subject_clicked = "语文";
				isMathTab = false;
				if (cursor.getCount() != 0) {
					if(cursor != null){
						cursor.close();
					}
					if(preferences.getBoolean("isChanged", true)){
						if(preferences.getBoolean("isChineseChanged", true)){
							showKPList(getKPList("语文"));
						}else{
							showKPList(GPUtils.chinese_wrongitem_temp);
						}
					}
				} else {
					no_wrong_layout.setVisibility(View.VISIBLE);
					wrong_layout.setVisibility(View.GONE);
				}
			} else {
				no_wrong_layout.setVisibility(View.VISIBLE);
				wrong_layout.setVisibility(View.GONE);
			}
		}catch (Exception e) {
		} finally{
			if(cursor != null){
				cursor.close();
			}
		}
	} 
	/**
	 * Collects up to five distinct knowledge points from the subject's wrong-answer rows, reading
	 * from the last row backwards; each row's key_point column holds points separated by |. For
	 * example, rows a|b (last) and b|c|d|e|f (before it) give a and b, then c, d and e, stopping
	 * before f.
	 */
	private ArrayList<WrongItem> getKPList(String subject){
		ArrayList<WrongItem> wrong_item = new ArrayList<WrongItem>();
		keyPoint.clear();
		Cursor selectCursor = null;
		try {
			selectCursor = hjzOpenHelper.select_WS(subject);
			selectCursor.moveToLast();
			// Example: 3 wrong rows and a knowledge-point count of 10 give ten iterations, and
			// only the first three read a row. Once moveToPrevious passes the first row,
			// isBeforeFirst skips the read. A sentinel of -1 leaves the bound at 3.
			maxCount = Math.max(selectKPCursor_count, selectCursor.getCount());
			for (int i = 0; i < maxCount; i++) {
				if (!selectCursor.isBeforeFirst()) {
					String[] kp = selectCursor.getString(selectCursor.getColumnIndex("key_point")).split("\\|");
					for (int j = 0; j < kp.length; j++) {
						keyPoint.add(kp[j]);
						// The inner break stops within a row once the fifth distinct point is
						// added; the outer check then ends the scan of rows.
						if (keyPoint.size() == 5) {
							break;
						}
					}
				}
				if (keyPoint.size() == 5) {
					break;
				}
				selectCursor.moveToPrevious();
			}
		} catch (Exception e) {
		} finally {
			if(selectCursor != null){
				selectCursor.close();
			}
		}
		
		// The HashSet iterates in hash order, not insertion order, so the list is built unordered
		// and ordered afterwards by MyCompare.
		Iterator<String> iterator = keyPoint.iterator();
		Cursor cursor = null;
		try {
			while (iterator.hasNext()) {
				String kp_item = iterator.next();
				System.out.println(kp_item);
				WrongItem w = new WrongItem();
				w.setKeyPoint(kp_item);
				
				// Only one count cursor is open at a time: the previous one is closed before the
				// next query, and the finally block closes the last one.
				if(cursor != null){
					cursor.close();
				}
				// Looks up the stored kp_count for this point at the current grade. When no row
				// matches, the item keeps whatever count WrongItem starts with.
				cursor = hjzOpenHelper.select_KP(kp_item, GPUtils.grade,"语文");
				if(cursor.moveToFirst()){
					w.setWrongCount(cursor.getInt(cursor.getColumnIndex("kp_count")));
				}
				wrong_item.add(w);
			}
		} catch (Exception e) {
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		
		// The sorted list is also copied into the shared cache, and isChineseChanged is committed
		// as false. Later refreshes therefore reuse the cache instead of rescanning until that
		// flag is set true again.
		MyCompare comp = new MyCompare();
		Collections.sort(wrong_item, comp);
		GPUtils.chinese_wrongitem_temp.clear();
		GPUtils.chinese_wrongitem_temp.addAll(wrong_item);
		editor.putBoolean("isChineseChanged", false);
		editor.commit();
		return wrong_item;
	}

	/**
	 * Fills the five label rows from the list, always putting the last item on label 5 and filling
	 * downward, so n items occupy labels 5 down to 6 − n. Used slots get a background by position:
	 * red, blue, pink, yellow and green from label 5 to label 1. Unused slots get the small grey
	 * background and empty text. A list of size 0 or larger than 5 matches no case and leaves the
	 * labels as they were.
	 */
	private void showKPList(ArrayList<WrongItem> wrong_item) {
		wrong_layout.setVisibility(View.VISIBLE);
		no_wrong_layout.setVisibility(View.GONE);
		StringBuffer string_kp = new StringBuffer();
		for (WrongItem w : wrong_item) {
			System.out.println(w.getKeyPoint() + "|" + w.getWrongCount());
			string_kp.append(w.getKeyPoint()+"|");
		}
		
		// Example: items a and b give a|b|, then a|b after the last separator is dropped. An empty
		// list skips this step.
		if(string_kp.toString().length()>= 1){
			smart_string_all = string_kp.substring(0, string_kp.toString().length()-1);
		}
		
		
		// Example for three items x, y and z in list order: z goes to label 5, y to label 4, x to
		// label 3, and labels 2 and 1 are cleared.
		switch (wrong_item.size()) {
		
			case 1:
				smart_label5_text.setText(wrong_item.get(0).getKeyPoint());
				smart_label5_count.setText("（" + wrong_item.get(0).getWrongCount() + "）");
				smart_label5_relative.setBackgroundResource(R.drawable.smart_red);
				smart_label4_relative.setBackgroundResource(R.drawable.smart_grey_small);
				smart_label3_relative.setBackgroundResource(R.drawable.smart_grey_small);
				smart_label2_relative.setBackgroundResource(R.drawable.smart_grey_small);
				smart_label1_relative.setBackgroundResource(R.drawable.smart_grey_small);
				// checkColor runs after the positional backgrounds are set, so the grey background
				// of a finished point replaces its colour.
				checkColor();
				smart_label4_count.setText("");
				smart_label3_count.setText("");
				smart_label2_count.setText("");
				smart_label1_count.setText("");
				smart_label4_text.setText("");
				smart_label3_text.setText("");
				smart_label2_text.setText("");
				smart_label1_text.setText("");
				break;
			case 2:
				smart_label5_text.setText(wrong_item.get(1).getKeyPoint());
				smart_label4_text.setText(wrong_item.get(0).getKeyPoint());
				smart_label5_count.setText("（" + wrong_item.get(1).getWrongCount()+ "）");
				smart_label4_count.setText("（" + wrong_item.get(0).getWrongCount()+ "）");
				smart_label5_relative.setBackgroundResource(R.drawable.smart_red);
				smart_label4_relative.setBackgroundResource(R.drawable.smart_blue);
				smart_label3_relative.setBackgroundResource(R.drawable.smart_grey_small);
				smart_label2_relative.setBackgroundResource(R.drawable.smart_grey_small);
				smart_label1_relative.setBackgroundResource(R.drawable.smart_grey_small);
				checkColor();
				smart_label3_text.setText("");
				smart_label2_text.setText("");
				smart_label1_text.setText("");
				smart_label3_count.setText("");
				smart_label2_count.setText("");
				smart_label1_count.setText("");
				break;
			case 3:
				smart_label5_text.setText(wrong_item.get(2).getKeyPoint());
				smart_label4_text.setText(wrong_item.get(1).getKeyPoint());
				smart_label3_text.setText(wrong_item.get(0).getKeyPoint());
				smart_label5_count.setText("（" + wrong_item.get(2).getWrongCount()+ "）");
				smart_label4_count.setText("（" + wrong_item.get(1).getWrongCount()+ "）");
				smart_label3_count.setText("（" + wrong_item.get(0).getWrongCount()+ "）");
				smart_label5_relative.setBackgroundResource(R.drawable.smart_red);
				smart_label4_relative.setBackgroundResource(R.drawable.smart_blue);
				smart_label3_relative.setBackgroundResource(R.drawable.smart_pink);
				smart_label2_relative.setBackgroundResource(R.drawable.smart_grey_small);
				smart_label1_relative.setBackgroundResource(R.drawable.smart_grey_small);
				smart_label2_text.setText("");
				smart_label1_text.setText("");
				smart_label2_count.setText("");
				smart_label1_count.setText("");
				checkColor();
				
				break;
			case 4:
				smart_label5_text.setText(wrong_item.get(3).getKeyPoint());
				smart_label4_text.setText(wrong_item.get(2).getKeyPoint());
				smart_label3_text.setText(wrong_item.get(1).getKeyPoint());
				smart_label2_text.setText(wrong_item.get(0).getKeyPoint());
				smart_label5_count.setText("（" + wrong_item.get(3).getWrongCount()+ "）");
				smart_label4_count.setText("（" + wrong_item.get(2).getWrongCount()+ "）");
				smart_label3_count.setText("（" + wrong_item.get(1).getWrongCount()+ "）");
				smart_label2_count.setText("（" + wrong_item.get(0).getWrongCount()+ "）");
				smart_label5_relative.setBackgroundResource(R.drawable.smart_red);
				smart_label4_relative.setBackgroundResource(R.drawable.smart_blue);
				smart_label3_relative.setBackgroundResource(R.drawable.smart_pink);
				smart_label2_relative.setBackgroundResource(R.drawable.smart_yellow);
				smart_label1_relative.setBackgroundResource(R.drawable.smart_grey_small);
				checkColor();
				smart_label1_text.setText("");
				smart_label1_count.setText("");
				break;
			case 5:
				smart_label5_text.setText(wrong_item.get(4).getKeyPoint());
				smart_label4_text.setText(wrong_item.get(3).getKeyPoint());
				smart_label3_text.setText(wrong_item.get(2).getKeyPoint());
				smart_label2_text.setText(wrong_item.get(1).getKeyPoint());
				smart_label1_text.setText(wrong_item.get(0).getKeyPoint());
				smart_label5_count.setText("（" + wrong_item.get(4).getWrongCount()+ "）");
				smart_label4_count.setText("（" + wrong_item.get(3).getWrongCount()+ "）");
				smart_label3_count.setText("（" + wrong_item.get(2).getWrongCount()+ "）");
				smart_label2_count.setText("（" + wrong_item.get(1).getWrongCount()+ "）");
				smart_label1_count.setText("（" + wrong_item.get(0).getWrongCount()+ "）");
				smart_label5_relative.setBackgroundResource(R.drawable.smart_red);
				smart_label4_relative.setBackgroundResource(R.drawable.smart_blue);
				smart_label3_relative.setBackgroundResource(R.drawable.smart_pink);
				smart_label2_relative.setBackgroundResource(R.drawable.smart_yellow);
				smart_label1_relative.setBackgroundResource(R.drawable.smart_green);
				checkColor();
				break;
		}
	}
	
	/**
	 * Goes through labels 5 to 1. When a label's newline-stripped text is marked finished in
	 * GPUtils.chinese_map, its background turns grey (big drawable for label 5, small for the
	 * others) and the row's three views are tagged killed. Otherwise they are tagged live for
	 * non-empty text or null for empty text. Each tag is stored under the view's own id, which is
	 * the key messageListener reads with getTag(v.getId()). The backgrounds of live rows are left
	 * as they are.
	 */
	private void checkColor(){
		// to judge whether the labels are grey
				if(GPUtils.chinese_map.get(smart_label5_text.getText().toString().replace("\n", ""))!= null && GPUtils.chinese_map.get(smart_label5_text.getText().toString().replace("\n", "")).equals("finished")){
					smart_label5_relative.setBackgroundResource(R.drawable.smart_grey_big);
					smart_label5_relative.setTag(smart_label5_relative.getId(), "killed");
					smart_label5_text.setTag(smart_label5_text.getId(), "killed");
					smart_label5_count.setTag(smart_label5_count.getId(), "killed");
				}else{
					if(!smart_label5_text.getText().toString().replace("\n", "").equals("")){
						smart_label5_relative.setTag(smart_label5_relative.getId(), "live");
						smart_label5_text.setTag(smart_label5_text.getId(), "live");
						smart_label5_count.setTag(smart_label5_count.getId(), "live");
					}else{
						smart_label5_relative.setTag(smart_label5_relative.getId(), "null");
						smart_label5_text.setTag(smart_label5_text.getId(), "null");
						smart_label5_count.setTag(smart_label5_count.getId(), "null");

					}
				}
				if(GPUtils.chinese_map.get(smart_label4_text.getText().toString().replace("\n", ""))!=null  &&GPUtils.chinese_map.get(smart_label4_text.getText().toString().replace("\n", "")).equals("finished")){
					smart_label4_relative.setBackgroundResource(R.drawable.smart_grey_small);
					smart_label4_relative.setTag(smart_label4_relative.getId(), "killed");
					smart_label4_text.setTag(smart_label4_text.getId(), "killed");
					smart_label4_count.setTag(smart_label4_count.getId(), "killed");
				}else{
					if(!smart_label4_text.getText().toString().replace("\n", "").equals("")){
						smart_label4_relative.setTag(smart_label4_relative.getId(), "live");
						smart_label4_text.setTag(smart_label4_text.getId(), "live");
						smart_label4_count.setTag(smart_label4_count.getId(), "live");
					}else{
						smart_label4_relative.setTag(smart_label4_relative.getId(), "null");
						smart_label4_text.setTag(smart_label4_text.getId(), "null");
						smart_label4_count.setTag(smart_label4_count.getId(), "null");

					}
				}
				if(GPUtils.chinese_map.get(smart_label3_text.getText().toString().replace("\n", ""))!=null  &&GPUtils.chinese_map.get(smart_label3_text.getText().toString().replace("\n", "")).equals("finished")){
					smart_label3_relative.setBackgroundResource(R.drawable.smart_grey_small);
					smart_label3_relative.setTag(smart_label3_relative.getId(), "killed");
					smart_label3_text.setTag(smart_label3_text.getId(), "killed");
					smart_label3_count.setTag(smart_label3_count.getId(), "killed");
				}else{
					if(!smart_label3_text.getText().toString().replace("\n", "").equals("")){
						smart_label3_relative.setTag(smart_label3_relative.getId(), "live");
						smart_label3_text.setTag(smart_label3_text.getId(), "live");
						smart_label3_count.setTag(smart_label3_count.getId(), "live");
					}else{
						smart_label3_relative.setTag(smart_label3_relative.getId(), "null");
						smart_label3_text.setTag(smart_label3_text.getId(), "null");
						smart_label3_count.setTag(smart_label3_count.getId(), "null");

					}
				}
				if(GPUtils.chinese_map.get(smart_label2_text.getText().toString().replace("\n", ""))!=null  &&GPUtils.chinese_map.get(smart_label2_text.getText().toString().replace("\n", "")).equals("finished")){
					smart_label2_relative.setBackgroundResource(R.drawable.smart_grey_small);
					smart_label2_relative.setTag(smart_label2_relative.getId(), "killed");
					smart_label2_text.setTag(smart_label2_text.getId(), "killed");
					smart_label2_count.setTag(smart_label2_count.getId(), "killed");
				}else{
					if(!smart_label2_text.getText().toString().replace("\n", "").equals("")){
						smart_label2_relative.setTag(smart_label2_relative.getId(), "live");
						smart_label2_text.setTag(smart_label2_text.getId(), "live");
						smart_label2_count.setTag(smart_label2_count.getId(), "live");
					}else{
						smart_label2_relative.setTag(smart_label2_relative.getId(), "null");
						smart_label2_text.setTag(smart_label2_text.getId(), "null");
						smart_label2_count.setTag(smart_label2_count.getId(), "null");

					}
				}
				if(GPUtils.chinese_map.get(smart_label1_text.getText().toString().replace("\n", ""))!=null  &&GPUtils.chinese_map.get(smart_label1_text.getText().toString().replace("\n", "")).equals("finished")){
					smart_label1_relative.setBackgroundResource(R.drawable.smart_grey_small);
					smart_label1_relative.setTag(smart_label1_relative.getId(), "killed");
					smart_label1_text.setTag(smart_label1_text.getId(), "killed");
					smart_label1_count.setTag(smart_label1_count.getId(), "killed");
				}else{
					if(!smart_label1_text.getText().toString().replace("\n", "").equals("")){
						smart_label1_relative.setTag(smart_label1_relative.getId(), "live");
						smart_label1_text.setTag(smart_label1_text.getId(), "live");
						smart_label1_count.setTag(smart_label1_count.getId(), "live");
					}else{
						smart_label1_relative.setTag(smart_label1_relative.getId(), "null");
						smart_label1_text.setTag(smart_label1_text.getId(), "null");
						smart_label1_count.setTag(smart_label1_count.getId(), "null");
					}
				}
	}
	
	/**
	 * Starts a smart request for the whole subject. The knowledge-point element is empty when the
	 * no-wrong layout is visible and is smart_string_all otherwise. The last element lists every
	 * titleid in the helper's default table, comma-joined: ids 12 and 15 become 12,15 once the
	 * trailing comma is dropped, and an empty table sends an empty string.
	 */
	OnClickListener smartExciseListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "smartExcise");
			request = "smart";
			String[] titleData = {"","","",""};
			titleData[0] = subject_clicked;
			if(no_wrong_layout.getVisibility() == View.VISIBLE){
				titleData[1] = "";
			}else{
				titleData[1] = smart_string_all;
			}
			titleData[2] = GPUtils.grade;
			
			StringBuffer titleID = new StringBuffer();
			
			SQLiteDatabase db = null;
			// The helper's onCreate is called before select() reads the default table, as
			// onPostExecute also does before its lookups.
			hjzOpenHelper.onCreate(db);
			Cursor myCursor = hjzOpenHelper.select();
			int count = myCursor.getCount();
			myCursor.moveToFirst();
			if(myCursor.moveToFirst()){
				for(int i = 0; i < myCursor.getCount(); i++){
					String id = myCursor.getString(myCursor
							.getColumnIndex("titleid"));
					titleID.append(id + ",");
					System.out.print(count);
					myCursor.moveToNext();
				}
			}
			if (myCursor != null) {
				myCursor.close();
			}
			if (db != null) {
				db.close();
			}
			if(titleID.toString().length() >= 1){
				String title = titleID.substring(0, titleID.toString().length()-1);
				titleData[3] = title;
			}else{
				titleData[3] = "";
			}
			
			// Runs on the shared thread-pool executor, so a new task can start while an earlier
			// one is still running; asyncWebForSimilar then refers only to the newest.
			asyncWebForSimilar = new webTaskForSimilar();
			asyncWebForSimilar.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,titleData);
		}
	};
	
	/**
	 * Logs an analytics event and opens the CropImage activity.
	 */
	OnClickListener smartCameraListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "smartCamara");
			Intent intent = new Intent(getActivity(),CropImage.class);
			startActivity(intent);
		}
	};
	
	
	
	
	// fetch questions for the clicked knowledge point
	OnClickListener messageListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "WrongKnowledgePoint");
			request = "similar";
			request_subject = "语文";
			// Any of a row's three views selects that row. The | operator evaluates every
			// comparison, which gives the same result as || here because none has side effects.
			if ((v.getId() == smart_label5_relative.getId())
					| (v.getId() == smart_label5_text.getId())
					| (v.getId() == smart_label5_count.getId())) {
				smart_string = smart_label5_text.getText().toString().replace("\n", "");
			} else if ((v.getId() == smart_label4_relative.getId())
					| (v.getId() == smart_label4_text.getId())
					| (v.getId() == smart_label4_count.getId())) {
				smart_string = smart_label4_text.getText().toString().replace("\n", "");
			} else if ((v.getId() == smart_label3_relative.getId())
					| (v.getId() == smart_label3_text.getId())
					| (v.getId() == smart_label3_count.getId())) {
				smart_string = smart_label3_text.getText().toString().replace("\n", "");
			} else if ((v.getId() == smart_label2_relative.getId())
					| (v.getId() == smart_label2_text.getId())
					| (v.getId() == smart_label2_count.getId())) {
				smart_string = smart_label2_text.getText().toString().replace("\n", "");
			} else if ((v.getId() == smart_label1_relative.getId())
					| (v.getId() == smart_label1_text.getId())
					| (v.getId() == smart_label1_count.getId())) {
				smart_string = smart_label1_text.getText().toString().replace("\n", "");
			}
			GPUtils.judge_dialog = preferences.getString("isSmartDialog", "0");
			
			if(((String) v.getTag(v.getId())).equals("live")){
				if(!GPUtils.judge_dialog.equals("false")){
					final Dialog dialog = new Dialog(getActivity(),R.style.dialog_smart);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);			
					View convertView = LayoutInflater.from(getActivity()).inflate(  
							R.layout.smart_msg_dialogue, null);
					dialog.setContentView(convertView);
					
					final TextView smart_msg = (TextView) convertView.findViewById(R.id.smart_msg);
					final ImageButton choose_button = (ImageButton) convertView.findViewById(R.id.choose_button);
					smart_msg.setText("将强化训练“" + smart_string.replace("\n", "") +"”题目");
					
					Button ok_button = (Button) convertView.findViewById(R.id.ok_button);
					
					Window dialogWindow = dialog.getWindow();  
					WindowManager.LayoutParams lp = dialogWindow.getAttributes(); //获取对话框当前的参数值  
					dialogWindow.setGravity(Gravity.CENTER);  
					
					WindowManager m = getActivity().getWindowManager();  
					Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度  
					// The dialog is centred and is as wide as the screen minus 100 pixels;
					// Display.getWidth returns raw pixels.
					lp.width = (int)(d.getWidth()-100);
					dialogWindow.setAttributes(lp);  
					
					dialog.show();
					
					// Each tap flips the stored preference by the fragment-wide click_count. The
					// value is committed at once, so the choice holds even if the dialog is closed
					// without OK.
					choose_button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							click_count++;
							if(click_count % 2 != 0){
								choose_button.setImageDrawable( getResources().getDrawable(R.drawable.smart_choose) );
								editor.putString("isSmartDialog", "false");
							}else{
								choose_button.setImageDrawable( getResources().getDrawable(R.drawable.smart_unchoose) );
								editor.putString("isSmartDialog", "true");
							}
							editor.commit();
						}
					});
					// OK closes the dialog and builds the same four-element request as the direct
					// path below: the subject, the tapped point, the grade and the comma-joined
					// stored title ids.
					ok_button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
							String[] titleData = {"","","",""};
							titleData[0] = subject_clicked;
							titleData[1] = smart_string;
							titleData[2] = GPUtils.grade;
							
							StringBuffer titleID = new StringBuffer();
							
							Cursor myCursor = hjzOpenHelper.select();
							int count = myCursor.getCount();
							myCursor.moveToFirst();
							if(myCursor.moveToFirst()){
								for(int i = 0; i < myCursor.getCount(); i++){
									String id = myCursor.getString(myCursor.getColumnIndex("titleid"));
									titleID.append(id + ",");
									System.out.print(count);
									myCursor.moveToNext();
								}
							}
							if (myCursor != null) {
								myCursor.close();
							}
							if(titleID.toString().length() >= 1){
								String title = titleID.substring(0, titleID.toString().length()-1);
								titleData[3] = title;
							}else{
								titleData[3] = "";
							}
							asyncWebForSimilar = new webTaskForSimilar();
							asyncWebForSimilar.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,titleData);						}
					});
				}else{
					// The dialog is suppressed here, so the request starts at once with the same
					// parameters the OK button would send.
					String[] titleData = {"","","",""};
					titleData[0] = subject_clicked;
					titleData[1] = smart_string;
					titleData[2] = GPUtils.grade;
					
					StringBuffer titleID = new StringBuffer();
					
					Cursor myCursor = hjzOpenHelper.select();
					int count = myCursor.getCount();
					myCursor.moveToFirst();
					if(myCursor.moveToFirst()){
						for(int i = 0; i < myCursor.getCount(); i++){
							String id = myCursor.getString(myCursor.getColumnIndex("titleid"));
							titleID.append(id + ",");
							System.out.print(count);
							myCursor.moveToNext();
						}
					}
					if (myCursor != null) {
						myCursor.close();
					}
					if(titleID.toString().length() >= 1){
						String title = titleID.substring(0, titleID.toString().length()-1);
						titleData[3] = title;
					}else{
						titleData[3] = "";
					}
					asyncWebForSimilar = new webTaskForSimilar();
					asyncWebForSimilar.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,titleData);						
				}
			}else if(((String) v.getTag(v.getId())).equals("killed")){
				// Killed rows only show a toast; no request is made.
				Toast.makeText(getActivity(), "该知识点已被消灭！", Toast.LENGTH_SHORT).show();
			}else if(((String) v.getTag(v.getId())).equals("null")){
			}
			
		}
	};
	
	/**
	 * Posts one request and turns the JSON reply into Content items. The returned string drives
	 * onPostExecute: only success, compared ignoring case, leads to the local writes and the next
	 * screen. Any other value ends in the failure toast, whether it is a server status, an error
	 * message or the default message after an I/O failure.
	 */
	private class webTaskForSimilar extends AsyncTask<String, String, String> {
		/**
		 * Filled on the background thread and read in onPostExecute, which AsyncTask runs only
		 * after doInBackground returns, so the two never overlap.
		 */
		private ArrayList<Content> SimilarTemp = null;
		JSONArray titleArray;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			SimilarTemp = new ArrayList<Content>();
			// Each task gets a fresh dialog. Touches outside it are ignored, so cancelling it with
			// the back key is what fires onCancelListener.
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setOnCancelListener(onCancelListener);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("请稍候…");
			progressDialog.show();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			progressDialog.setMessage("网速较慢，请稍候…");
		}

		@Override
		protected void onCancelled() {
			// Once the task is cancelled, AsyncTask calls this instead of onPostExecute, so the
			// dialog is dismissed here on that path.
			super.onCancelled();
			progressDialog.dismiss();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient httpClient;
			HttpPost postReq;

			// params must follow the order the listeners build: subject, knowledge point or
			// points, grade and the finished title ids.
			ArrayList<NameValuePair> paramsToPass = new ArrayList<NameValuePair>();
			paramsToPass.add(new BasicNameValuePair("subject", params[0]));
			paramsToPass.add(new BasicNameValuePair("knowl_point", params[1]));
			paramsToPass.add(new BasicNameValuePair("grade", params[2]));
			paramsToPass.add(new BasicNameValuePair("finished_id", params[3]));
			
			String serverResp = "未获得数据，请稍候重试…";
			
			URLEncodedUtils.format(paramsToPass, "UTF-8");
			try {
				// request is read here on the worker thread: smart selects the qu_advise path, and
				// any other value selects the inc_qu_upload path.
				if(request.equals("smart")){
					PATH = "http://api.example/qu_advise/qu_advise.json";
				}else{
					PATH = "http://api.example/inc_qu_upload/inc_qu_upload.json";
				}
				postReq = new HttpPost(ServerSetting.url(PATH));
				postReq.setEntity(new UrlEncodedFormEntity(paramsToPass,
						HTTP.UTF_8));
				httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(postReq);

				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				    serverResp = EntityUtils.toString(response.getEntity()); 
					JSONObject jObject;
					try {
						jObject = new JSONObject(serverResp);
						// matches with this plain pattern is true only when the whole status
						// equals fail; any other status goes on to parse the data array.
						serverResp = jObject.getString("status");
						if (serverResp.matches("fail")) {
							return serverResp;
						}
						titleArray = jObject.getJSONArray("data");

						// Each element needs a fields object holding stem, analysis and answer
						// plus a nested question object. A missing key throws JSONException and
						// the server-error message is returned, so the partly filled list is never
						// used.
						for (int i = 0; i < titleArray.length(); i++) {
							JSONObject obj = (JSONObject) titleArray.get(i);
							Content myContent = new Content();

							JSONObject fieldJObject = obj.getJSONObject("fields");
							myContent.titleStem = fieldJObject.getString("stem");
							myContent.titleAnalysis = fieldJObject.getString("analysis");
							myContent.titleResult = fieldJObject.getString("answer");

							JSONObject questionJObject = fieldJObject.getJSONObject("question");
							myContent.titleId = questionJObject.getString("qid");
							myContent.keyPoint = questionJObject.getString("knowl_point");
							myContent.titleType = questionJObject.getString("type");
							myContent.subject = questionJObject.getString("subject");
							myContent.correctCount = questionJObject.getString("correct_count");
							myContent.incorrectCount = questionJObject.getString("incorrect_count"); 

							myContent.contentType = "new";
							myContent.ResultType = "undo";
							// Only single_choice items read the four option fields; items of other
							// types leave them unset.
							if (myContent.titleType.equals("single_choice")) {
								myContent.titleAOption = fieldJObject.getString("option_a");
								myContent.titleBOption = fieldJObject.getString("option_b");
								myContent.titleCOption = fieldJObject.getString("option_c");
								myContent.titleDOption = fieldJObject.getString("option_d");
							}
							SimilarTemp.add(myContent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						serverResp = "服务器端错误";
						return serverResp;
					}
					serverResp = "success";
				} else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_FORBIDDEN) {
					serverResp = EntityUtils.toString(response.getEntity());
					try {
						JSONObject jObject = new JSONObject(serverResp);
						serverResp = jObject.getString("status");										
						return serverResp;
					} catch (JSONException e) {
						e.printStackTrace();
						serverResp = "服务器端错误";
						return serverResp;
					}
				} else {
					serverResp = "网络连接错误";
					return serverResp;
				}
			} catch (ClientProtocolException e) {
				Log.d("protocolException", String.valueOf(e.getMessage()));
			} catch (IOException e) {
				Log.d("IOException", String.valueOf(e.getMessage()));
			}
			return serverResp;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// On success, the fetched items replace the static ShowWrongActivity.Similar list, and
			// each id is inserted into the helper's default table if not already present. The
			// listeners read that table back as finished_id, so these questions are reported on
			// the next request.
			if (result.equalsIgnoreCase("success")) {
				progressDialog.dismiss();
				ShowWrongActivity.Similar.clear();
				Cursor cursor = null;
				
				SQLiteDatabase db = null;
				StringBuilder titleBuilder = new StringBuilder();
				for (int index = 0;index < SimilarTemp.size();index++) {
					ShowWrongActivity.Similar.add(SimilarTemp.get(index));
			    	// The ids are joined with underscores for the shareTitleID extra; the trailing
			    	// underscore is dropped below.
			    	titleBuilder.append(SimilarTemp.get(index).titleId+"_");
			    	
					hjzOpenHelper.onCreate(db);
					if (cursor != null) {
						cursor.close();
					}
					cursor = hjzOpenHelper.select(SimilarTemp.get(index).titleId);
					if (!cursor.moveToFirst()) {
						ContentValues cv = new ContentValues();
						cv.put(HJZ_SQLiteOpenHelper.ID, SimilarTemp.get(index).titleId);
						hjzOpenHelper.inSert(HJZ_SQLiteOpenHelper.TABLE_NAME, cv);
					}
				}
				
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
				
				// An empty data array still counts as success, so in that case this branch shows
				// the failure toast after the dialog is dismissed.
				if (SimilarTemp.size() != 0) {
					Intent intent = new Intent(getActivity(),ShowWrongActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("flag", "similar");
					if(titleBuilder.toString().length() > 0){
						mBundle.putString("shareTitleID", titleBuilder.toString().substring(0, titleBuilder.toString().length()-1));
					}
					// The extras carry request, the tapped label text, request_subject, and source
					// set to smart only for exercise-button requests. Position 0 starts at the
					// first item.
					mBundle.putString("request",request);
					mBundle.putString("smart_label_index",smart_string);
					mBundle.putString("request_subject",request_subject);
					if(request.equals("smart")){
						mBundle.putString("source", "smart");
					}
					mBundle.putInt("position", 0);
					intent.putExtras(mBundle);
					startActivity(intent);
				} else {
					Toast.makeText(getActivity(), "题目获取失败，请检查网络或稍后重试", Toast.LENGTH_SHORT).show();
				}
				// The helper's database is closed after the writes; onPause and onDestroy close it
				// again on their own paths.
				if (hjzOpenHelper != null) {
					hjzOpenHelper.closeDB();
				}
			} else {
				progressDialog.dismiss();
				Toast.makeText(getActivity(), "题目获取失败，请检查网络或稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// cancel dialog listener
	private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			// cancel(true) interrupts the worker thread, and AsyncTask then runs onCancelled
			// instead of onPostExecute, which dismisses the progress dialog.
			if (asyncWebForSimilar != null && !asyncWebForSimilar.isCancelled()) {
				asyncWebForSimilar.cancel(true);
				asyncWebForSimilar.cancel(true);
			}
		}

	};
	
	public void onStart() {
		super.onStart();
	}

	/**
	 * Logs the number of points from the last scan as an analytics value. It then repeats the
	 * label refresh of initialLayout when wrong rows exist and isMathTab is false. Finally it runs
	 * checkColor again, so the tags match the final label texts. Unlike initialLayout, it does not
	 * switch layouts when there are no rows.
	 */
	public void onResume() {
		super.onResume();  
		
		// Only getKPList rebuilds keyPoint. When the cached list was shown, this count comes from
		// an earlier scan, and it is 0 if no scan has run in this instance.
		int lablenum = keyPoint.size();
		Map<String, String> map_value = new HashMap<String, String>();
		map_value.put("subject", "chinese");
		MobclickAgent.onEventValue(context, "wrong_lable_num_chinese", map_value , lablenum);	
		
		if (hjzOpenHelper == null) {
			hjzOpenHelper = HJZ_SQLiteOpenHelper.getInstance(context);
		}
		Cursor cursor = null;
		try{
			cursor = hjzOpenHelper.select_WS("语文");
			if (cursor.getCount() != 0) {
				if (isMathTab) {
					if (cursor != null) {
						cursor.close();
					}
				} else {
					if(cursor != null){
						cursor.close();
					}
					if(preferences.getBoolean("isChanged", true)){
						if(preferences.getBoolean("isChineseChanged", true)){
							showKPList(getKPList("语文"));
						}else{
							showKPList(GPUtils.chinese_wrongitem_temp);
						}
					}
				}
			}
		}catch (Exception e) {
		} finally{
			if(cursor != null)
				cursor.close();
		}
		checkColor();

	}

	/**
	 * Saves which displayed labels are finished: each label whose newline-stripped text is marked
	 * finished in GPUtils.chinese_map is appended with a trailing comma, for example A,B,. The
	 * string is stored per grade under the Chinese or the math key, chosen by isMathTab. Nothing
	 * is written when no label is finished, so the string stored earlier stays. A finished point
	 * that is on no label is left out of a new write.
	 */
	public void onPause() {
		super.onPause();
			
		StringBuffer smartLabelBuffer = new StringBuffer();
		if( smart_label5_text != null
				       && smart_label5_text.getText().toString() != null
					   && GPUtils.chinese_map.get(smart_label5_text.getText().toString().replace("\n", "")) != null
			           && GPUtils.chinese_map.get(smart_label5_text.getText().toString().replace("\n", "")).equals("finished")){
			smartLabelBuffer.append(smart_label5_text.getText().toString().replace("\n", "")+",");
		}
		if( smart_label4_text != null
			       && smart_label4_text.getText().toString() != null
				   && GPUtils.chinese_map.get(smart_label4_text.getText().toString().replace("\n", "")) != null
		           && GPUtils.chinese_map.get(smart_label4_text.getText().toString().replace("\n", "")).equals("finished")){
			smartLabelBuffer.append(smart_label4_text.getText().toString().replace("\n", "")+",");
		}
		if( smart_label3_text != null
			       && smart_label3_text.getText().toString() != null
				   && GPUtils.chinese_map.get(smart_label3_text.getText().toString().replace("\n", "")) != null
		           && GPUtils.chinese_map.get(smart_label3_text.getText().toString().replace("\n", "")).equals("finished")){
			smartLabelBuffer.append(smart_label3_text.getText().toString().replace("\n", "")+",");
		}
		if( smart_label2_text != null
			       && smart_label2_text.getText().toString() != null
				   && GPUtils.chinese_map.get(smart_label2_text.getText().toString().replace("\n", "")) != null
		           && GPUtils.chinese_map.get(smart_label2_text.getText().toString().replace("\n", "")).equals("finished")){
			smartLabelBuffer.append(smart_label2_text.getText().toString().replace("\n", "")+",");
		}
		if( smart_label1_text != null
			       && smart_label1_text.getText().toString() != null
				   && GPUtils.chinese_map.get(smart_label1_text.getText().toString().replace("\n", "")) != null
		           && GPUtils.chinese_map.get(smart_label1_text.getText().toString().replace("\n", "")).equals("finished")){
			smartLabelBuffer.append(smart_label1_text.getText().toString().replace("\n", "")+",");
		}
		if (isMathTab) {
			if(smartLabelBuffer.toString().length() > 0){
				editor.putString("smartLabelStirngMath"+GPUtils.grade, smartLabelBuffer.toString());
			}
		} else {
			if(smartLabelBuffer.toString().length() > 0){
				editor.putString("smartLabelStirngChinese"+GPUtils.grade, smartLabelBuffer.toString());
			}
		}
		// commit writes synchronously, so the string is stored before the database is closed.
		editor.commit();
		if(hjzOpenHelper != null){
			hjzOpenHelper.closeDB();
		}
	}

    public void onStop(){
        super.onStop();
    }
    public void onDestroyView(){
        super.onDestroyView();
    }
    /**
     * Closes the helper's database again when the fragment is destroyed, in addition to the close
     * in onPause.
     */
    public void onDestroy(){
            super.onDestroy();
            if(hjzOpenHelper != null){
    			hjzOpenHelper.closeDB();
    		}
    }
    
	@Override
	public void onDetach() {
		super.onDetach();
		// Once this returns, the Fragment destroys its child FragmentManager and makes a new one
		// itself, so a reattached fragment does not reuse the old activity's.
	}

}

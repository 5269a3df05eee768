/*
 * Shows up to five math knowledge points taken from the local wrong-question table as colored
 * labels, each with a count, and asks a server for practice questions when a label or a practice
 * button is tapped. onActivityCreated binds the views, loads the points already marked finished
 * from SharedPreferences into GPUtils.math_map, and calls initialLayout, which fills the labels
 * through getKPList and showKPList; onResume repeats the fill. checkColor tags each label
 * "killed", "live" or "null" from math_map, and messageListener acts on those tags. Both tap paths
 * build a four-element array (subject, knowledge points, grade, stored question ids) for
 * webTaskForSimilar, which posts it, parses the questions, records their ids and opens
 * ShowWrongActivity.
 */
package com.belvatia.frag;

import com.belvatia.activity.config.ServerSetting;

import android.app.Activity;
import android.app.AlertDialog;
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

public class MathFrag extends Fragment
{
	private TextView smart_label1_text;
	private TextView smart_label2_text;
	private TextView smart_label3_text;
	private TextView smart_label4_text;
	private TextView smart_label5_text;
	private TextView smart_label1_count;
	private TextView smart_label2_count;
	private TextView smart_label3_count;
	private TextView smart_label4_count;
	private TextView smart_label5_count;
	private RelativeLayout smart_label1_relative;
	private RelativeLayout smart_label2_relative;
	private RelativeLayout smart_label3_relative;
	private RelativeLayout smart_label4_relative;
	private RelativeLayout smart_label5_relative;
	private RelativeLayout no_wrong_layout;
	private RelativeLayout wrong_layout;
	private RelativeLayout chinese_tab;
	private RelativeLayout math_tab;
	private TextView chinese_text;
	private TextView math_text;
	private TextView chinese_line;
	private TextView math_line;
	private  Button smart_excise;
	private  Button nowrong_smart_excise;
	/**
	 * Pipe-joined key points of every label built by showKPList; smartExciseListener sends it as
	 * "knowl_point" while the wrong layout is visible.
	 */
	private String smart_string_all;
	private RelativeLayout smart_label0_relative;
	/**
	 * Number of rows getKPList may step through: the larger of selectKPCursor_count and the
	 * wrong-set row count, so every wrong row can be read.
	 */
	private int maxCount;
	private Cursor myCursor;
	/**
	 * Either "smart" (practice button) or "similar" (label tap); doInBackground picks the endpoint
	 * from it and onPostExecute forwards it in the bundle.
	 */
	private String request;
	/**
	 * Set only by messageListener; onPostExecute passes it to ShowWrongActivity as
	 * "request_subject".
	 */
	private String request_subject;
	/**
	 * Newline-stripped text of the last tapped label; sent as "knowl_point" and forwarded as
	 * "smart_label_index".
	 */
	private String smart_string;
	private Context context;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private ProgressDialog progressDialog = null;
	/**
	 * Goes into element 0 (the "subject" parameter) of every request array.
	 */
	private String subject_clicked="数学";
	/**
	 * The most recently started request task; onCancelListener cancels this one when the progress
	 * dialog is cancelled.
	 */
	private webTaskForSimilar asyncWebForSimilar = null;
	/**
	 * Reassigned inside doInBackground on every request, according to request.
	 */
	private String PATH = "http://www.question-service.example/inc_qu_upload/inc_qu_upload.json";
	private String smart_path = "http://www.question-service.example/qu_advise/qu_advise.json";
	/**
	 * Counts taps on the dialog's choose button across all dialogs; odd means "chosen", even means
	 * "not chosen".
	 */
	private int click_count = 0;
	
	// Database related
	private HJZ_SQLiteOpenHelper hjzOpenHelper; //SqliteHelper
	/**
	 * Distinct key points gathered by getKPList, capped at five; being a HashSet it keeps no
	 * insertion order, so the label order comes from the sort in getKPList. onResume reports its
	 * size.
	 */
	private HashSet<String> keyPoint;
	
	/**
	 * Set true in initialLayout when math wrong rows exist; gates the refresh in onResume and the
	 * save in onPause.
	 */
	private Boolean isMathTab = true;
	/**
	 * -1 means the math knowledge-point rows have not been counted yet; onActivityCreated fills it
	 * once and getKPList uses it as a lower bound for maxCount.
	 */
	private int selectKPCursor_count = -1;
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.activity_smart_subject,
				container, false);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
 
		// Views are looked up here rather than in onCreateView, through getView(), which returns
		// the view inflated there.
		no_wrong_layout = (RelativeLayout) getView().findViewById(
				R.id.no_wrong_layout);
		wrong_layout = (RelativeLayout) getView().findViewById(
				R.id.wrong_layout);
		smart_label5_relative = (RelativeLayout) getView().findViewById(
				R.id.smart_label5_relative);
		smart_label4_relative = (RelativeLayout) getView().findViewById(
				R.id.smart_label4_relative);
		smart_label3_relative = (RelativeLayout) getView().findViewById(
				R.id.smart_label3_relative);
		smart_label2_relative = (RelativeLayout) getView().findViewById(
				R.id.smart_label2_relative);
		smart_label1_relative = (RelativeLayout) getView().findViewById(
				R.id.smart_label1_relative);
		smart_label1_text = (TextView) getView().findViewById(
				R.id.smart_label1_text);
		smart_label2_text = (TextView) getView().findViewById(
				R.id.smart_label2_text);
		smart_label3_text = (TextView) getView().findViewById(
				R.id.smart_label3_text);
		smart_label4_text = (TextView) getView().findViewById(
				R.id.smart_label4_text);
		smart_label5_text = (TextView) getView().findViewById(
				R.id.smart_label5_text);
		smart_label1_count = (TextView) getView().findViewById(R.id.smart_label1_count);
		smart_label2_count = (TextView) getView().findViewById(R.id.smart_label2_count);
		smart_label3_count = (TextView) getView().findViewById(R.id.smart_label3_count);
		smart_label4_count = (TextView) getView().findViewById(R.id.smart_label4_count);
		smart_label5_count = (TextView) getView().findViewById(R.id.smart_label5_count);
		
		// click listener
		smart_label5_relative.setOnClickListener(messageListener);
		smart_label4_relative.setOnClickListener(messageListener);
		smart_label3_relative.setOnClickListener(messageListener);
		smart_label2_relative.setOnClickListener(messageListener);
		smart_label1_relative.setOnClickListener(messageListener);
		
		// A slot's text and count views get the same listener as its layout, so a tap on any of
		// the three reaches messageListener, which maps all three ids to that slot's text.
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
		
		
		
		// smart learning button
		nowrong_smart_excise = (Button)getView().findViewById(R.id.nowrong_smart_excise);
		smart_excise = (Button)getView().findViewById(R.id.smart_excise);
		// Both buttons share one listener; it decides from no_wrong_layout's visibility whether to
		// send the shown key points or none.
		nowrong_smart_excise.setOnClickListener(smartExciseListener);
		smart_excise.setOnClickListener(smartExciseListener);
		
		keyPoint = new HashSet<String>();
		preferences = getActivity().getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		editor = preferences.edit();
		
		// SQLiteOpenHelper
		context = getActivity();
		// The helper comes from getInstance, and the onCreate_KP and onCreate_WS calls run before
		// this fragment's first select_KP and select_WS queries.
		hjzOpenHelper = HJZ_SQLiteOpenHelper.getInstance(context);
		final SQLiteDatabase db = null;
		hjzOpenHelper.onCreate_KP(db);
		final SQLiteDatabase db_WS = null;
		hjzOpenHelper.onCreate_WS(db_WS);
		
		Cursor selectKPCursor = null;
		try{
			// Counted only while still -1; if the query throws, the exception is swallowed, the
			// value stays -1, and the finally block still closes any cursor that was opened.
			if(selectKPCursor_count == -1){
				selectKPCursor = hjzOpenHelper.select_KP("数学");
				selectKPCursor_count = selectKPCursor.getCount();
			}
		}catch(Exception e){
			
		}finally{
			if(selectKPCursor != null){
				selectKPCursor.close();
			}	
		}
		
		// Rebuilds the finished set from the per-grade preference string. Example: stored "A,\nB,"
		// loses its newline, giving "A,B,", and split(",") gives ["A","B"] because trailing empty
		// strings are dropped, so A and B both map to "finished". With GPUtils.grade null, string
		// concatenation makes the key end in "null".
		GPUtils.math_map.clear();
		if(!preferences.getString("smartLabelStirngMath" + GPUtils.grade, "").equals("")){
			String[] smartArray = preferences.getString("smartLabelStirngMath" + GPUtils.grade, "").replace("\n", "").split(",");
			for(int i = 0; i < smartArray.length; i++){
				GPUtils.math_map.put(smartArray[i], "finished");
			}
		}
		
		// Runs after math_map is rebuilt, because showKPList calls checkColor, which reads it.
		initialLayout();
		
		// Notice for the junior high grade
		if(GPUtils.grade != null)
		{
			if(GPUtils.grade.equals("初中"))
			{
				// The dialog only informs; its button has no listener and nothing else changes for
				// that grade.
				new AlertDialog.Builder(context).setTitle("提示").setMessage("初中版即将推出，暂时为您返回六年级练习").setPositiveButton("确定", null).show();
			}
		}
		
	}
	
	
	/**
	 * Picks the wrong layout when select_WS("数学") returns rows, and the no-wrong layout otherwise.
	 * With rows, it records the subject, sets isMathTab and refills the labels. Any exception is
	 * swallowed, and the cursor is closed in finally either way.
	 */
	private void initialLayout()
	{	
		Cursor cursor = null;
		try{	
			cursor = hjzOpenHelper.select_WS("数学");
			
			if(cursor.getCount() != 0){
				wrong_layout.setVisibility(View.VISIBLE);
				no_wrong_layout.setVisibility(View.GONE);
				this.subject_clicked = "数学";
				isMathTab = true;
				
				if(cursor.getCount() != 0){
					if(cursor != null){
						// Closed before the refill so getKPList and select_KP open their own
						// cursors while this one is no longer open.
						cursor.close();
					}
					
					// Both flags default to true when absent, so a first run always rebuilds from
					// the database. When "isChanged" is false nothing is redrawn and the labels
					// keep their current text. A false "isMathChanged" reuses the list cached by
					// the last getKPList.
					if(preferences.getBoolean("isChanged", true)){
						
						if(preferences.getBoolean("isMathChanged", true)){
							showKPList(getKPList("数学"));
						}else{
							showKPList(GPUtils.math_wrongitem_temp);
						}
						
					}
				}else{	
					no_wrong_layout.setVisibility(View.VISIBLE);
					wrong_layout.setVisibility(View.GONE);
				}
				
			}else{
				no_wrong_layout.setVisibility(View.VISIBLE);
				wrong_layout.setVisibility(View.GONE);
			}
			
		}catch(Exception e){
			
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		
		
			
	
	}
	
	/**
	 * Collects up to five distinct key points by walking the wrong-set cursor from its last row
	 * backwards, then looks up each point's kp_count, sorts the items with MyCompare, caches them
	 * in GPUtils.math_wrongitem_temp and clears "isMathChanged". Example: rows from last to first
	 * "a|b", "c", "b|d|e|f" give {a,b}, then {a,b,c}; the third row adds b again (a duplicate),
	 * then d and e, the size reaches 5 and f is never added.
	 */
	private ArrayList<WrongItem> getKPList(String subject){
		ArrayList<WrongItem> wrong_item = new ArrayList<WrongItem>();
		keyPoint.clear();
		Cursor selectCursor = null;
		
		try{
			selectCursor = hjzOpenHelper.select_WS(subject);
			selectCursor.moveToLast();
			// maxCount is at least the row count, so every row can be visited; extra iterations
			// past the first row do nothing, because isBeforeFirst stays true after moveToPrevious
			// runs off the front.
			maxCount = Math.max(selectKPCursor_count, selectCursor.getCount());
			for(int i = 0; i < maxCount; i++){
				if(!selectCursor.isBeforeFirst()){
					// The split pattern escapes "|" because an unescaped "|" in the regex is
					// alternation and would split between every character.
					String[] kp = selectCursor.getString(selectCursor.getColumnIndex("key_point")).split("\\|");
					for(int j = 0; j < kp.length; j++){
						keyPoint.add(kp[j]);
						// The inner break stops adding within a row; the check below stops moving
						// to older rows.
						if(keyPoint.size() == 5){
							break;
						}
					}
				}
				if(keyPoint.size() == 5){
					break;
				}
				selectCursor.moveToPrevious();
			}
				
		}catch(Exception e){
			
		}finally{
			if(selectCursor != null){
				selectCursor.close();
			}
		}
		
		Cursor cursor = null;
		try{
			
			for(Iterator<String> iterator = keyPoint.iterator(); iterator.hasNext();){
				String kp_item = iterator.next();
				System.out.println(kp_item);
				WrongItem w = new WrongItem();
				w.setKeyPoint(kp_item);
				// The cursor from the previous key point is closed before reassigning, so only one
				// lookup cursor is open at a time; the finally block closes the last one.
				if(cursor != null){
					cursor.close();
				}
				cursor = hjzOpenHelper.select_KP(kp_item, GPUtils.grade, "数学");
				// If no kp_count row exists for that point, grade and subject, the WrongItem is
				// still added, with its count left unset by this code.
				if(cursor.moveToFirst()){
					w.setWrongCount(cursor.getInt(cursor.getColumnIndex("kp_count")));
				}
				wrong_item.add(w);

			}
			
		}catch(Exception e){
			
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		
		MyCompare comp = new MyCompare();
		
		// The order produced by MyCompare decides placement: showKPList puts the last item into
		// label 5 and the first into the lowest filled slot.
		Collections.sort(wrong_item,comp);
		
		// The cached copy lets initialLayout and onResume skip the database while "isMathChanged"
		// stays false.
		GPUtils.math_wrongitem_temp.clear();
		GPUtils.math_wrongitem_temp.addAll(wrong_item);

		// commit writes synchronously, so the flag is stored before this method returns.
		editor.putBoolean("isMathChanged", false);
		editor.commit();

		return wrong_item;
	}
	
	

	/**
	 * Fills the slots from the top: the last item goes to label 5 (red), then label 4 (blue),
	 * label 3 (pink), label 2 (yellow) and label 1 (green). Unused slots get the small grey
	 * background and empty text. A list of size 0, or larger than 5, matches no case and leaves
	 * the labels as they were.
	 */
	private void showKPList(ArrayList<WrongItem> wrong_item){
		
		wrong_layout.setVisibility(View.VISIBLE);
		no_wrong_layout.setVisibility(View.GONE);
		
		StringBuffer string_kp = new StringBuffer();
		for (WrongItem w : wrong_item) {
			System.out.println(w.getKeyPoint()+"|"+w.getWrongCount());
			string_kp.append(w.getKeyPoint()+"|");
		}
		// Drops the trailing separator. Example: items a and b build "a|b|", which becomes "a|b".
		// An empty list keeps the previous smart_string_all.
		if(string_kp.toString().length() >= 1){
			smart_string_all = string_kp.substring(0,string_kp.toString().length()-1);
		}
			
		switch(wrong_item.size()){
			case 1:
				smart_label5_text.setText(wrong_item.get(0).getKeyPoint());
				smart_label5_count.setText("（" + wrong_item.get(0).getWrongCount() + "）");
				smart_label5_relative.setBackgroundResource(R.drawable.smart_red);
				smart_label4_relative.setBackgroundResource(R.drawable.smart_grey_small);
				smart_label3_relative.setBackgroundResource(R.drawable.smart_grey_small);
				smart_label2_relative.setBackgroundResource(R.drawable.smart_grey_small);
				smart_label1_relative.setBackgroundResource(R.drawable.smart_grey_small);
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
				smart_label5_count.setText("（" + wrong_item.get(1).getWrongCount() + "）");
				smart_label4_count.setText("（" + wrong_item.get(0).getWrongCount() + "）");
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
				smart_label5_count.setText("（" + wrong_item.get(2).getWrongCount() + "）");
				smart_label4_count.setText("（" + wrong_item.get(1).getWrongCount() + "）");
				smart_label3_count.setText("（" + wrong_item.get(0).getWrongCount() + "）");
				smart_label5_relative.setBackgroundResource(R.drawable.smart_red);
				smart_label4_relative.setBackgroundResource(R.drawable.smart_blue);
				smart_label3_relative.setBackgroundResource(R.drawable.smart_pink);
				smart_label2_relative.setBackgroundResource(R.drawable.smart_grey_small);
				smart_label1_relative.setBackgroundResource(R.drawable.smart_grey_small);
				checkColor();
				smart_label2_text.setText("");
				smart_label1_text.setText("");
				smart_label2_count.setText("");
				smart_label1_count.setText("");
				break;
			case 4:
				smart_label5_text.setText(wrong_item.get(3).getKeyPoint());
				smart_label4_text.setText(wrong_item.get(2).getKeyPoint());
				smart_label3_text.setText(wrong_item.get(1).getKeyPoint());
				smart_label2_text.setText(wrong_item.get(0).getKeyPoint());
				smart_label5_count.setText("（" + wrong_item.get(3).getWrongCount() + "）");
				smart_label4_count.setText("（" + wrong_item.get(2).getWrongCount() + "）");
				smart_label3_count.setText("（" + wrong_item.get(1).getWrongCount() + "）");
				smart_label2_count.setText("（" + wrong_item.get(0).getWrongCount() + "）");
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
				smart_label5_count.setText("（" + wrong_item.get(4).getWrongCount() + "）");
				smart_label4_count.setText("（" + wrong_item.get(3).getWrongCount() + "）");
				smart_label3_count.setText("（" + wrong_item.get(2).getWrongCount() + "）");
				smart_label2_count.setText("（" + wrong_item.get(1).getWrongCount() + "）");
				smart_label1_count.setText("（" + wrong_item.get(0).getWrongCount() + "）");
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
	 * Sets the state of each slot from its newline-stripped text. Text mapped to "finished" in
	 * math_map gets a grey background (big for slot 5, small for the rest) and tag "killed", other
	 * non-empty text gets "live", and empty text gets "null". Each tag is stored on all three
	 * views of the slot under the view's own id, which is a resource id as setTag(int, Object)
	 * requires, and messageListener reads it back with v.getTag(v.getId()).
	 */
	private void checkColor(){
		if(GPUtils.math_map.get(smart_label5_text.getText().toString().replace("\n", "")) != null && 
				GPUtils.math_map.get(smart_label5_text.getText().toString().replace("\n", "")).equals("finished")){	
			smart_label5_relative.setBackgroundResource(R.drawable.smart_grey_big);
			smart_label5_relative.setTag(smart_label5_relative.getId(), "killed");
			smart_label5_text.setTag(smart_label5_text.getId(), "killed");
			smart_label5_count.setTag(smart_label5_count.getId(), "killed");
		}else if(!smart_label5_text.getText().toString().replace("\n", "").equals("")){
			smart_label5_relative.setTag(smart_label5_relative.getId(), "live");
			smart_label5_text.setTag(smart_label5_text.getId(), "live");
			smart_label5_count.setTag(smart_label5_count.getId(), "live");
		}else{
			smart_label5_relative.setTag(smart_label5_relative.getId(), "null");
			smart_label5_text.setTag(smart_label5_text.getId(), "null");
			smart_label5_count.setTag(smart_label5_count.getId(), "null");
		}
		
		if(GPUtils.math_map.get(smart_label4_text.getText().toString().replace("\n", "")) != null && 
				GPUtils.math_map.get(smart_label4_text.getText().toString().replace("\n", "")).equals("finished") ){		
			smart_label4_relative.setBackgroundResource(R.drawable.smart_grey_small);
			smart_label4_relative.setTag(smart_label4_relative.getId(), "killed");
			smart_label4_text.setTag(smart_label4_text.getId(), "killed");
			smart_label4_count.setTag(smart_label4_count.getId(), "killed");
		}else if(!smart_label4_text.getText().toString().replace("\n", "").equals("")){
			smart_label4_relative.setTag(smart_label4_relative.getId(), "live");
			smart_label4_text.setTag(smart_label4_text.getId(), "live");
			smart_label4_count.setTag(smart_label4_count.getId(), "live");
		}else{
			smart_label4_relative.setTag(smart_label4_relative.getId(), "null");
			smart_label4_text.setTag(smart_label4_text.getId(), "null");
			smart_label4_count.setTag(smart_label4_count.getId(), "null");
		}
		
		if(GPUtils.math_map.get(smart_label3_text.getText().toString().replace("\n", "")) != null && 
				GPUtils.math_map.get(smart_label3_text.getText().toString().replace("\n", "")).equals("finished")){
			smart_label3_relative.setBackgroundResource(R.drawable.smart_grey_small);
			smart_label3_relative.setTag(smart_label3_relative.getId(), "killed");
			smart_label3_text.setTag(smart_label3_text.getId(), "killed");
			smart_label3_count.setTag(smart_label3_count.getId(), "killed");
		}else if(!smart_label3_text.getText().toString().replace("\n", "").equals("")){
			smart_label3_relative.setTag(smart_label3_relative.getId(), "live");
			smart_label3_text.setTag(smart_label3_text.getId(), "live");
			smart_label3_count.setTag(smart_label3_count.getId(), "live");
		}else{
			smart_label3_relative.setTag(smart_label3_relative.getId(), "null");
			smart_label3_text.setTag(smart_label3_text.getId(), "null");
			smart_label3_count.setTag(smart_label3_count.getId(), "null");
		}
		
		if(GPUtils.math_map.get(smart_label2_text.getText().toString().replace("\n", "")) != null && 
				GPUtils.math_map.get(smart_label2_text.getText().toString().replace("\n", "")).equals("finished")){		
			smart_label2_relative.setBackgroundResource(R.drawable.smart_grey_small);
			smart_label2_relative.setTag(smart_label2_relative.getId(), "killed");
			smart_label2_text.setTag(smart_label2_text.getId(), "killed");
			smart_label2_count.setTag(smart_label2_count.getId(), "killed");
		}else if(!smart_label2_text.getText().toString().replace("\n", "").equals("")){
			smart_label2_relative.setTag(smart_label2_relative.getId(), "live");
			smart_label2_text.setTag(smart_label2_text.getId(), "live");
			smart_label2_count.setTag(smart_label2_count.getId(), "live");
		}else{
			smart_label2_relative.setTag(smart_label2_relative.getId(), "null");
			smart_label2_text.setTag(smart_label2_text.getId(), "null");
			smart_label2_count.setTag(smart_label2_count.getId(), "null");
		}
		
		if(GPUtils.math_map.get(smart_label1_text.getText().toString().replace("\n", "")) != null && 
				GPUtils.math_map.get(smart_label1_text.getText().toString().replace("\n", "")).equals("finished")){
			smart_label1_relative.setBackgroundResource(R.drawable.smart_grey_small);
			smart_label1_relative.setTag(smart_label1_relative.getId(), "killed");
			smart_label1_text.setTag(smart_label1_text.getId(), "killed");
			smart_label1_count.setTag(smart_label1_count.getId(), "killed");
		}else if(!smart_label1_text.getText().toString().replace("\n", "").equals("")){
			smart_label1_relative.setTag(smart_label1_relative.getId(), "live");
			smart_label1_text.setTag(smart_label1_text.getId(), "live");
			smart_label1_count.setTag(smart_label1_count.getId(), "live");
		}else{
			smart_label1_relative.setTag(smart_label1_relative.getId(), "null");
			smart_label1_text.setTag(smart_label1_text.getId(), "null");
			smart_label1_count.setTag(smart_label1_count.getId(), "null");
		}
		
	}
	
	// Smart learning one-click
	View.OnClickListener smartExciseListener = new View.OnClickListener() 
	{		
		@Override
		public void onClick(View arg0) 
		{				
			// Logs an analytics event, then builds the request: with no wrong rows shown it sends
			// no knowledge points, and otherwise it sends all shown points joined by "|".
			MobclickAgent.onEvent(context, "smartExcise");

			request = "smart";
			String[] titleData = {"", "", "", ""};
			titleData[0] = subject_clicked;
			if(no_wrong_layout.getVisibility() == View.VISIBLE){
				titleData[1] = "";
			}else{
				titleData[1] = smart_string_all;
			}
			titleData[2] = GPUtils.grade;
			StringBuffer titleID = new StringBuffer();
			final SQLiteDatabase db = null;
			// Runs before select(), whose rows supply the ids of questions already received; those
			// ids go out as "finished_id".
			hjzOpenHelper.onCreate(db);
			Cursor myCursor = hjzOpenHelper.select();
			int count = myCursor.getCount();
			myCursor.moveToFirst();
			if(myCursor.moveToFirst())
			{
				// Joins every stored titleid with commas. Example: ids 12 and 15 give "12,15," and
				// the trim below gives "12,15"; an empty table gives "".
				for(int i = 0; i < myCursor.getCount(); i++)
				{
					String id1 = myCursor.getString(myCursor.getColumnIndex("titleid"));
					titleID.append(id1 + ",");
					System.out.print(count);
					myCursor.moveToNext();
				}
			}
			if(myCursor != null){
				myCursor.close();
			}
			
			String title;
			if(titleID.toString().length() >= 1){
				title = titleID.substring(0,titleID.toString().length()-1);
				titleData[3] = title;
			}else{
				titleData[3] = "";
			}
			
			asyncWebForSimilar = new webTaskForSimilar();
			// The thread-pool executor runs the task at once instead of queueing it behind other
			// AsyncTasks on the default serial executor.
			asyncWebForSimilar.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, titleData);
		}
	};
	
	// Camera
	View.OnClickListener smartCameraListener = new View.OnClickListener() 
	{		
		@Override
		public void onClick(View arg0) 
		{				
			// Logs an analytics event and opens CropImage.
			MobclickAgent.onEvent(context, "smartCamara");

			Intent intent = new Intent(getActivity(),CropImage.class);
			startActivity(intent);
		}
	};
	
	
	View.OnClickListener messageListener = new View.OnClickListener() {
		
		@Override
		public void onClick(final View v) {
			MobclickAgent.onEvent(context, "WrongKnowledgePoint");

			request = "similar";
			request_subject = "数学";
			// Click 5 labels and the corresponding texts
			if(v.getId() == smart_label5_relative.getId() | v.getId() == smart_label5_text.getId() | v.getId() == smart_label5_count.getId())
			{
				smart_string = smart_label5_text.getText().toString().replace("\n", "");
				
			}
			else if(v.getId() == smart_label4_relative.getId() | v.getId() == smart_label4_text.getId() | v.getId() == smart_label4_count.getId())
			{
				smart_string = smart_label4_text.getText().toString().replace("\n", "");

				
			}
			else if(v.getId() == smart_label3_relative.getId() | v.getId() == smart_label3_text.getId() | v.getId() == smart_label3_count.getId())
			{
				smart_string = smart_label3_text.getText().toString().replace("\n", "");

			}
			else if(v.getId() == smart_label2_relative.getId() | v.getId() == smart_label2_text.getId() | v.getId() == smart_label2_count.getId())
			{
				smart_string = smart_label2_text.getText().toString().replace("\n", "");

			}
			else if(v.getId() == smart_label1_relative.getId() | v.getId() == smart_label1_text.getId() | v.getId() == smart_label1_count.getId())
			{
				smart_string = smart_label1_text.getText().toString().replace("\n", "");

			}
			
			// Get the "not show dialog on next time" flag from shared preference
			GPUtils.judge_dialog = preferences.getString("isSmartDialog", "0"); 
			
			if(v.getTag(v.getId()).equals("live")){
				
				if(!GPUtils.judge_dialog.equals("false"))
				{	
					// popup the dialog
					final Dialog dialog = new Dialog(getActivity(),R.style.dialog_smart);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);			
					View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.smart_msg_dialogue, null);
					dialog.setContentView(convertView);
					
					TextView smart_msg = (TextView)convertView.findViewById(R.id.smart_msg);
					// Button for choosing not show dialog next time
					final ImageButton choose_button = (ImageButton)convertView.findViewById(R.id.choose_button);
					smart_msg.setText("将强化训练“" + smart_string.replace("\n", "") + "”题目");
					Button ok_button = (Button)convertView.findViewById(R.id.ok_button);
										
					Window dialogWindow = dialog.getWindow();
					WindowManager.LayoutParams lp = dialogWindow.getAttributes();
					dialogWindow.setGravity(Gravity.CENTER);			
					WindowManager m = getActivity().getWindowManager();
					Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
					// The dialog is centered and as wide as the screen minus 100 pixels.
					lp.width = (int) (d.getWidth() - 100); // screen width minus 100 px
					dialogWindow.setAttributes(lp);
					
					dialog.show();
					
					choose_button.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View arg0) {
							// Click for once choose, click again unchoose
							click_count ++;
							// Example: the first tap makes click_count 1 (odd), which shows the
							// chosen image and stores "false", so later taps skip the dialog; a
							// second tap makes it 2 and stores "true".
							if(click_count % 2 != 0){
								choose_button.setImageDrawable(getResources().getDrawable(R.drawable.smart_choose));
								editor.putString("isSmartDialog", "false");
							}else{
								choose_button.setImageDrawable(getResources().getDrawable(R.drawable.smart_unchoose));
								editor.putString("isSmartDialog", "true");
							}
							
							editor.commit();
							
						}					
					});
					
					// Click ok button and request for similar questions
					ok_button.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View arg0) {
							// Dismisses the dialog, then builds the same request as the direct
							// path below, with the tapped label's text as the knowledge point.
							dialog.cancel();
							// ask server to get similar problems
							String[] titleData = {"", "", "", ""};
							titleData[0] = subject_clicked;
							titleData[1] = smart_string;
							titleData[2] = GPUtils.grade;
							StringBuffer titleID = new StringBuffer();
							Cursor myCursor = hjzOpenHelper.select();
							int count = myCursor.getCount();
							myCursor.moveToFirst();
							if(myCursor.moveToFirst())
							{
								for(int i = 0; i < myCursor.getCount(); i++)
								{
									String id1 = myCursor.getString(myCursor.getColumnIndex("titleid"));
									titleID.append(id1 + ",");
									System.out.print(count);
									myCursor.moveToNext();
								}
							}
							if(myCursor != null){
								myCursor.close();
							}
							
							String title;
							if(titleID.toString().length() >= 1){
								title = titleID.substring(0,titleID.toString().length()-1);
								titleData[3] = title;
							}else{
								titleData[3] = "";
							}
							asyncWebForSimilar = new webTaskForSimilar();
							asyncWebForSimilar.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, titleData);
						}
					});
				}
				else
				{
					// Same request as the dialog's OK button, sent at once because the dialog is
					// suppressed.
					String[] titleData = {"", "", "", ""};
					titleData[0] = subject_clicked;
					titleData[1] = smart_string;
					titleData[2] = GPUtils.grade;
					StringBuffer titleID = new StringBuffer();
					Cursor myCursor = hjzOpenHelper.select();
					int count = myCursor.getCount();
					myCursor.moveToFirst();
					if(myCursor.moveToFirst()){
						for(int i = 0; i < myCursor.getCount(); i++)
						{
							String id1 = myCursor.getString(myCursor.getColumnIndex("titleid"));
							titleID.append(id1 + ",");
							System.out.print(count);
							myCursor.moveToNext();
						}
					}
					if(myCursor != null){
						myCursor.close();
					}
					
					String title;
					if(titleID.toString().length() >= 1){
						title = titleID.substring(0,titleID.toString().length()-1);
						titleData[3] = title;
					}else{
						titleData[3] = "";
					}
					asyncWebForSimilar = new webTaskForSimilar();
					asyncWebForSimilar.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, titleData);
				}
			}else if(v.getTag(v.getId()).equals("killed")){
				Toast.makeText(getActivity(), "该知识点已被消灭！", Toast.LENGTH_SHORT).show();
			}else if(v.getTag(v.getId()).equals("null")){
			}
		
		}
	};
	
	
	/**
	 * Runs one question request. onPreExecute runs on the UI thread and shows the progress dialog,
	 * doInBackground posts and parses off the UI thread, and onPostExecute stores the results and
	 * opens ShowWrongActivity. Only the result "success" leads to the results screen; every other
	 * result shows a failure toast.
	 */
	private class webTaskForSimilar extends AsyncTask<String, String, String>
	{
		JSONArray titleArray;
		private ArrayList<Content> SimilarTemp = null;
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			
			// A fresh list per run, so results from an earlier task are never mixed in.
			SimilarTemp = new ArrayList<Content>();
			
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setOnCancelListener(onCancelListener);		
			// Only the back key can cancel the dialog, which then triggers onCancelListener.
			progressDialog.setCanceledOnTouchOutside(false); // close the dialog by back, not click other places
			progressDialog.setMessage("请稍候…");
			progressDialog.show();		
		}
		
		@Override
		protected void onProgressUpdate(String... values)
		{
		
				// Replaces the dialog text whenever progress is published.
				progressDialog.setMessage("网速较慢，请稍候…");
	
		}
		
		@Override
		protected void onCancelled()
		{	
			super.onCancelled();
			// AsyncTask calls onCancelled instead of onPostExecute after a cancel, so the dialog
			// has to be dismissed here.
			progressDialog.dismiss();
		}
		
		@Override
		protected String doInBackground(String... params)
		{
			// Parameter order matches the arrays the listeners build: subject, knowledge points,
			// grade, finished ids.
			ArrayList<BasicNameValuePair> paramsToPass = new ArrayList<BasicNameValuePair>();
			paramsToPass.add(new BasicNameValuePair("subject", params[0]));
			paramsToPass.add(new BasicNameValuePair("knowl_point", params[1]));
			paramsToPass.add(new BasicNameValuePair("grade", params[2]));
			paramsToPass.add(new BasicNameValuePair("finished_id", params[3]));
			
			URLEncodedUtils.format(paramsToPass, "UTF-8");
			// Returned unchanged if the HTTP call throws ClientProtocolException or IOException;
			// these are only logged, so the caller shows the failure toast.
			String serverResp = "未获得数据，请稍候重试…";
			try {
				// According to the flag of smart learning, make different requests to get questions
				
				if(request.equals("smart")){
					// Practice requests go to smart_path, and label requests go to the other
					// endpoint.
					PATH = smart_path;
				}else{
					PATH = "http://www.question-service.example/inc_qu_upload/inc_qu_upload.json";
				}

				HttpPost postReq = new HttpPost(ServerSetting.url(PATH));
				//Set encoded parameters
				postReq.setEntity(new UrlEncodedFormEntity(paramsToPass,"UTF-8"));
				// Execute the POST request
				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(postReq);
	
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
				{
					serverResp = EntityUtils.toString(response.getEntity());
					try {
						// Judging response status
						JSONObject jObject = new JSONObject(serverResp);
						serverResp = jObject.getString("status");
						// matches() must match the whole string, so only a status of exactly
						// "fail" skips parsing, and that status becomes the result. Any other
						// status is treated as success.
						if (serverResp.matches("fail"))
						{
							
						}
						else
						{
							// Parse returned question data
							//data contains the details of question
							titleArray = jObject.getJSONArray("data");
							for (int i = 0; i < titleArray.length(); i++)
							{								
								// Each element holds "fields" with stem, analysis and answer, and
								// a nested "question" object with id, knowledge point, type,
								// subject and counts.
								JSONObject obj = (JSONObject) titleArray.get(i);
								Content myContent = new Content();
	
								//all the detailed information of one question
								JSONObject fieldJObject = obj.getJSONObject("fields");
								myContent.titleStem = fieldJObject.getString("stem");
								myContent.titleAnalysis = fieldJObject.getString("analysis");
								myContent.titleResult = fieldJObject.getString("answer");
								//Parse special elements of question
								JSONObject questionJObject = fieldJObject.getJSONObject("question");
								myContent.titleId = questionJObject.getString("qid");
								myContent.keyPoint = questionJObject.getString("knowl_point");								
								myContent.titleType = questionJObject.getString("type");
								myContent.subject = questionJObject.getString("subject");
								myContent.correctCount = questionJObject.getString("correct_count");
								myContent.incorrectCount = questionJObject.getString("incorrect_count");
								myContent.contentType = "new";
								myContent.ResultType = "undo";
								// The four options are read only for "single_choice" questions and
								// stay unset otherwise.
								if (myContent.titleType.equals("single_choice"))
								{
									myContent.titleAOption = fieldJObject.getString("option_a");
									myContent.titleBOption = fieldJObject.getString("option_b");
									myContent.titleCOption = fieldJObject.getString("option_c");
									myContent.titleDOption = fieldJObject.getString("option_d");
								}
								// Store the content of one question in ArrayList
								SimilarTemp.add(myContent);
							}
							// Set only after every element parsed. A JSONException part-way
							// replaces the result with an error string, so a partly filled
							// SimilarTemp is never shown.
							serverResp = "success";
						}
	
					} catch (JSONException e) {
						e.printStackTrace();
						serverResp = "服务器端错误";
					}
					
				} else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_FORBIDDEN){
					
					// For 403 the body's "status" becomes the result, which onPostExecute treats
					// as a failure unless it is "success".
					serverResp = EntityUtils.toString(response.getEntity());
					try {
						// Judging response status
						JSONObject jObject = new JSONObject(serverResp);
						serverResp = jObject.getString("status");
					}
					catch(JSONException e) {
						e.printStackTrace();
						serverResp = "服务器端错误";
					}
				}
				else {
					serverResp = "网络连接错误";
				}
			} catch (ClientProtocolException e) {
				Log.d("protocolException", String.valueOf(e.getMessage()));
			} catch (IOException e) {
				Log.d("IOException", String.valueOf(e.getMessage()));
			}
			return serverResp;
		}
	
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// The comparison ignores case, so any casing of "success" counts.
			if(result.equalsIgnoreCase("success"))
			{
				progressDialog.dismiss();
				// The shared list in ShowWrongActivity is cleared and refilled in the server's
				// order.
				ShowWrongActivity.Similar.clear();
				Cursor cursor = null;
				StringBuilder titleBuilder = new StringBuilder();
				SQLiteDatabase db = null;
				for(int i = 0; i < SimilarTemp.size(); i++)
				{
					ShowWrongActivity.Similar.add(SimilarTemp.get(i));
					// Question ids are joined with "_". Example: ids 7 and 9 give "7_9_", which is
					// sent as "7_9".
					titleBuilder.append(SimilarTemp.get(i).titleId + "_");
					hjzOpenHelper.onCreate(db);
					if(cursor != null)
						cursor.close();
					cursor = hjzOpenHelper.select(SimilarTemp.get(i).titleId);
					// Ids missing from the local table are inserted, so select() returns them and
					// they go out as "finished_id" on later requests.
					if(!cursor.moveToFirst())
					{
						ContentValues cv = new ContentValues();
						cv.put(HJZ_SQLiteOpenHelper.ID, SimilarTemp.get(i).titleId);
						hjzOpenHelper.inSert(HJZ_SQLiteOpenHelper.TABLE_NAME, cv);
					}
				}
				if(cursor != null){
					cursor.close();
				}
				
				
				// A successful response with no questions still gives the failure toast, and no
				// screen opens.
				if(SimilarTemp.size() != 0){
					Intent intent = new Intent(getActivity(), ShowWrongActivity.class);
					Bundle mBundle = new Bundle();
					if(titleBuilder.toString().length() > 0){
						mBundle.putString("shareTitleID", titleBuilder.toString().substring(0, titleBuilder.toString().length()-1));
					}
					mBundle.putString("flag", "similar");
					mBundle.putString("request", request);
					mBundle.putString("smart_label_index", smart_string);
					mBundle.putString("request_subject",request_subject);
					// "source" is added only for practice-button requests.
					if(request.equals("smart")){
						mBundle.putString("source", "smart");
					}
					mBundle.putInt("position", 0);
					intent.putExtras(mBundle);
					startActivity(intent);
				}else{
					Toast.makeText(getActivity(), "题目获取失败，请检查网络或稍后重试", Toast.LENGTH_SHORT).show();
				}
				// Closes the database once the inserts are done.
				hjzOpenHelper.closeDB();
			}
			else
			{
				progressDialog.dismiss();
				Toast.makeText(getActivity(), "题目获取失败，请检查网络或稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Runs when the user cancels the progress dialog with back; cancel(true) also interrupts the
	 * background thread if it is still running.
	 */
	private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener()
	{
		public void onCancel(DialogInterface dialog)
		{
			if(asyncWebForSimilar != null && !asyncWebForSimilar.isCancelled())
			{
				asyncWebForSimilar.cancel(true);
				asyncWebForSimilar.cancel(true);
			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();
	
	}

	@Override
	public void onResume()
	{	
		// Reports the number of collected key points as an analytics value; before getKPList runs,
		// the set is empty and the value is 0.
		super.onResume();
		// report the number of wrong labels
		int lablenum = keyPoint.size();
		Map<String,String> map_value = new HashMap<String,String>();
		map_value.put("subject", "math");
		MobclickAgent.onEventValue(context, "wrong_lable_num_math", map_value, lablenum);
		
		// The helper is fetched again if it is missing; onPause closes the database but keeps the
		// helper.
		if(hjzOpenHelper == null){
			hjzOpenHelper = HJZ_SQLiteOpenHelper.getInstance(context);
		}
		Cursor cursor = null;
		
		try{
			cursor = hjzOpenHelper.select_WS("数学");
			
			// Refreshes only when math wrong rows exist and isMathTab is set, using the same flag
			// logic as initialLayout; exceptions are swallowed.
			if(cursor.getCount() != 0 && isMathTab){
				if(cursor != null){
					cursor.close();
				}
				if(preferences.getBoolean("isChanged", true)){
					if(preferences.getBoolean("isMathChanged", true)){
						showKPList(getKPList("数学"));
					}else{
						showKPList(GPUtils.math_wrongitem_temp);
					}
				}		
			
			}
			
		}catch(Exception e){
			
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
	
		// Runs on every resume, even without a refresh, so tags and grey backgrounds follow the
		// current contents of math_map.
		checkColor();

	}
	
	@Override
	public void onPause() {
		super.onPause();	
		// Collects the shown labels whose text is marked "finished", comma-joined with a trailing
		// comma (for example "a,b,"), the format onActivityCreated splits. Finished points not
		// shown in any slot are not included.
		StringBuffer smartLabelBuffer = new StringBuffer();
		if(smart_label5_text != null && smart_label5_text.getText().toString() != null && 
				GPUtils.math_map.get(smart_label5_text.getText().toString().replace("\n", "")) != null && 
				GPUtils.math_map.get(smart_label5_text.getText().toString().replace("\n", "")).equals("finished")){
			smartLabelBuffer.append(smart_label5_text.getText().toString().replace("\n", "") + ",");
		}
		if(smart_label4_text != null && smart_label4_text.getText().toString() != null && 
				GPUtils.math_map.get(smart_label4_text.getText().toString().replace("\n", "")) != null && 
				GPUtils.math_map.get(smart_label4_text.getText().toString().replace("\n", "")).equals("finished")){
			smartLabelBuffer.append(smart_label4_text.getText().toString().replace("\n", "") + ",");
		}
		if(smart_label3_text != null && smart_label3_text.getText().toString() != null && 
				GPUtils.math_map.get(smart_label3_text.getText().toString().replace("\n", "")) != null && 
				GPUtils.math_map.get(smart_label3_text.getText().toString().replace("\n", "")).equals("finished")){
			smartLabelBuffer.append(smart_label3_text.getText().toString().replace("\n", "") + ",");
		}
		if(smart_label2_text != null && smart_label2_text.getText().toString() != null && 
				GPUtils.math_map.get(smart_label2_text.getText().toString().replace("\n", "")) != null && 
				GPUtils.math_map.get(smart_label2_text.getText().toString().replace("\n", "")).equals("finished")){
			smartLabelBuffer.append(smart_label2_text.getText().toString().replace("\n", "") + ",");
		}
		if(smart_label1_text != null && smart_label1_text.getText().toString() != null && 
				GPUtils.math_map.get(smart_label1_text.getText().toString().replace("\n", "")) != null && 
				GPUtils.math_map.get(smart_label1_text.getText().toString().replace("\n", "")).equals("finished")){
			smartLabelBuffer.append(smart_label1_text.getText().toString().replace("\n", "") + ",");
		}
		
		// The string is written only when at least one shown label is finished, so the previously
		// stored value stays when none are.
		if(isMathTab && smartLabelBuffer.toString().length() > 0){
			editor.putString("smartLabelStirngMath" + GPUtils.grade, smartLabelBuffer.toString());
		}

		editor.commit();
		
		if(hjzOpenHelper != null){
			// Closing here pairs with onResume, which fetches the helper again if needed before
			// querying.
			hjzOpenHelper.closeDB();
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();

	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Closed again on destroy, in case the fragment is destroyed without a pause that closed
		// it.
		if(hjzOpenHelper != null){
			hjzOpenHelper.closeDB();
		}

	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Once this returns, the Fragment destroys its child FragmentManager and makes a new one
		// itself, so the detached activity's manager is not kept.
	}

}

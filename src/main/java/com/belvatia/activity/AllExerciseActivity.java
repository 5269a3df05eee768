/*
 * Shows a screen of feature tiles and, on each tap, logs an analytics event and starts the
 * matching activity. onCreate sets up a custom title bar, opens the shared preferences, looks up
 * every view, attaches click listeners, then reads three first-visit flags to show or hide corner
 * marks on the video, PK and composition tiles. The preferences editor is shared by those three
 * tiles: tapping one while its mark is shown writes its flag as false and clears the mark, so the
 * mark stays hidden on later launches. Subject tiles pass a category or subject string extra to
 * the activity they start.
 */
package com.belvatia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.textbook.TextBookActivity;
import com.belvatia.ui.activity.composition.CompositionActivity;
import com.belvatia.ui.activity.studyvideo.StudyVideoMainActivity;
import com.belvatia.utils.IntentUtil;
import com.belvatia.view.ExerciseCustomView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

@SuppressLint("NewApi") @SuppressWarnings("deprecation")
public class AllExerciseActivity extends Activity {
	/**
	 * Holds this activity; it is set first in onCreate so the listener bodies, which run later,
	 * can use it to start activities and log events.
	 */
	private Context context;
	private SharedPreferences preferences;
	/**
	 * One editor taken from preferences and reused by each first-visit click; each write is
	 * committed at once.
	 */
	private Editor editor;
	private ImageButton wrongbackbn;
	private TextView action_bar_tv_title;
	public RelativeLayout rlDictation;
	public RelativeLayout rlExercise;
	public RelativeLayout rlSmart;
	private RelativeLayout xuexishipin;//学习视频
	private ExerciseCustomView ivxuexishipin;//学习视频的角标
	HashMap<String, String> specialExiciseLablesMap=new HashMap<String ,String>();
	public RelativeLayout rlKing;
	public RelativeLayout rlShake;
	public RelativeLayout rlWrong;
	private RelativeLayout rlyuwentongbu;
	private RelativeLayout shuxuetongbu;
	private RelativeLayout dianzikeben;
	private RelativeLayout woaiguoxue;
	private RelativeLayout tiantianaoshu;
	private RelativeLayout yingyujiao;
	private RelativeLayout quanqiupk;
	private ExerciseCustomView ivquanqiupk;//全球pk的角标
	private RelativeLayout kexuexiaodaren;
	private RelativeLayout kaixinyike;
	private RelativeLayout zuowen;
	private ExerciseCustomView ivzuowen;//作文的角标
	/**
	 * These three are loaded in getNewCornerImage; the default of true means a key that was never
	 * written counts as a first visit.
	 */
	private boolean isFirstinPK;//全球pk第一次进行
	private boolean isFirstinVideo;//学习视频第一次进行
	private boolean isFirstinZuowen;//作文第一次进行
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		// The custom title feature must be requested before setContentView, because Android
		// rejects feature requests once content has been added; setFeatureInt then fills the title
		// area with its own layout after the content is set.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_all_exercise);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.action_bar_all_exercise);
		preferences=this.getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		editor=preferences.edit();
		// BindAll must run first: BindListener and getNewCornerImage dereference the views it
		// looks up and would throw NullPointerException on the still-null fields otherwise.
		BindAll();
		BindListener();
		getNewCornerImage();
	}

	/**
	 * Each corner mark is shown when its flag is true, a missing key included, and is hidden once
	 * a click has stored false. Example: on a fresh install no keys exist, so all three marks
	 * show; after the PK tile is tapped, "isFirstinPK" is stored as false, so on the next creation
	 * only the video and composition marks show.
	 */
	public void getNewCornerImage() {
		isFirstinPK=preferences.getBoolean("isFirstinPK", true);
		isFirstinVideo=preferences.getBoolean("isFirstinVideo", true);
		isFirstinZuowen=preferences.getBoolean("isFirstinZuowen", true);
		if(isFirstinVideo){
			ivxuexishipin.setcornerImageBitmap(true);
		}else {
			ivxuexishipin.setcornerImageBitmap(false);
		}
		if(isFirstinPK){
			ivquanqiupk.setcornerImageBitmap(true);
		}else {
			ivquanqiupk.setcornerImageBitmap(false);
		}
		if(isFirstinZuowen){
			ivzuowen.setcornerImageBitmap(true);
		}else {
			ivzuowen.setcornerImageBitmap(false);
		}
	}

	public void BindAll() {
		wrongbackbn = (ImageButton) findViewById(R.id.wrongbackButton);
		// wrongbackListener is a field initializer, so it is already assigned by the time onCreate
		// runs and this call never receives null.
		wrongbackbn.setOnClickListener(wrongbackListener);
		action_bar_tv_title=(TextView) findViewById(R.id.action_bar_tv_title);
		action_bar_tv_title.setText("\u5168\u90e8");
		rlDictation = (RelativeLayout) findViewById(R.id.rl_dictation);
		rlExercise = (RelativeLayout) findViewById(R.id.rl_exercise);
		rlSmart = (RelativeLayout) findViewById(R.id.rl_smart);
		rlKing = (RelativeLayout) findViewById(R.id.rl_king);
		rlShake = (RelativeLayout) findViewById(R.id.rl_shake);
		rlWrong = (RelativeLayout) findViewById(R.id.rl_wrong_topic);
		rlyuwentongbu=(RelativeLayout) findViewById(R.id.rl_yuwentongbu);
		shuxuetongbu=(RelativeLayout) findViewById(R.id.rl_shuxuetongbu);
		dianzikeben=(RelativeLayout) findViewById(R.id.rl_dianzikeben);
		woaiguoxue=(RelativeLayout) findViewById(R.id.rl_woaiguoxue);
		tiantianaoshu=(RelativeLayout) findViewById(R.id.rl_tiantianaoshu);
		yingyujiao=(RelativeLayout) findViewById(R.id.rl_yingyujiao);
		quanqiupk=(RelativeLayout) findViewById(R.id.rl_quanqiupk);
		kexuexiaodaren=(RelativeLayout) findViewById(R.id.rl_kexuexiaodaren);
		kaixinyike=(RelativeLayout) findViewById(R.id.rl_kaixinyike);
		xuexishipin=(RelativeLayout) findViewById(R.id.rl_xuexishipin);
		zuowen=(RelativeLayout) findViewById(R.id.rl_zuowen);
		// These three are the corner-mark views toggled by getNewCornerImage and by the video, PK
		// and composition listeners; the casts assume these ids resolve to ExerciseCustomView,
		// otherwise a ClassCastException is thrown at startup.
		ivxuexishipin=(ExerciseCustomView) findViewById(R.id.iv_xuexishipin);
		ivquanqiupk=(ExerciseCustomView) findViewById(R.id.iv_quanqiupk);
		ivzuowen=(ExerciseCustomView) findViewById(R.id.iv_zuowen);
	}

	/**
	 * Each listener logs a MobclickAgent event before starting its target, so the event is
	 * recorded even if the start then fails.
	 */
	public void BindListener() {
		rlDictation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "listenAndWrite");
				context.startActivity(new Intent(context,ListenAndWriteActivity.class));
			}
		});
		zuowen.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "H_E_ClickZuowen");
				// This is decided by the field read in getNewCornerImage, not by the view's state
				// as the video and PK tiles do; the field stays true, so later clicks in this
				// instance commit false again, which leaves the stored value unchanged.
				if(isFirstinZuowen){
					// commit writes synchronously on the main thread and its boolean result is
					// ignored, so a failed write means the mark comes back on the next launch.
					editor.putBoolean("isFirstinZuowen", false).commit();
					ivzuowen.setcornerImageBitmap(false);
				}
				Intent intent=new Intent(context,CompositionActivity.class);
				startActivity(intent);
			}
		});
		xuexishipin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "H_E_ClickVideo");
				// This uses the view's own mark state, so only a click made while the mark is
				// shown writes the preference; later clicks skip the write.
				if(ivxuexishipin.getcornerImageBitmap()){
					editor.putBoolean("isFirstinVideo", false).commit();
					ivxuexishipin.setcornerImageBitmap(false);
				}
				context.startActivity(new Intent(context,StudyVideoMainActivity.class));
			}
		});
		rlExercise.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "ShowSpecialExcise");
				context.startActivity(new Intent(context, SpecialExciseActivity.class));
			}
		});
		rlSmart.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "ShowParentsAssitantFragSmart");
				context.startActivity(new Intent(context, SmartSlideActivity.class));
			}
		});
		rlWrong.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "layoutWrongNote");
				context.startActivity(new Intent(context, WrongTopicActivity.class));
			}
		});
		rlKing.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "ShowParentsAssitantFragKing");
				context.startActivity(new Intent(context, KingOfThePortOperatorActivity.class));
			}
		});
		rlShake.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "ShowParentsAssitantFragShake");
				context.startActivity(new Intent(context, ShakeActivity.class));
			}
		});
		rlyuwentongbu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {		
				// Every category tile logs the shared "H_S_ClickSubject" event, so the analytics
				// tell these tiles apart only by the category value in this map.
				HashMap<String, String>map=new HashMap<String,String>();
				map.put("category","\u8bed\u6587\u540c\u6b65");
				// This branch and the code after it log the same event and start the same activity
				// with the same extra and flag, so the outcome is identical whichever branch runs;
				// the equals calls are made on the GPUtils fields, which therefore must be
				// non-null when the tile is tapped.
				if(GPUtils.versionChinese.equals("\u4eba\u6559\u7248")||GPUtils.versionChinese.equals("\u5317\u5e08\u5927\u7248")||GPUtils.versionMath.equals("\u4eba\u6559\u7248")||GPUtils.versionMath.equals("\u5317\u5e08\u5927\u7248"))
				{
					MobclickAgent.onEvent(context, "H_S_ClickSubject",map);
					Intent intent = new Intent(context,AllExerciseSpecialSubjectActivity.class);				
					intent.putExtra("category", "\u8bed\u6587\u540c\u6b65");					
					// NEW_TASK is not required when starting from an activity; the target goes
					// into the task matching its affinity, which is the current task unless its
					// manifest entry gives it another.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					return;
				}
				MobclickAgent.onEvent(context, "H_S_ClickSubject",map);
				Intent intent = new Intent(context,AllExerciseSpecialSubjectActivity.class);				
				intent.putExtra("category", "\u8bed\u6587\u540c\u6b65");	
				//跳转到新的栈
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				
			}
		});
		
		shuxuetongbu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HashMap<String, String>map=new HashMap<String,String>();
				map.put("category","\u6570\u5b66\u540c\u6b65");
				MobclickAgent.onEvent(context, "H_S_ClickSubject",map);
				// The two tongbu tiles open AllExerciseSpecialSubjectActivity, while the other
				// category tiles open AllExerciseSubjectAcivity; all of them pass their value
				// under the same "category" key.
				Intent intent = new Intent(context,AllExerciseSpecialSubjectActivity.class);
				intent.putExtra("category", "\u6570\u5b66\u540c\u6b65");
				//跳转到新的栈
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);	
			}
		});
		
      dianzikeben.setOnClickListener(new OnClickListener() {

	
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "H_E_ClickEBook");
				Intent intent = new Intent(context,TextBookActivity.class);
				// Unlike the category tiles, this one passes its value under the "subject" key,
				// the key TextBookActivity is started with.
				intent.putExtra("subject", "\u82f1\u8bed");
				//跳转到新的栈
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				
			}
		});
      woaiguoxue.setOnClickListener(new OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				HashMap<String, String>map=new HashMap<String,String>();
				map.put("category","\u6211\u7231\u56fd\u5b66");
				MobclickAgent.onEvent(context, "H_S_ClickSubject",map);
				Intent intent = new Intent(context,AllExerciseSubjectAcivity.class);
				intent.putExtra("category", "\u6211\u7231\u56fd\u5b66");
				//跳转到新的栈
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				
			}
		});
      tiantianaoshu.setOnClickListener(new OnClickListener() {
          	
			@Override
			public void onClick(View v) {
				HashMap<String, String>map=new HashMap<String,String>();
				map.put("category","\u5929\u5929\u5965\u6570");
				MobclickAgent.onEvent(context, "H_S_ClickSubject",map);
				Intent intent = new Intent(context,AllExerciseSubjectAcivity.class);
				intent.putExtra("category", "\u5929\u5929\u5965\u6570");
				//跳转到新的栈
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				
			}
		});
      yingyujiao.setOnClickListener(new OnClickListener() {
          	
			@Override
			public void onClick(View v) {
				HashMap<String, String>map=new HashMap<String,String>();
				map.put("category","\u82f1\u8bed\u5b66\u4e60");
				MobclickAgent.onEvent(context, "H_S_ClickSubject",map);
				Intent intent = new Intent(context,AllExerciseSubjectAcivity.class);
				intent.putExtra("category", "\u82f1\u8bed\u5b66\u4e60");
				//跳转到新的栈
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				
				
			}
		});
      quanqiupk.setOnClickListener(new OnClickListener() {
          	
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "H_E_ClickPK");
				if(ivquanqiupk.getcornerImageBitmap()){
					editor.putBoolean("isFirstinPK", false).commit();
					ivquanqiupk.setcornerImageBitmap(false);
				}
				// AllExerciseActivity.this is needed inside the anonymous listener, where plain
				// this would be the listener itself; it is the same object as context.
				IntentUtil.startActivity(AllExerciseActivity.this, GlobalPkActivity.class);
				
			}
		});
      kexuexiaodaren.setOnClickListener(new OnClickListener() {
        
			@Override
			public void onClick(View v) {
				HashMap<String, String>map=new HashMap<String,String>();
				map.put("category","\u79d1\u5b66\u5c0f\u8fbe\u4eba");
				MobclickAgent.onEvent(context, "H_S_ClickSubject",map);
				Intent intent = new Intent(context,AllExerciseSubjectAcivity.class);
				intent.putExtra("category", "\u79d1\u5b66\u5c0f\u8fbe\u4eba");
				//跳转到新的栈
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
								
			}
		});
      kaixinyike.setOnClickListener(new OnClickListener() {
      	
			@Override
			public void onClick(View v) {
				HashMap<String, String>map=new HashMap<String,String>();
				map.put("category","\u5f00\u5fc3\u4e00\u523b");
				MobclickAgent.onEvent(context, "H_S_ClickSubject",map);
				Intent intent = new Intent(context,AllExerciseSubjectAcivity.class);
				intent.putExtra("category", "\u5f00\u5fc3\u4e00\u523b");
				//跳转到新的栈
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				
			}
		});
		
	}
	
	/**
	 * Handler for the title bar's back button, attached in BindAll; finish closes this screen so
	 * the user returns to the activity below it in the back stack.
	 */
	private OnClickListener wrongbackListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}

	};

}

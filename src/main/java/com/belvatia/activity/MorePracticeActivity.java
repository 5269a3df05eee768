/*
 * Shows a practice hub of four tappable tiles, each of which logs a MobclickAgent event and opens
 * its own practice activity, with a back button in a custom action bar. Two captions come from
 * SharedPreferences: the best score under "bestRecord" in the "portOperatorBestRecord" file, and a
 * remaining-shakes count built from the stored level and the static GPUtils.shakeNum. onResume
 * fills both captions again, so changes made in the launched screens show on return.
 */
package com.belvatia.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatia.GPUtils.GPUtils;
import com.umeng.analytics.MobclickAgent;

public class MorePracticeActivity extends Activity{



	private ImageButton back = null;
	
	private RelativeLayout smartSubjectLayout = null;
	private RelativeLayout shakeLayout = null;
	private RelativeLayout kingLayout = null;
	private RelativeLayout trainingLayout = null;
	
	private TextView kingBestRecordTextView = null;
	private TextView shakeNumTextView = null;
	private SharedPreferences LocalLevel;
	
	/**
	 * Set at the end of onCreate; the click listeners and onResume read it, and the lifecycle runs
	 * none of them before onCreate returns.
	 */
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_practice);
		
		ActionBar actionBar = getActionBar();
        // With only DISPLAY_SHOW_CUSTOM set, the title and home icon are hidden and the custom
        // layout fills the bar.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.action_bar_more_practice);
		
		// The back button lives in the custom action bar layout, which is part of the window the
		// activity searches, so this lookup must follow setCustomView.
		back = (ImageButton)findViewById(R.id.more_practice_back);
		back.setOnClickListener(new BackClickListener());
		
		smartSubjectLayout = (RelativeLayout)findViewById(R.id.learning_park_smart_subject);
		shakeLayout = (RelativeLayout)findViewById(R.id.learning_park_shake);
		kingLayout = (RelativeLayout)findViewById(R.id.learning_park_king);
		trainingLayout = (RelativeLayout)findViewById(R.id.learning_park_training);
		
		kingBestRecordTextView = (TextView)findViewById(R.id.learning_park_king_tx2);
		shakeNumTextView = (TextView)findViewById(R.id.learning_park_shake_tx2);
		smartSubjectLayout.setOnClickListener(smartSubjectLayoutListener);
		shakeLayout.setOnClickListener(shakeLayoutListener);
		kingLayout.setOnClickListener(kingLayoutListener);
		trainingLayout.setOnClickListener(trainingLayoutListener);
		
		SharedPreferences	portOperatorBestRecord = getSharedPreferences("portOperatorBestRecord", Context.MODE_PRIVATE);
		// A missing record reads as 0, so a first visit shows a score of 0.
		kingBestRecordTextView.setText("最高纪录"
				+portOperatorBestRecord.getInt("bestRecord", 0)+"分");
	
		LocalLevel = getSharedPreferences("level", Context.MODE_PRIVATE);
		int	lever = LocalLevel.getInt("level", 1);
		// Remaining count is level + 4 minus shakes already used: the default level 1 with
		// shakeNum at 0 shows 5, and level 2 after 3 shakes shows 3.
		shakeNumTextView.setText("今天剩余次数:"+String.valueOf(lever+4-GPUtils.shakeNum));		

		context = this;

	}

	@Override
	public void onResume(){

		MobclickAgent.onEvent(context, "ShowParentsAssitantFrag");
		
		super.onResume();
		// Reading again here picks up a new best score or a spent shake after the user comes back
		// from a practice screen.
		SharedPreferences	portOperatorBestRecord = getSharedPreferences("portOperatorBestRecord", Context.MODE_PRIVATE);
		kingBestRecordTextView.setText("最高纪录"
				+portOperatorBestRecord.getInt("bestRecord", 0)+"分");
		
		LocalLevel = getSharedPreferences("level", Context.MODE_PRIVATE);
		int	lever = LocalLevel.getInt("level", 1);
		shakeNumTextView.setText("今天剩余次数:"+String.valueOf(lever+4-GPUtils.shakeNum));

	}
	
	
	class BackClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "labelBack");
			 onBackPressed();			
		}		
	}
	
	/**
	 * Every tile listener follows one pattern: record a distinct analytics event, then start the
	 * matching activity through the context set in onCreate.
	 */
	private View.OnClickListener smartSubjectLayoutListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "ShowParentsAssitantFragSmart");
			startActivity(new Intent(context, SmartSlideActivity.class));
		}
		
	};
	
	
	private View.OnClickListener trainingLayoutListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "ShowSpecialExcise");
			Intent startExercise = new Intent();
			startExercise.setClass(context,SpecialExciseActivity.class);
			startActivity(startExercise);
		}
		
	};
	
	private View.OnClickListener shakeLayoutListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "ShowParentsAssitantFragShake");
			Intent startExercise = new Intent();
			startExercise.setClass(context,ShakeActivity.class);
			startActivity(startExercise);
		}
		
	};
	
	private View.OnClickListener kingLayoutListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "ShowParentsAssitantFragKing");
			Intent startExercise = new Intent();
			startExercise.setClass(context,KingOfThePortOperatorActivity.class);
			startActivity(startExercise);
		}
		
	};
}

/*
 * Builds the home screen's header of shortcut tiles. getView inflates the header layout with the
 * context from GPApplication, keeps the tiles in static fields, adapts some tiles to the current
 * GPUtils.grade and attaches click handlers. Each handler records an analytics event through
 * MobclickAgent and starts the matching activity, adding a subject or category extra where one is
 * needed. Every getView call overwrites the static fields and context, and the handlers read the
 * static context when they fire, not when they were attached.
 */
package com.belvatia.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.belvatia.GPUtils.GPApplication;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.AllExerciseActivity;
import com.belvatia.activity.AllExerciseSpecialSubjectActivity;
import com.belvatia.activity.AllExerciseSubjectAcivity;
import com.belvatia.activity.KingOfThePortOperatorActivity;
import com.belvatia.activity.ListenAndWriteActivity;
import com.belvatia.activity.R;
import com.belvatia.activity.ShakeActivity;
import com.belvatia.activity.SpecialExciseActivity;
import com.belvatia.textbook.TextBookActivity;
import com.belvatia.ui.activity.composition.CompositionActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class HomeFragmentHeaderView {
	
	/**
	 * Shared by all the click handlers and reassigned on every getView call.
	 */
	public static Context context;
	private static ExerciseCustomView evDictation;
	public static RelativeLayout rl;
	public static RelativeLayout rlAll;
	public static RelativeLayout rlDictation;
	public static RelativeLayout rlExercise;
	public static RelativeLayout rlKing;
	public static RelativeLayout rlShake;
	public static RelativeLayout rlSmart;
	public static RelativeLayout rlWrong;
	private static RelativeLayout rlZuowen;
	public static RelativeLayout rlbook;
	private static RelativeLayout rlshuxuetongbu;
	private static RelativeLayout rlyinyukeben;
	private static RelativeLayout rlyuwentongbu;
	
	
	public static View getView(){
		context = GPApplication.getContext();
		View view = LayoutInflater.from(context).inflate(R.layout.main_record, null);
		rlExercise =(RelativeLayout) view.findViewById(R.id.rl_exercise);
		rlDictation =(RelativeLayout) view.findViewById(R.id.rl_tingxie);
		rlAll =(RelativeLayout) view.findViewById(R.id.rl_all);
		rlKing =(RelativeLayout) view.findViewById(R.id.rl_kousuanwang);
		rlbook =(RelativeLayout) view.findViewById(R.id.rl_dianzikeben);
		rlZuowen =(RelativeLayout) view.findViewById(R.id.rl_zuowen);
		rlyuwentongbu = (RelativeLayout) view.findViewById(R.id.rl_yuwentongbu);
		rlshuxuetongbu = (RelativeLayout) view.findViewById(R.id.rl_shuxuetongbu);
		rlyinyukeben = (RelativeLayout) view.findViewById(R.id.rl_yinyukeben);
		evDictation = (ExerciseCustomView) view.findViewById(R.id.ev_tingxie);
		// Junior high shows the story entry in place of dictation
		if (TextUtils.equals(GPUtils.grade, "初中")) {
			Bitmap shakeIcon = BitmapFactory.decodeResource(
					context.getResources(),
					R.drawable.all_exercise_yaoyiyao);
			evDictation.setImageBitmap(shakeIcon);
			evDictation.setTitleText("讲故事");
		}
		// Preschool, first grade and second grade show rlKing and hide rlZuowen. Every other grade
		// shows rlZuowen instead, including an unset grade, since TextUtils.equals accepts null.
		if (TextUtils.equals(GPUtils.grade, "学龄前")
				|| TextUtils.equals(GPUtils.grade, "一年级")
				|| TextUtils.equals(GPUtils.grade, "二年级")) {
			rlKing.setVisibility(View.VISIBLE);
			rlZuowen.setVisibility(View.GONE);
		} else {
			rlKing.setVisibility(View.GONE);
			rlZuowen.setVisibility(View.VISIBLE);
		}
		
		rlAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The category value tags the event, so subject tiles logged under one event id
				// can be told apart.
				HashMap<String, String> event_map = new HashMap<String, String>();
				event_map.put("category", "全部");

				MobclickAgent.onEvent(context,
						"H_S_ClickSubject", event_map);
				Intent intent = new Intent(context, AllExerciseActivity.class);
				
				// Android rejects startActivity from a context that is not an Activity unless this
				// flag is set, and the context here comes from GPApplication, so every handler
				// adds it.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

		rlZuowen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MobclickAgent
						.onEvent(context, "H_E_ClickZuowen");
				Intent intent = new Intent(context,
						CompositionActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		rlExercise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(context,
						"ShowSpecialExcise");
				Intent intent = new Intent(context,
						SpecialExciseActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		
		rlKing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(context,
						"ShowParentsAssitantFragSmart");
				Intent intent = new Intent(context,
						KingOfThePortOperatorActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});	
		rlDictation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Junior high opens ShakeActivity and all other grades open
				// ListenAndWriteActivity, and both branches log the same event id.
				if(GPUtils.grade.equals("初中")){
					
					MobclickAgent.onEvent(context,
							"layoutWrongNote");
					Intent intent = new Intent(context,
							ShakeActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					}else{
						
						MobclickAgent.onEvent(context,
								"layoutWrongNote");
						Intent intent = new Intent(context,
								ListenAndWriteActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						
						
					}
			}
		});
		rlbook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MobclickAgent
						.onEvent(context, "H_E_ClickEBook");
				Intent intent = new Intent(context,
						TextBookActivity.class);
				// TextBookActivity receives the subject as a string extra, and this tile always
				// asks for English.
				intent.putExtra("subject", "英语");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		rlyuwentongbu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				HashMap<String, String> event_map = new HashMap<String, String>();
				event_map.put("category", "语文同步");
				MobclickAgent.onEvent(context,
						"H_S_ClickSubject", event_map);
				Intent intent = new Intent(context,
						AllExerciseSpecialSubjectActivity.class);
				// The extra repeats the analytics category, so the target activity and the event
				// carry the same label.
				intent.putExtra("category", "语文同步");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

		rlshuxuetongbu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				HashMap<String, String> event_map = new HashMap<String, String>();
				event_map.put("category", "数学同步");
				MobclickAgent.onEvent(context,
						"H_S_ClickSubject", event_map);
				Intent intent = new Intent(context,
						AllExerciseSpecialSubjectActivity.class);
				// Same target as rlyuwentongbu, differing only in the category string.
				intent.putExtra("category", "数学同步");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);

			}
		});
		rlyinyukeben.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				HashMap<String, String> event_map = new HashMap<String, String>();
				event_map.put("category", "英语学习");
				MobclickAgent.onEvent(context,
						"H_S_ClickSubject", event_map);
				Intent intent = new Intent(context,
						AllExerciseSubjectAcivity.class);
				intent.putExtra("category", "英语学习");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		// Returned unattached, since it was inflated with a null parent, so it appears only once
		// the caller adds it to a parent.
		return view;
	}
}

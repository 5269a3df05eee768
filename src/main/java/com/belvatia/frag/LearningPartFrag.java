/*
 * Shows the learning hub screen with five tappable tiles, each logging a MobclickAgent event and
 * then starting its own activity. The counter labels come from static counts in GPUtils and from
 * two SharedPreferences files, "portOperatorBestRecord" and "level". Views are looked up through
 * the host activity in onActivityCreated, after onCreateView has inflated the layout. onResume
 * then recomputes the same labels, so values changed inside the launched activities show when the
 * user returns. The context field is set at the end of onActivityCreated and read by onResume and
 * by every click handler for analytics.
 */
package com.belvatia.frag;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatia.CropImage.CropImage;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.KingOfThePortOperatorActivity;
import com.belvatia.activity.R;
import com.belvatia.activity.ShakeActivity;
import com.belvatia.activity.SmartSlideActivity;
import com.belvatia.activity.WrongTopicActivity;
import com.umeng.analytics.MobclickAgent;

/**
 *	此类描述的是学练宝典界面的fragment
 */
public class LearningPartFrag extends Fragment {

	private RelativeLayout camareLayout = null;
	private RelativeLayout wrongListLayout = null;
	private RelativeLayout smartSubjectLayout = null;
	private RelativeLayout shakeLayout = null;
	private RelativeLayout kingLayout = null;
	private TextView camaraNumTextView = null;
	private TextView kingBestRecordTextView = null;
	private TextView wrongNumTextView = null;
	private TextView shakeNumTextView = null;
	/**
	 * Handle to the "level" preferences file; the stored level sets how many shakes are allowed
	 * each day.
	 */
	private SharedPreferences LocalLevel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_learning_park, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Lookups go through the activity rather than the inflated view, which works only once the
		// fragment's layout is attached, as it is by this callback.
		this.camareLayout = (RelativeLayout)this.getActivity().findViewById(R.id.learning_park_camara);
		this.wrongListLayout = (RelativeLayout)this.getActivity().findViewById(R.id.learning_park_wrong_list);
		this.smartSubjectLayout = (RelativeLayout)this.getActivity().findViewById(R.id.learning_park_smart_subject);
		this.shakeLayout = (RelativeLayout)this.getActivity().findViewById(R.id.learning_park_shake);
		this.kingLayout = (RelativeLayout)this.getActivity().findViewById(R.id.learning_park_king);
		this.camaraNumTextView = (TextView)this.getActivity().findViewById(R.id.learning_park_camara_tx2);
		this.kingBestRecordTextView = (TextView)this.getActivity().findViewById(R.id.learning_park_king_tx2);
		this.wrongNumTextView = (TextView)this.getActivity().findViewById(R.id.learning_park_wrong_list_tx2);
		this.shakeNumTextView = (TextView)this.getActivity().findViewById(R.id.learning_park_shake_tx2);
		
		// The listeners are field initializers, so they already exist when they are attached here.
		this.camareLayout.setOnClickListener(this.camaraLayoutListener);
		this.wrongListLayout.setOnClickListener(this.wrongListLayoutListener);
		this.smartSubjectLayout.setOnClickListener(this.smartSubjectLayoutListener);
		this.shakeLayout.setOnClickListener(this.shakeLayoutListener);
		this.kingLayout.setOnClickListener(this.kingLayoutListener);
		
		this.camaraNumTextView.setText("已拍下" + GPUtils.wrongCountCamera + "道错题");
		// The total adds camera-captured and recommended wrong items; for example, 3 and 5 give
		// "共记录8道错题".
		this.wrongNumTextView.setText("共记录" + (GPUtils.wrongCountCamera + GPUtils.recommendWrongCount) + "道错题");
		
		SharedPreferences preferences=getActivity().getSharedPreferences("portOperatorBestRecord",getActivity().MODE_PRIVATE);
		// Shows 0 when no best score has been saved yet.
		this.kingBestRecordTextView.setText("最高纪录" + preferences.getInt("bestRecord", 0) + "分");
		
		this.LocalLevel=getActivity().getSharedPreferences("level", getActivity().MODE_PRIVATE);
		// A missing level counts as 1, giving a daily allowance of 5.
		int lever=this.LocalLevel.getInt("level",1);
		// Remaining shakes are level + 4 - shakeNum, so level 2 with 3 used shows 3. Nothing
		// clamps the value, so it goes negative once shakeNum passes level + 4.
		this.shakeNumTextView.setText("今天剩余次数:" + String.valueOf(lever + 4- GPUtils.shakeNum));
		// Assigned last; onResume and the click handlers run later and use this for analytics.
		this.context = getActivity();
	}
	
	@Override
	public void onResume() {
		// onResume follows onActivityCreated in the fragment lifecycle, so context is already set
		// when this event is logged.
		MobclickAgent.onEvent(context, "ShowParentsAssitantFrag");
		super.onResume();
		// Repeats the onActivityCreated label code so counts changed while another activity was in
		// front are shown again.
		this.camaraNumTextView.setText("已拍下" + GPUtils.wrongCountCamera + "道错题");
		this.wrongNumTextView.setText("共记录" + (GPUtils.wrongCountCamera + GPUtils.recommendWrongCount) + "道错题");
		
		SharedPreferences preferences=getActivity().getSharedPreferences("portOperatorBestRecord",getActivity().MODE_PRIVATE);
		this.kingBestRecordTextView.setText("最高纪录" + preferences.getInt("bestRecord", 0) + "分");
		
		this.LocalLevel=getActivity().getSharedPreferences("level", getActivity().MODE_PRIVATE);
		int lever=this.LocalLevel.getInt("level",1);
		this.shakeNumTextView.setText("今天剩余次数:" + String.valueOf(lever + 4- GPUtils.shakeNum));
	}

	/**
	 * The handler reads the context field only when clicked, so it does not matter that the field
	 * is declared after this one.
	 */
	private OnClickListener camaraLayoutListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "ShowParentsAssitantFragCamara");
			Intent it = new Intent(getActivity(), CropImage.class);
			startActivity(it);
		}
	};
	private Context context;
	private OnClickListener wrongListLayoutListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "ShowParentsAssitantFragWrongList");
			// Starts the activity through the host activity, whereas the camera, shake and king
			// tiles call the fragment's own startActivity.
			getActivity().startActivity(new Intent(getActivity(), WrongTopicActivity.class));
		}
	};
	private OnClickListener smartSubjectLayoutListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "ShowParentsAssitantFragSmart");
			getActivity().startActivity(new Intent(getActivity(), SmartSlideActivity.class));
		}
	};
	private OnClickListener shakeLayoutListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "ShowParentsAssitantFragShake");
			// setClass builds the same explicit intent that the two-argument Intent constructor
			// would.
			Intent startExercise=new Intent();
			startExercise.setClass(getActivity(), ShakeActivity.class);
			startActivity(startExercise);
		}
	};
	private OnClickListener kingLayoutListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "ShowParentsAssitantFragKing");
			Intent startExercise=new Intent();
			startExercise.setClass(getActivity(), KingOfThePortOperatorActivity.class);
			startActivity(startExercise);
		}
	};
	

}

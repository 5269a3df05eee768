/*
 * Shows the logged-in user's nickname and gender and lets both be changed. Values come from static
 * GPUtils fields: the third-party pair when GPUtils.isThirdLogin is set, otherwise the regular
 * pair, or a prompt when nobody is logged in. onCreate wires the two rows, and onResume re-runs
 * initInfoView so the labels follow GPUtils each time the screen returns. The name row opens
 * ModifyNickNameActivity. The gender row opens a bottom dialog whose choice updates GPUtils, the
 * "userinfo" preferences and the label, then calls BackUpForUserInfo.uploadforstring.
 */
package com.belvatia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatia.GPUtils.BackUpForUserInfo;
import com.belvatia.GPUtils.GPUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的-个人信息界面
 */
public class MyInformationActivity extends Activity {
	private Context context;// 应用上下文

	private ImageButton goBackButton = null;// 返回键
	private TextView titleTextView = null;// 标题栏文字

	/**
	 * Rebuilt with no title bar on every initInfoView call; the gender picker builds its own
	 * AlertDialog instead of using this one.
	 */
	private Dialog dialog;
	/**
	 * Opened on the private "userinfo" file by initInfoView, which onCreate calls before any click
	 * can arrive, so the gender handlers always find it set.
	 */
	private SharedPreferences prefs;// SharedPreferences，用户设置数据存储
	private RelativeLayout rlSetName;//修改姓名的布局
	private RelativeLayout rlGender;//修改性别
	private TextView tvName = null;//姓名
	private TextView tvGender = null;//性别

	private OnClickListener goBackButtonListener = new OnClickListener() {// 返回键的监听
		@Override
		public void onClick(View view) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, and setFeatureInt after it, or the
		// custom title layout is not applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);// 使用自定义标题栏
		setContentView(R.layout.activity_my_information);// 设置布局Activity
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.action_bar_common);// 设置自定义标题栏

		context = this;// 设置应用上下文
		goBackButton = (ImageButton) findViewById(R.id.ib_action_bar_back);// 获取返回键
		titleTextView = (TextView) findViewById(R.id.tv_action_bar_title);// 获取标题
		goBackButton.setOnClickListener(goBackButtonListener);// 设置返回键的监听
		titleTextView.setText("个人信息");// 设置Activity标题名称
		tvName = (TextView)findViewById(R.id.tv_userinfo_set_name_show);//显示姓名
		tvGender = (TextView)findViewById(R.id.tv_userinfo_set_gender_show);//显示性别
		rlSetName = (RelativeLayout)findViewById(R.id.rl_userinfo_set_name);//姓名布局
		rlGender = (RelativeLayout)findViewById(R.id.rl_userinfo_set_gender);//性别布局
		rlGender.setOnClickListener(new GenderClickListener());//设置性别修改的点击事件
		rlSetName.setOnClickListener(new NameClickListener());//设置名字修改的点击事件
		initInfoView();
	}//onCreate
	
	/**
	 * 初始化用户信息
	 */
	private void initInfoView(){
		prefs = getSharedPreferences("userinfo", MODE_PRIVATE);// 设置user info
		// Chooses the source of the labels: logged in with isThirdLogin true shows nicknameThird
		// and genderThird; logged in otherwise shows nickname and gender; logged out shows the
		// placeholder in both.
		if(GPUtils.isLogin){
			if (GPUtils.isThirdLogin) {
				tvName.setText(GPUtils.nicknameThird);
				tvGender.setText(GPUtils.genderThird);
			} else {
				tvName.setText(GPUtils.nickname);
				tvGender.setText(GPUtils.gender);
			}
		}else{
			tvName.setText("请选择");
			tvGender.setText("请选择");
		}
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void onResume() {
		// Re-reading here makes a value changed while the screen was hidden appear on return, for
		// example after the nickname screen started by NameClickListener closes.
		initInfoView();// 设置控件布局
		MobclickAgent.onEvent(context, "settingStart");// 友盟统计
		super.onResume();
		MobclickAgent.onPageStart("SettingActivity");// 友盟统计
	}

	@Override
	public void onPause() {
		// Ends the Umeng page timing started in onResume; the two calls must stay paired.
		MobclickAgent.onPageEnd("SettingActivity");// 友盟统计
		super.onPause();
	}
	/**
	 * 性别修改的点击事件
	 */
	private class GenderClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "modifygender");
			// Logged-out users only get a toast, so the dialog handlers run only while
			// GPUtils.isLogin was true at the time of the click.
			if(GPUtils.isLogin){
				showgenderDialog();
			} else{
				GPUtils.toast(context, "登录后才能够修改性别哦~");
			}
		}
		
	}
	
	/**
	 * 名字修改的点击事件
	 */
	private class NameClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "modifyname");
			if(GPUtils.isLogin){
				startActivity(new Intent(MyInformationActivity.this,ModifyNickNameActivity.class));
			} else{
				GPUtils.toast(context, "登录后才能够修改昵称哦~");
			}
		}		
	}
	
	//选择性别的对话框
	private void showgenderDialog(){//显示  选择性别   对话框
		final AlertDialog  dlg = new AlertDialog.Builder(this).create();     
		// show() runs before setContentView because an AlertDialog installs its own layout when
		// first shown, which would replace a layout set earlier.
		dlg.show();     
		Window window = dlg.getWindow();     
		window.setContentView(R.layout.alert_dialog);     
		window.setGravity(Gravity.BOTTOM);
		// The first two rows of alert_dialog serve here as the two gender choices and the third as
		// cancel; their texts are overwritten just below.
		RelativeLayout rlBoy =  (RelativeLayout) window.findViewById(R.id.rl_take_photo);
		RelativeLayout rlGirl = (RelativeLayout) window.findViewById(R.id.rl_pick_photo);
		RelativeLayout rlCancel = (RelativeLayout) window.findViewById(R.id.rl_cancel_modify_headimg);
		TextView tvBoy = (TextView) window.findViewById(R.id.tv_take_photo);
		TextView tvGirl = (TextView) window.findViewById(R.id.tv_pick_photo);
		final ImageView selectBoy = (ImageView)window.findViewById(R.id.iv_select_boy);
		final ImageView selectGirl = (ImageView)window.findViewById(R.id.iv_select_girl);
		tvBoy.setText("王子");
		tvGirl.setText("公主");
		rlBoy.setOnClickListener(new android.view.View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// Moves the tick to the chosen row before the dialog closes.
				selectBoy.setVisibility(View.VISIBLE);
				selectGirl.setVisibility(View.GONE);
				Editor editor = prefs.edit();
					// The regular gender is always written. Only under a third-party login are
					// genderThird and the "gender_Third" key also set, and the label then shows
					// genderThird.
					if(GPUtils.isLogin){
						GPUtils.gender = "王子";						
						editor.putString("gender", GPUtils.gender);
						tvGender.setText(GPUtils.gender);
						if (GPUtils.isThirdLogin) {
							GPUtils.genderThird = "王子";
							editor.putString("gender_Third", GPUtils.gender);
							tvGender.setText(GPUtils.genderThird);
						}
					// commit writes synchronously, so the stored value is in place before the
					// upload below starts.
					editor.commit();
					}
					
				// The upload and the dismissal happen whether or not the login branch ran.
				BackUpForUserInfo backupuserinfo = new BackUpForUserInfo(context);
				backupuserinfo.uploadforstring();
				dlg.cancel();
			}
		});
		
		rlGirl.setOnClickListener(new android.view.View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				selectBoy.setVisibility(View.GONE);
				selectGirl.setVisibility(View.VISIBLE);
				if(GPUtils.isLogin){
					// Unlike the other choice, both gender fields and both preference keys are set
					// whatever isThirdLogin holds; only the label source depends on it.
					GPUtils.gender = "公主";
					GPUtils.genderThird = "公主";
					Editor editor = prefs.edit();
					editor.putString("gender", GPUtils.gender);
					editor.putString("gender_Third", GPUtils.gender);
					editor.commit();
					tvGender.setText(GPUtils.gender);
					if (GPUtils.isThirdLogin) {
						tvGender.setText(GPUtils.genderThird);
					}
				}
				BackUpForUserInfo backupuserinfo = new BackUpForUserInfo(context);
				backupuserinfo.uploadforstring();
				dlg.cancel();
			}
		});
		
		rlCancel.setOnClickListener(new android.view.View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {				
				dlg.cancel();
			}
		});
	}//showgenderDialog
	
	
	/**
	 * Copies the array in order into a new ArrayList: an empty array gives an empty list, and a
	 * null array throws NullPointerException at data.length.
	 */
	public List<String> fillData(String[] data) {
		List<String> list_temp = new ArrayList<String>();
		for (int i = 0; i < data.length; i++) {
			list_temp.add(data[i]);
		}
		return list_temp;
	}
}//MyInformationActivity类结束

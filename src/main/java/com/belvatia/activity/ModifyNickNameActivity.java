/*
 * Collects a new nickname and hands it back to the calling activity. On save, text of 1 to 10
 * characters that is not only spaces is returned as the "name" extra with RESULT_OK and the screen
 * finishes; any other input shows a toast and the screen stays open. The back button calls
 * onBackPressed without setting a result.
 */
package com.belvatia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.belvatia.GPUtils.GPUtils;

/**
 * 用户昵称设置界面
 */
public class ModifyNickNameActivity extends Activity {
	/**
	 * Static, so it holds the most recent instance; onDestroy clears it only while it still points
	 * at this one, so a newer instance keeps its reference.
	 */
	private static Context context;
	
	private EditText modifyNickname;

	private ImageButton goBack; //获取actionbar——back按键
	private Button finishModify; //获取保存nickname按键

	protected SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);//隐藏标题，通过引入自己的标题对标题进行管理
		
		setContentView(R.layout.activity_modify_nickname);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.action_bar_modify_nickname);
		//获取控件
		modifyNickname = (EditText) findViewById(R.id.et_modify_nickname);
		context = ModifyNickNameActivity.this;
		//获取actionbar——back按键，点击该按键返回上级界面
		goBack = (ImageButton) findViewById(R.id.modifynickname_go_back);
		//绑定点击事件
		goBack.setOnClickListener(new GoBackClickListener());
		//获取保存nickname按键
		finishModify = (Button) findViewById(R.id.bn_finish_modify);
		//绑定点击事件
		finishModify.setOnClickListener(new SaveNickNameClickListener());

		prefs = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (context == this) {
			context = null;
		}
		super.onDestroy();
	}


	/**
	 * 保存用户昵称
	 * 昵称长度需在1到10位之间且不能全为空格
	 */
	private class SaveNickNameClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The length counts UTF-16 chars, and only ASCII spaces are stripped for the blank
			// check. For example "   " has length 3 but strips to "" and is rejected, "小明" is
			// accepted, and 11 characters are rejected.
			if(modifyNickname.getText().toString().length()>0
					&&modifyNickname.getText().toString().length()<=10
					&& !"".equals(modifyNickname.getText().toString().replaceAll(" ", ""))){

				Intent intent = new Intent();
				intent.putExtra("name", modifyNickname.getText().toString());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}else{
				GPUtils.toast(context,"请输入10位以内的姓名！");
			}
		}
	}




	/**
	 * 点击actionbar——back按键，返回上级界面
	 */
	private class GoBackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// No result is set on this path, so the caller receives RESULT_CANCELED with no data.
			onBackPressed();

		}
	}


}

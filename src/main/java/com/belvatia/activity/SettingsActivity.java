/*
 * Runs the settings screen. onCreate installs a custom title bar and finds the rows. Each onResume
 * then calls initSetInfoView, which reads the static GPUtils state, opens two SharedPreferences
 * stores and attaches the click handlers. Those handlers open the profile or login screen,
 * sharing, rating, feedback and update flows, toggle sound, and log out. Login state, sound mode
 * and ids live in static GPUtils fields and are mirrored into SharedPreferences, so handlers
 * update both together while Umeng analytics records page and click events.
 */
package com.belvatia.activity;

import com.belvatia.activity.ui.login.LoginActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.model.litepal.ChildInfo;
import com.belvatia.ui.activity.children.SetParentInfoActivity;
import com.belvatia.utils.CommonUtil;
import com.raldeza.models.SwitchChildEvent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.litepal.crud.DataSupport;

public class SettingsActivity extends Activity {
	private ImageButton goBackButton = null;
	private TextView titleTextView = null;
	private TextView versionName = null;
	private TextView voiceTextView = null;
	private TextView newVersion = null;
	private RelativeLayout rl_user_data = null;
	private RelativeLayout rl_invite = null;
	private RelativeLayout rl_value = null;
	private RelativeLayout rl_feedback = null;
	private RelativeLayout rl_voice = null;
	private RelativeLayout rl_version = null;
	private LinearLayout ll_logout = null;
	/**
	 * preferences (the GPUtils store) holds counters, child selection, sound and update flags,
	 * written through editor; prefs ("userinfo") holds login data. Both are assigned only in
	 * initSetInfoView, so every handler that writes them depends on onResume having run first.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private SharedPreferences prefs;
	/**
	 * Set in onCreate; the listener fields below capture this activity through it once clicks
	 * arrive.
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView or Android throws, and
		// setFeatureInt must come after it to load the custom title layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_settings);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.action_bar_common);
		context = this;
		/** 获取actionbar，并设置其样式 */
		goBackButton = (ImageButton) this.findViewById(R.id.ib_action_bar_back);
		titleTextView = (TextView) this.findViewById(R.id.tv_action_bar_title);
		goBackButton.setOnClickListener(goBackButtonListener);
		titleTextView.setText("设置");
		/** 初始化各个view **/
		rl_user_data = (RelativeLayout) findViewById(R.id.rl_setting_data_user_data);
		rl_invite = (RelativeLayout) findViewById(R.id.rl_setting_data_invite);
		rl_value = (RelativeLayout) findViewById(R.id.rl_setting_data_val);
		rl_feedback = (RelativeLayout) findViewById(R.id.rl_setting_data_feedback);
		ll_logout = (LinearLayout) findViewById(R.id.ll_setting_data_logout);
		rl_voice = (RelativeLayout) findViewById(R.id.rl_settings_data_voice);
		rl_version = (RelativeLayout) findViewById(R.id.rl_new_version);
		voiceTextView = (TextView) findViewById(R.id.tv_settings_data_voice_show);
		newVersion = (TextView) findViewById(R.id.tv_new_version);
		versionName = (TextView) findViewById(R.id.tv_current_versionName);
	}
	/** 设置页面 手动刷新 **/
	private void initSetInfoView() {
		// The logout row is hidden only when both login flags are false, so a third-party login
		// also shows it.
		if (!GPUtils.isLogin && !GPUtils.isThirdLogin) {
			ll_logout.setVisibility(View.GONE);
		} else {
			ll_logout.setVisibility(View.VISIBLE);
		}
		// The label names the action a tap will take, so silent mode shows the prompt to turn
		// sound on.
		if (GPUtils.isSilent) {
			voiceTextView.setText("点击以开启声音");
			voiceTextView.setTextColor(0xFF343434);
		} else {
			voiceTextView.setText("点击以关闭声音");
			voiceTextView.setTextColor(getResources().getColor(
					R.color.action_bar_background));
		}
			
		/** sharedPreference **/
		preferences = this.getSharedPreferences(
				GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		editor = preferences.edit();

		prefs = getSharedPreferences("userinfo", Context.MODE_PRIVATE);

		// Handlers are reattached on every resume; each set call replaces the previous listener,
		// so taps never fire twice.
		rl_user_data.setOnClickListener(userDataClickListener);
		rl_invite.setOnClickListener(inviteClickListenre);
		rl_value.setOnClickListener(valueClickListener);
		rl_feedback.setOnClickListener(feedbackClickListener);
		rl_version.setOnClickListener(VersionClickListener);
		rl_voice.setOnClickListener(voiceClickListener);
		ll_logout.setOnClickListener(new LogoutClickListener());

		/** 设置更新监听器，有新版本时显示提示 **/
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// 0 表示有可用更新
				if (updateStatus == 0) {
					newVersion.setVisibility(View.VISIBLE);
				} else {
					newVersion.setVisibility(View.GONE);
				}
			}
		});
		// With auto popup off, this check only toggles the label; VersionClickListener turns
		// popups back on before forcing the update.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.update(this);

		/** 获得当前版本号 **/
		PackageInfo info;
		try {
			// Flags 0 request only basic package info; if the lookup throws, the version label
			// keeps its layout text.
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
			String versionNameStr = info.versionName;
			versionName.setText(versionNameStr);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onResume() {
		// Runs in onResume rather than onCreate so that state changed on other screens, such as
		// logging in from LoginActivity, shows when the user returns here.
		initSetInfoView();
		MobclickAgent.onEvent(context, "settingStart"); // 用户是否打开设置页面
		super.onResume();
		MobclickAgent.onPageStart("SettingActivity");
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("SettingActivity");
		super.onPause();
	}

	private class LogoutClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			showlogoutdialog();
		}
	}

	private void showlogoutdialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否退出登录？");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MobclickAgent.onEvent(context, "U_E_Logoff"); // 退出登录
				GPUtils.isLogin = false;
				GPUtils.isfirstLogin = false;
				GPUtils.userId = "";
				GPUtils.childId = "";
				GPUtils.childName = "";
				GPUtils.hjzid = null;
				GPUtils.PhoneNum = "";

				SharedPreferences.Editor prefs_editor = prefs.edit();
				// All puts go through one editor and each is committed at once; the third-party
				// flag below is written only by the final commit.
				prefs_editor.putBoolean("is_login", false).commit();
				prefs_editor.putBoolean("is_first_login", false).commit();
				prefs_editor.putString("userid", "").commit();
				prefs_editor.putString("hjzid", null).commit();
				prefs_editor.putString("phonenum", "").commit();
				// The third-party flag is cleared and saved only when it was set; otherwise the
				// stored value is left unchanged.
				if (GPUtils.isThirdLogin) {
					GPUtils.isThirdLogin = false;
					prefs_editor.putBoolean("is_ThirdLogin",
							GPUtils.isThirdLogin);
				}
				prefs_editor.commit();
				
				// The counters and child selection in the other store are reset to 0 and empty
				// strings, so the next user starts from a clean state.
				editor.putInt("useDay", 0);
				editor.putInt("rightCount", 0);
				editor.putInt("listen_record", 0);
				editor.putString("childId", "");
				editor.putString("lastChildId", "");
				editor.putString("childName", "");
				editor.commit();
				// 删除上一位登录用户的头像信息
				try {
					// Both avatar files are deleted, and any exception is swallowed so that logout
					// still completes.
					File fphone = new File(GPUtils.userImagePath);
					File fother = new File(GPUtils.getSharePicPath()
							+ "/userIcon.jpg");
					GPUtils.deleteFile(fphone);
					GPUtils.deleteFile(fother);
				} catch (Exception e) {
				}
				GPUtils.userImagePath = null;
				GPUtils.userImagePathThird = null;
				// Removes every ChildInfo row from the LitePal database.
				DataSupport.deleteAll(ChildInfo.class);
				// EventBus到登出成功后发送logoutSuccess
				EventBus.getDefault().post(
						new SwitchChildEvent("LogOutSuccess"));
				// The event is posted before the screen closes, so subscribers see the logout
				// first.
				onBackPressed();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
    //点击事件与跳转
	private View.OnClickListener userDataClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only GPUtils.isLogin decides the target; when it is false the user goes to
			// LoginActivity.
			if (GPUtils.isLogin) {
				MobclickAgent.onEvent(context, "U_E_ShowUserInfo"); // 展示的个人信息
				Intent intent = new Intent(context,
						SetParentInfoActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
		}
	};

	/* 想朋友推荐的监听器 */
	private View.OnClickListener inviteClickListenre = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Shares the resource title and text together with the share image from the share
			// picture folder and a fixed link.
			CommonUtil.thirdPartyShared(context,
					getString(R.string.share_title),
					getString(R.string.share_content),
					GPUtils.getSharePicPath() + "/ic_share.png",
					"http://app.example/share/share_main.html");
		}
	};

	/* 给个好评的按钮监听器 */
	private View.OnClickListener valueClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "U_E_ClickComment"); // 评论次数

			try {
				// If no app handles the market URI, startActivity throws and the toast shows;
				// isComplimented has already been saved by then.
				Uri uri = Uri.parse("market://details?id="
						+ getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				GPUtils.isComplimented = true;
				editor.putBoolean("isComplimented", GPUtils.isComplimented)
						.commit();
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(context, "亲，您的手机上没有应用市场的客户端哦~",Toast.LENGTH_SHORT).show();
			}
		}
	};

	/** 意见反馈监听器 **/
	private View.OnClickListener feedbackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "U_E_ClickOpinion"); // 点击意见点数
			// A new FeedbackAgent is built on each tap to open the feedback screen.
			FeedbackAgent agent = new FeedbackAgent(context);
			agent.startFeedbackActivity();
		}
	};

	/** 返回建的监听器 **/
	private View.OnClickListener goBackButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// finish closes this screen directly, without going through onBackPressed.
			finish();
		}
	};

	/** 开关声音的按钮监听器 **/
	private View.OnClickListener voiceClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The new label is chosen from the old flag, so it names the next action. The flag is
			// then flipped and saved under isSilent so that GPUtils and storage agree.
			if (GPUtils.isSilent) {
				voiceTextView.setText("点击以关闭声音");
				voiceTextView.setTextColor(getResources().getColor(
						R.color.action_bar_background));
			} else {
				voiceTextView.setText("点击以开启声音");
				voiceTextView
						.setTextColor(0xFF343434);
			}
			GPUtils.isSilent = !GPUtils.isSilent;
			editor.putBoolean("isSilent", GPUtils.isSilent).commit();
		}
	};

	/** 检查更新的监听器 **/
	private View.OnClickListener VersionClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 更新按钮监听事件统计
			MobclickAgent.onEvent(context, "newVersionClick");
			// Uses the label's visibility as the update flag; until the check returns, the
			// layout's initial visibility decides.
			if (newVersion.getVisibility() == View.VISIBLE) {
				// 开启更新自动弹窗
				UmengUpdateAgent.setUpdateAutoPopup(true);
				// 显示强制更新
				UmengUpdateAgent.forceUpdate(context);
				// The three change flags are set to true alongside the forced update and written
				// in one commit.
				editor.putBoolean("isChanged", true);
				editor.putBoolean("isMathChanged", true);
				editor.putBoolean("isChineseChanged", true);
				editor.commit();
			} else {
				Toast toast = Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	};
}

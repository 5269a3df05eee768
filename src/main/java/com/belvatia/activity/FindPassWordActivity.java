/*
 * Runs the recover-password screen: the phone number is checked against the server, an SMS code is
 * requested and then verified through the SMS SDK, and the new password is posted to the server.
 * The first tap on the code button runs webTaskForVerify; a "fail" status asks the SDK for a code,
 * while "success" shows a dialog that offers registration. SDK results reach an EventHandler that
 * passes them to handler on the main thread, which starts the TimeCount, stores the number in
 * GPUtils.PhoneNum and clears first. Tapping the change button submits the code; a confirmed code
 * runs CheckPassWord and then webTaskForModifyPw, whose success saves the password to the
 * "userinfo" preferences and leaves the screen.
 */
package com.belvatia.activity;

import com.belvatia.activity.config.ServerSetting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.belvatia.Config;
import com.belvatia.GPUtils.Encryption;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.ui.activity.AppBaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FindPassWordActivity extends AppBaseActivity implements
		OnClickListener {
	private ImageButton goBack;
	private TextView titleText;
	private EditText etPhoneNumInfindpass;
	private Button btJudgeCode;
	private Button btFindPassword;
	private LinearLayout rlGetcodeInfindpassword;
	private LinearLayout rlPutInfindpassword;
	private EditText etCodeInfindpw;
    private EditText etPasswordInfindpw;
    private EditText etIasswordVerifyInfindpw;
	/**
	 * Allows 1 to 15 letters or digits; CheckPassWord tests the 6 to 12 length first, so here it
	 * only rejects other characters, e.g. "abc_1234" passes the length test but fails this one.
	 */
	private static final String PASSWORD_PATTERN = "^[A-Za-z0-9]{1,15}$";
	/** 防止双击的静态变量 */
	private static long lastShareClickTime;
	/**
	 * Set to this activity in onCreate and used for preferences, network checks and toasts.
	 */
	private static Context context;
	/**
	 * The "userinfo" preferences; the editor below writes last_password and phonenum after a
	 * successful change.
	 */
	private SharedPreferences userinfoprefs;
	private SharedPreferences.Editor userinfoeditor;
	/** 校对手机号的加载框 */
	private ProgressDialog verifyprogressDialog = null;
	/** 修改密码的加载框 */
	private ProgressDialog modifypwprogressDialog = null;
	/** 校对手机号用的异步请求 */
	private webTaskForVerify verifyTask = null;
	/** 校对手机号用的服务器端地址 */
	private String phoneverifyUrl = "http://www.tutor-app.example/verify/verify.json";
	/** 修改密码用的异步请求 */
	private webTaskForModifyPw modifypwTask = null;
	/** 修改密码用的服务器端地址 */
	private String modifypwUrl = "http://www.tutor-app.example/register/password.json";
    /**
     * Kept in a field so backBuilderListener can dismiss the not-registered dialog.
     */
    private Dialog findpasswordDialog;
	/**
	 * Sixty-second countdown that locks the code button after a code is sent.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword);
		setToolbarTitle("找回密码");

		context = this;

		// 取得所有控件
		etPhoneNumInfindpass = (EditText) findViewById(R.id.at_phone_num_infindpass);
		btJudgeCode = (Button) findViewById(R.id.judge_code_infindpw);
		btJudgeCode.setOnClickListener(this);
		// 获取验证码改为倒计时数字显示，这里设置倒计时为60秒，1000为1秒
		time = new TimeCount(60000, 1000);
		rlGetcodeInfindpassword = (LinearLayout) findViewById(R.id.rl_getcode_infindpassword);
		rlPutInfindpassword = (LinearLayout) findViewById(R.id.rl_put_infindpassword);
		etCodeInfindpw = (EditText) findViewById(R.id.et_code_infindpw);
		etPasswordInfindpw = (EditText) findViewById(R.id.et_password_infindpw);
		etIasswordVerifyInfindpw = (EditText) findViewById(R.id.et_password_verify_infindpw);
		btFindPassword = (Button) findViewById(R.id.bn_modifypw_infindpass);
		btFindPassword.setOnClickListener(this);

		userinfoprefs = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		userinfoeditor = userinfoprefs.edit();
		// The SDK is initialised before the handler is registered and before any code request from
		// onClick.
		SMSSDK.initSDK(FindPassWordActivity.this, Config.APPKEY, Config.APPSECRET);
		// Runs for each SDK result and only copies event, result and payload into a Message, so
		// handler does the work on the main thread, where toasts and the button may be touched.
		EventHandler eh = new EventHandler(){

			@Override
			public void afterEvent(int event, int result, Object data) {

				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}

		};
		SMSSDK.registerEventHandler(eh); //注册短信回调
		// Both progress dialogs are made once here and reused by every run of the two tasks; each
		// onPreExecute sets their message and cancel listener again.
		verifyprogressDialog = new ProgressDialog(FindPassWordActivity.this);
		modifypwprogressDialog = new ProgressDialog(FindPassWordActivity.this);
	}
	/**
	 * @Description：显示号码未注册的对话框
	 */
	private void showPhoneVerifyDialogAlert() {

		findpasswordDialog = new Dialog(this, R.style.dialog_smart);
		findpasswordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View convertView = LayoutInflater.from(this).inflate(
				R.layout.subject_back_dialog, null);
		findpasswordDialog.setContentView(convertView);
		// Not cancelable, so back cannot close it and the user must pick register or cancel.
		findpasswordDialog.setCancelable(false);
		((TextView) convertView.findViewById(R.id.smart_msg))
				.setText("该号码尚未注册");
		// OK opens registration and cancel leaves this screen; see backBuilderListener.
		Button ok_button = (Button) convertView.findViewById(R.id.ok_button);
		Button cancle_button = (Button) convertView
				.findViewById(R.id.cancel_button);
		ok_button.setOnClickListener(new backBuilderListener(true));
		ok_button.setText("注册");
		cancle_button.setOnClickListener(new backBuilderListener(false));
		cancle_button.setText("取消");
		Window dialogWindow = findpasswordDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
		// Width in pixels is the screen width minus 100, e.g. 1080 gives 980.
		lp.width = d.getWidth() - 100; // 宽度设置为屏幕宽度减100
		dialogWindow.setAttributes(lp);

		findpasswordDialog.show();

	}
	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void onDestory() {

		super.onDestroy();
		verifyprogressDialog.dismiss();
		modifypwprogressDialog.dismiss();
	}

	private class GoBackClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			FindPassWordActivity.this.onBackPressed();
		}
	}
	/**
	 * Returns true when called less than 1000 ms after the last accepted call, and the stamp moves
	 * only on an accepted call. Example: accepted at 5000, a call at 5400 gives 400 and is refused
	 * with the stamp kept at 5000, and a call at 6100 gives 1100 and is accepted. A gap of 0 also
	 * counts as accepted. The stamp is static, so every instance of this screen shares it.
	 */
	private static boolean isGetCodeFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastShareClickTime;
		if (0 < timeD && timeD < 1000) { // 1秒内不能提交两次
			return true;
		}
		lastShareClickTime = time;
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.judge_code_infindpw:
			// Until a code has been sent once, the tap goes through the full server check. After
			// that the break is not reached and the code is re-sent to the number saved in
			// GPUtils.PhoneNum, with the countdown started at once rather than after the SDK
			// reply.
			if (first) {
				getVerificationCode();
				break;
			}
		if (!TextUtils.isEmpty(GPUtils.PhoneNum)) {
				SMSSDK.getVerificationCode("86", GPUtils.PhoneNum); //获取验证码
				time.start();
			} else {
				Toast.makeText(getApplicationContext(), "电话号码不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.bn_modifypw_infindpass:
			// The code is checked against the number now in the field, while the later password
			// request sends GPUtils.PhoneNum. The result comes back through handler, which calls
			// ModifyPw.
			if (!TextUtils.isEmpty(etCodeInfindpw.getText().toString())) {
				SMSSDK.submitVerificationCode("86", etPhoneNumInfindpass.getText().toString(), etCodeInfindpw.getText().toString());
			} else {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * True until the SDK reports a code sent; handler clears it, and from then on onClick skips
	 * the server check.
	 */
	private boolean first=true;
	/**
	 * Created with the activity on the main thread, so handleMessage runs there.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			Log.e("event", "event="+event);
			// On success, a confirmed code leads to ModifyPw, and a sent code starts the countdown
			// and records the number. Any other result shows a message chosen by the event, with a
			// failed submit reported as a wrong code.
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {//提交验证码成功
					Toast.makeText(getApplicationContext(), "提交验证码成功", Toast.LENGTH_SHORT).show();
					ModifyPw();
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE){
					Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
					time.start();
					// Saved only after the send succeeds, so later taps and webTaskForModifyPw use
					// the number the code went to.
					GPUtils.PhoneNum = etPhoneNumInfindpass.getText().toString();
					first = false;
				}
			} else {
				((Throwable)data).printStackTrace();
				Toast.makeText(getApplicationContext(),
						event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE ? "验证码错误" : "获取验证码失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * @Function：获取验证码
	 */
	private void getVerificationCode() {
		// 验证手机号
		if (!TextUtils.isEmpty(etPhoneNumInfindpass.getText().toString())) {
			// Length 11 and the isMobile pattern must both hold, e.g. 13912345678 passes.
			if (etPhoneNumInfindpass.getText().toString().length() == 11
					&& isMobile(etPhoneNumInfindpass.getText().toString())) {
				// 按照有效手机号处理
				if (GPUtils.isNetworkAvailable(context)) {
					// 网络可用

					// 查看是否快速点击
					if (!isGetCodeFastDoubleClick()) {

						verifyTask = new webTaskForVerify();
						// From API 11 the task goes on the shared thread pool so it runs in
						// parallel with other AsyncTasks; older versions use execute.
						if (Build.VERSION.SDK_INT > 10) {
							verifyTask.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									new String[] {});
						} else {
							verifyTask.execute(new String[] {});
						}
					}

				} else {

					// 网络不可用
					GPUtils.toast(context, "无网络连接，请稍后再试");
				}
			} else {
				Toast.makeText(getApplicationContext(), "请输入正确的手机号",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "电话号码不能为空",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * @Description：判断手机号符不符合规范
	 */
	private boolean isMobile(String mobiles) {
		// Accepts 11 digits beginning 13, 14, 17 or 18 followed by any digit, or 15 followed by
		// any digit but 4, then 8 more digits; 15412345678 fails. The pattern is compiled again on
		// each call.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(14[0-9])|(17[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * @Function：修改密码
	 */
	private void ModifyPw() {

		// CheckPassWord shows its own reason before this general failure toast.
		if (CheckPassWord()) {

			// 密码校验通过
			if (GPUtils.isNetworkAvailable(context)) {

				// 网络可用
				modifypwTask = new webTaskForModifyPw();
				if (Build.VERSION.SDK_INT > 10) {
					modifypwTask.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
				} else {
					modifypwTask.execute(new String[] {});
				}
			} else {

				// 网络不可用
				GPUtils.toast(context, "无网络连接，请稍后再试");
			}
		} else {

			// 密码校验失败
			Toast.makeText(getApplicationContext(), "修改密码失败！",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * @Function：检查密码
	 */
	private boolean CheckPassWord() {
		// The checks run in order and stop at the first failure, each with its own toast: empty,
		// length outside 6 to 12, a character that is not a letter or digit, then a mismatch with
		// the confirm field. Only passing all four returns true.
		boolean flag=false;

		if ("".equals(etPasswordInfindpw.getText().toString())) {
			Toast.makeText(getApplicationContext(), "密码不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (etPasswordInfindpw.getText().toString().length() < 6
				|| etPasswordInfindpw.getText().toString().length() >12) {
			Toast.makeText(getApplicationContext(), "密码长度应在6-12字符",
					Toast.LENGTH_SHORT).show();
		} else if (!Pattern.matches(PASSWORD_PATTERN, etPasswordInfindpw.getText()
				.toString())) {
			Toast.makeText(getApplicationContext(), "密码只能由字母、数字组成",
					Toast.LENGTH_SHORT).show();
		} else if (!etPasswordInfindpw.getText().toString()
				.equals(etIasswordVerifyInfindpw.getText().toString())) {
			Toast.makeText(getApplicationContext(), "两次密码输入不一致",
					Toast.LENGTH_SHORT).show();
		} else {
            flag=true;
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops onTick and onFinish from touching the button after the screen
		// is gone; unregistering drops every SDK handler, including the one added in onCreate.
		time.cancel();
		verifyprogressDialog.dismiss();
		modifypwprogressDialog.dismiss();
		super.onDestroy();
		SMSSDK.unregisterAllEventHandler();
	}

	/**
	 * @Description： 校对手机号是否已注册的异步线程
	 */
	private class webTaskForVerify extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			// Posts phone_number as a UTF-8 form and returns the JSON "status" value for a 200 or
			// 403 reply, a fixed error text for unparsable JSON or any other status code, and the
			// default text when the request throws.
			ArrayList<NameValuePair> paramsToPass = new ArrayList<NameValuePair>();
			// 传转参数
			paramsToPass.add(new BasicNameValuePair("phone_number",
					etPhoneNumInfindpass.getText().toString()));

			// Returned as is when the request throws, since both catch blocks only log.
			String serverResp = "未获得数据，请稍候重试…";

			try {

				HttpPost postReq = new HttpPost(ServerSetting.url(phoneverifyUrl));
				postReq.setEntity(new UrlEncodedFormEntity(paramsToPass,
						HTTP.UTF_8));

				HttpClient client = GPUtils.GetHttpClient();
				HttpResponse response = client.execute(postReq);

				int responseCode = response.getStatusLine().getStatusCode();

				// A 403 body is parsed the same way as a 200 body.
				if (responseCode == 200) {

					HttpEntity entity = response.getEntity();
					serverResp = EntityUtils.toString(entity);

					try {

						JSONObject jo = new JSONObject(serverResp);
						serverResp = jo.getString("status");

					} catch (JSONException e) {

						e.printStackTrace();
						serverResp = "服务器端错误";
					}

				} else if (responseCode == 403) {

					HttpEntity entity = response.getEntity();
					serverResp = EntityUtils.toString(entity);

					try {

						JSONObject jo = new JSONObject(serverResp);
						serverResp = jo.getString("status");

					} catch (JSONException e) {

						e.printStackTrace();
						serverResp = "服务器端错误";
					}

				} else {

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
		protected void onPreExecute() {

			super.onPreExecute();

			// The dialog can be cancelled with back but not by an outside tap; cancelling runs
			// verifyonCancelListener, which cancels this task.
			verifyprogressDialog.setOnCancelListener(verifyonCancelListener);
			verifyprogressDialog.setCanceledOnTouchOutside(false);
			verifyprogressDialog.setMessage("正在验证，请稍候…");
			verifyprogressDialog.show();
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			verifyprogressDialog.dismiss();
			// Only "success" and "fail" lead anywhere: success shows the not-registered dialog,
			// and fail asks the SDK to send a code to the number in the field. Any other status or
			// error text is dropped without a message.
			if (result.equalsIgnoreCase("success")) {

				showPhoneVerifyDialogAlert();

			} else if (result.equalsIgnoreCase("fail")) {

				// The SDK reply goes to handler, which starts the countdown and clears first.
				SMSSDK.getVerificationCode("86", etPhoneNumInfindpass.getText().toString());
			}

		}

		@Override
		protected void onCancelled() {

			super.onCancelled();
			// After cancel, AsyncTask calls this instead of onPostExecute, so no dialog or code
			// request follows.
			Toast.makeText(FindPassWordActivity.this, "用户取消操作", Toast.LENGTH_LONG).show();
		}

	}

	private DialogInterface.OnCancelListener verifyonCancelListener = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface mDialog) {
			// The task is null before the first check, and a task is cancelled only once.
			if (verifyTask != null) {
				if (!verifyTask.isCancelled()) {
					verifyTask.cancel(true);
				}
			}
		}
	};

	/**
	 * @Description：修改密码异步线程
	 */
	private class webTaskForModifyPw extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			ArrayList<NameValuePair> paramsToPass = new ArrayList<NameValuePair>();
			// The number is the one saved when the SMS code was sent, and the password goes
			// through Encryption.Encrypt rather than as typed.
			paramsToPass.add(new BasicNameValuePair("phone", GPUtils.PhoneNum));
			paramsToPass.add(new BasicNameValuePair("password", Encryption.Encrypt(etPasswordInfindpw
					.getText().toString())));

			// Returned unchanged when the request throws, since both catch blocks are empty.
			String serverResp = "未获得数据，请稍候重试…";

			try {

				HttpPost postReq = new HttpPost(ServerSetting.url(modifypwUrl));
				postReq.setEntity(new UrlEncodedFormEntity(paramsToPass,
						HTTP.UTF_8));
				// 连接服务器
				HttpClient client = GPUtils.GetHttpClient();

				HttpResponse response = client.execute(postReq);

				int responseCode = response.getStatusLine().getStatusCode();

				if (responseCode == 200) {

					HttpEntity entity = response.getEntity();
					serverResp = EntityUtils.toString(entity);

					try {

						JSONObject jo = new JSONObject(serverResp);
						serverResp = jo.getString("status");
						serverResp.matches("success");

					} catch (JSONException e) {

						e.printStackTrace();
						serverResp = "服务器端错误";
					}

				} else if (responseCode == 403) {

					HttpEntity entity = response.getEntity();
					serverResp = EntityUtils.toString(entity);

					try {

						JSONObject jo = new JSONObject(serverResp);
						serverResp = jo.getString("status");

					} catch (JSONException e) {

						e.printStackTrace();
						serverResp = "服务器端错误";
					}

				} else {

					serverResp = "网络连接错误";
				}
			} catch (ClientProtocolException e) {

			} catch (IOException e) {

			}

			return serverResp;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			// Back cancels the dialog and, through modifypwonCancelListener, this task; an outside
			// tap does not.
			modifypwprogressDialog.setOnCancelListener(modifypwonCancelListener);
			modifypwprogressDialog.setCanceledOnTouchOutside(false);
			modifypwprogressDialog.setMessage("正在修改密码，请稍候…");
			modifypwprogressDialog.show();
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			modifypwprogressDialog.dismiss();
			// On success the new password as typed is stored in GPUtils.password and in
			// preferences under last_password, with the number under phonenum, and then the screen
			// goes back. On fail the screen closes. Any other text, such as a network or server
			// error, is shown as is and the screen stays.
			if (result != null && result.equalsIgnoreCase("success")) {

				Toast.makeText(FindPassWordActivity.this, "修改密码成功！", Toast.LENGTH_LONG)
						.show();
				GPUtils.password = etPasswordInfindpw.getText().toString();
				userinfoeditor.putString("last_password", GPUtils.password)
						.commit();
				userinfoeditor.putString("phonenum",
						GPUtils.PhoneNum).commit();
				onBackPressed();
			} else if (result.equalsIgnoreCase("fail")) {

				Toast.makeText(FindPassWordActivity.this, "修改密码失败！", Toast.LENGTH_LONG)
						.show();
				finish();
			} else {
				Toast.makeText(FindPassWordActivity.this, result, Toast.LENGTH_LONG)
						.show();
			}
		}

		@Override
		protected void onCancelled() {

			super.onCancelled();
			Toast.makeText(FindPassWordActivity.this, "用户取消操作", Toast.LENGTH_LONG).show();
		}

	}

	private DialogInterface.OnCancelListener modifypwonCancelListener = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface mDialog) {
			// Cancels the running change request when its progress dialog is cancelled.
			if (modifypwTask != null) {
				if (!modifypwTask.isCancelled()) {
					modifypwTask.cancel(true);
				}
			}
		}
	};

	/**
	 * With isQuit true the dialog closes and the registration screen opens, with this screen still
	 * behind it; with false the dialog closes and the screen leaves through onBackPressed.
	 */
	public class backBuilderListener implements OnClickListener {

		private boolean isQuit;

		public backBuilderListener(boolean aQuit) {

			isQuit = aQuit;
		}

		public void onClick(View v) {

			if (isQuit) {

				findpasswordDialog.dismiss();
				//跳转注册页面
				startActivity(new Intent(FindPassWordActivity.this,
						UserReisterActivity.class));
			} else {

				findpasswordDialog.dismiss();
				onBackPressed();
			}
		}
	}

	/**
	 * 验证码倒计时
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {//计时完毕时触发
			btJudgeCode.setText("重新验证");
			btJudgeCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished){//计时过程显示
			// Runs about once a second; the button stays unclickable and shows whole seconds left,
			// e.g. 42500 ms shows 42秒, until onFinish makes it clickable again.
			btJudgeCode.setClickable(false);
			btJudgeCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}

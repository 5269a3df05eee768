/*
 * Runs a two-step account registration by phone number. The send-code button validates the number,
 * stores it in GPUtils.PhoneNum and posts it to the verify endpoint. On "success" it asks the SMS
 * SDK to text a code, and a 60-second TimeCount locks the button meanwhile. The register button
 * submits the typed code to the SDK. The SDK reports back through EventHandler into handler. When
 * the code is confirmed, checkall validates the form and posts the registration. A successful
 * registration fills GPUtils static fields and the "userinfo" preferences, posts a LoginInEvent
 * and finishes. The send-code step must run first, because submitting reads GPUtils.PhoneNum.
 */
package com.belvatia.activity;

import com.belvatia.activity.config.ServerSetting;

import com.belvatia.activity.ui.login.LoginActivity;

import android.app.AlertDialog;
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
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.belvatia.Config;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.child.ChildManager;
import com.belvatia.ui.activity.AppBaseActivity;
import com.belvatia.utils.DialogFactory;
import com.belvatia.utils.ToastUtil;
import com.raldeza.models.LoginInEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields below hold the widgets found in onCreate, the two AsyncTasks, the countdown and the flags
 * that checkall reads; inner listener classes and tasks reach them through the enclosing instance.
 */
public class UserReisterActivity  extends AppBaseActivity implements View.OnClickListener{
	
	public static String phString;
	private Button sendCodeButton,register;
	private ImageButton goBack,ivdeal;

	private EditText nickName,Code,passWord,passWordVerify,phonEditText;
	
	private TextView phonenum;
	private String nickNametemp;
	/**
	 * Replaced by a fresh task on every accepted send-code tap, since an AsyncTask can run only
	 * once.
	 */
	private webTaskForVerify verifyTask = null;
	private String phoneverifyUrl = "http://www.app-service.example/verify/verify.json";
	private String registerUrl = "http://www.app-service.example/register/register.json";
	private TextView titleText,userdeal;
	private Set<String> userSet = null;
	/**
	 * Kept in a field so onCancelListener can cancel the registration request when the progress
	 * dialog is cancelled.
	 */
	private webTaskForReister reisterTask = null;
	
	private Boolean codeisright = false;
	private Boolean isnumright = false;
	/**
	 * Starts true and is flipped by IvDealClickListener; checkall refuses to register while it is
	 * false.
	 */
	private Boolean dealisread = true;
	private Boolean ischecked = false;
	
	private TextView tx_logResult,tvGender;
	private Context context;
	private ProgressDialog progressDialog = null;
    protected SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	/**
	 * Allows 1 to 15 ASCII letters or digits; CheckPassWord tests the 6 to 12 length first, so
	 * together "abc123" passes and "abc_123" fails on the underscore.
	 */
	private static final String PASSWORD_PATTERN = "^[A-Za-z0-9]{1,15}$";
	
	/**
	 * Created anew in webTaskForVerify.onPreExecute, and cancelled on verify failure, SDK failure
	 * and onDestroy so it stops rewriting sendCodeButton.
	 */
	private TimeCount time;
	
	private LinearLayout llGender;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userregister);
		context =this;
		//设置标题栏中间的textview的现实文字内容
		setToolbarTitle("注册账号");
		sendCodeButton = (Button)findViewById(R.id.button_send_code);
		phonEditText = (EditText)findViewById(R.id.et_put);
		Code = (EditText)findViewById(R.id.et_code);
		nickName = (EditText)findViewById(R.id.et_nickname);
		passWord = (EditText)findViewById(R.id.et_password);
		passWordVerify = (EditText)findViewById(R.id.et_password_verify);
		register = (Button)findViewById(R.id.RegisterButton);
		tx_logResult = (TextView)findViewById(R.id.tx_log_result);
		userdeal = (TextView)findViewById(R.id.tv_user_deal);
		userdeal.setText(Html.fromHtml("<font color='#343434'><a href=\"http://www.app-service.example/home_page/license.html\">用户协议</a></font>"));
		userdeal.setMovementMethod(LinkMovementMethod.getInstance());
		ivdeal = (ImageButton)findViewById(R.id.iv_user_deal);
		
		register.setOnClickListener(new RegisterClickListener());
		sendCodeButton.setOnClickListener(new JudgeCodeClickListener());

		ivdeal.setOnClickListener(new IvDealClickListener());

		// The same "userinfo" file receives the session data written after a successful
		// registration.
		prefs=getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		editor = prefs.edit();

		
		// The SDK is initialised before the handler is registered, so the handler exists before
		// any code request is made.
		SMSSDK.initSDK(this, Config.APPKEY,Config.APPSECRET);
		// afterEvent only copies event, result and payload into a Message for handler, so all
		// widget work happens in handleMessage on the main thread.
		EventHandler eh = new EventHandler() {
			 @Override
			 public void afterEvent(int event, int result, Object data) {
			 Message msg = new Message();
			 msg.arg1 = event;
			 msg.arg2 = result;
			 msg.obj = data;
			 handler.sendMessage(msg);
			 }
		};
		SMSSDK.registerEventHandler(eh);
		
		// Created once and reused by every registration attempt; the cancel listener ties
		// cancelling the dialog to cancelling reisterTask.
		progressDialog = new ProgressDialog(this);
		progressDialog.setOnCancelListener(onCancelListener);
		// With outside touches ignored, the back key is the only way for the user to cancel the
		// dialog and so abort the request.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.dismiss();

		llGender = (LinearLayout) findViewById(R.id.ll_gender);
		tvGender = (TextView) findViewById(R.id.tv_gender);

		llGender.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen entry goes into GPUtils.gender, which checkall later sends as the
				// "gender" field; if nothing is picked, whatever GPUtils.gender already holds is
				// sent.
				final String[] genderArray = getResources().getStringArray(R.array.gender);
				DialogFactory.createBottomDialog(mContext, genderArray, new DialogFactory.OnBottomDialogItemClickListener() {
					@Override
					public void onItemClick(Dialog dialog, int position) {
						GPUtils.gender = genderArray[position];
						tvGender.setText(genderArray[position]);
						dialog.dismiss();
					}
				}).show();
			}
		});
		
	}
	

	@Override
    public void onResume() {
         MobclickAgent.onPageStart("UserRegisterActivity"); //统计页面
         MobclickAgent.onResume(this);		//to monitor the time.
         MobclickAgent.onEvent(context, "UserRegisterStart");
         super.onResume();
    }

	@Override
	public void onPause() {
	 super.onPause();
	}
	

	@Override
	protected void onDestroy() {
	// Stopping the countdown first keeps onTick and onFinish from touching sendCodeButton after
	// the activity is gone.
	if (time != null) {
		time.cancel();
	}
	super.onDestroy();
	// Removing the SDK handlers stops later SDK events from reaching this activity's handler.
	SMSSDK.unregisterAllEventHandler();
	}
	
	/**
	 * Created as a field with the no-argument constructor, so it binds to the main looper that
	 * builds the activity; arg1 carries the SDK event, arg2 the result and obj the payload.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		 super.handleMessage(msg);
		 int event = msg.arg1;
		 int result = msg.arg2;
		 Object data = msg.obj;
		 Log.e("event", "event="+event);
		 // A completed submit means the SMS code was accepted, and only then are the form fields
		 // validated; a completed get only confirms that the text was sent.
		 if (result == SMSSDK.RESULT_COMPLETE) {
		    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
			//验证码正确后的操作
		    	checkall();

		 } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
		     Toast.makeText(getApplicationContext(), "验证码已经发送",Toast.LENGTH_SHORT).show();

		    }
		  } else {
			  	// Any failed SDK event resets the countdown and button so the user can ask for a
			  	// new code.
			  	if (time != null) {
			  		time.cancel();
			  	}
				sendCodeButton.setText("发送验证码");
				sendCodeButton.setClickable(true);
				//检查验证码的错误
				try {
				// The failure payload is treated as a Throwable whose message is JSON with
				// "status" and "detail"; "detail" is shown only when status is positive and detail
				// is non-empty. Any cast or parse error is swallowed, leaving only the button
				// reset.
				Throwable throwable = (Throwable) data;
				throwable.printStackTrace();
				JSONObject object = new JSONObject(throwable.getMessage());
				String des = object.optString("detail");
				int status = object.optInt("status");
				if (status > 0 && !TextUtils.isEmpty(des)) {
					Toast.makeText(context, des, Toast.LENGTH_SHORT).show();
					return;
					}
				} catch (Exception e) {

				}
		    }
		 }
	};
	
	// 发送验证码，获取验证码
	private class JudgeCodeClickListener implements View.OnClickListener{
		
       @Override
	    public void onClick(View v) {
    	   
    	    //获取验证码的点击监听
    	    if(!TextUtils.isEmpty(phonEditText.getText().toString())){
					
					// The length test and isMobile both need to pass; the regex by itself already
					// fixes the length at 11 digits.
					if((phonEditText.getText().toString().length()==11)&&(isMobile(phonEditText.getText().toString()))){
						
						// Stored before the network check, so register later submits this number
						// even if no request was sent for it.
						GPUtils.PhoneNum = phonEditText.getText().toString();
						
						if (GPUtils.isNetworkAvailable(context)) {
							
							verifyTask = new webTaskForVerify();
							
							String[] Data={""};
							Data[0] = phonEditText.getText().toString();
							// executeOnExecutor exists from API 11; using THREAD_POOL_EXECUTOR
							// lets the task run in parallel instead of on the default serial
							// executor.
							if (Build.VERSION.SDK_INT>10) {
								verifyTask.executeOnExecutor(webTaskForVerify.THREAD_POOL_EXECUTOR, Data);
							}
							else {
								verifyTask.execute(Data);
							}

						}
						else{
							GPUtils.toast(context, "无网络连接，请稍后再试");
						}
					}
					else{
							Toast.makeText(getApplicationContext(), "请输入正确的手机号",Toast.LENGTH_SHORT).show();
						}
		    	
		    	}
		    	else{
		    		Toast.makeText(getApplicationContext(), "电话号码不能为空",Toast.LENGTH_SHORT).show();
		    	}
		    	// Logged on every tap, whether or not the number was accepted.
		    	MobclickAgent.onEvent(context, "GetJudgeCode");
       }
   }	
	

	// 提交验证码
	private class RegisterClickListener implements View.OnClickListener{
		
	    @Override
	    public void onClick(View v) {
	    	    MobclickAgent.onEvent(context, "RegisterClickInRegisterActivity");
			    //验证码验证
	    		if(!TextUtils.isEmpty(Code.getText().toString())){
	    			// Only checks that the code is non-empty and submits it with country code 86
	    			// and GPUtils.PhoneNum, the number from the last accepted send-code tap. The
	    			// result arrives later in handler.
	    			SMSSDK.submitVerificationCode("86",GPUtils.PhoneNum,Code.getText().toString());	
	    			
	    		}
	    		else{
	    			Toast.makeText(getApplicationContext(), "验证码不能为空",Toast.LENGTH_SHORT).show();
	    			
	    		}

	    }

	}
	
	private class LogedInClickListener implements View.OnClickListener{
		
	    @Override
	    public void onClick(View v) {
	    	MobclickAgent.onEvent(context, "LogedIn");
	        // Opens the login screen and finishes this one, so back does not return to
	        // registration.
	        Intent intent = new Intent(UserReisterActivity.this,LoginActivity.class);
	        startActivity(intent);
	        finish();
	    }
		
	}
	
	
	// 返回到主页面
	private class GoBackClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			onBackPressed();

		}
	}
	
	private class IvDealClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			// Each tap flips the agreement flag and swaps the radio icon to match it.
			if (dealisread) {
				ivdeal.setBackgroundResource(R.drawable.ic_radio_button_unchecked);
				dealisread = false;
			}
			else{
				ivdeal.setBackgroundResource(R.drawable.ic_radio_button_checked);
				dealisread = true;
			}

		}
	}
	
	private class IvGirlClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Sets a fixed gender string directly, bypassing the bottom-sheet chooser.
			GPUtils.gender = "公主";
		}
	}
	
	private class IvBoyClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			GPUtils.gender = "王子";
		}
	}
	
	/**
	 * Accepts 11 digits starting 13x, 14x, 17x or 18x, or 15x other than 154 (the class excludes
	 * '4', ',' and non-digits). For example, "13812345678" matches, while "15412345678" and
	 * "12012345678" do not.
	 */
	private boolean isMobile(String mobiles) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(14[0-9])|(17[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	
	// 发送验证码，获取验证码web access
		private class webTaskForVerify extends AsyncTask<String,String,String>{ //HttpClient
				
				@Override
				protected String doInBackground(String... params) {
				    // Variable to return
				    String serverResp = "未获得数据，请稍候重试…";
			    
				    //Create and configure the up message to the back end
					ArrayList<NameValuePair> paramsToPass = new ArrayList<NameValuePair>();

					// Only the phone number is sent; the server's reply decides whether an SMS is
					// requested.
					paramsToPass.add(new BasicNameValuePair("phone_number", params[0]));
					
					//Create and configure the request the send to the backend
					try {
						HttpPost postReq = new HttpPost(ServerSetting.url(phoneverifyUrl));
						postReq.setEntity(new UrlEncodedFormEntity(paramsToPass,"UTF-8"));
						
						//Excecute the request and get response from the web servers
						
						HttpResponse response = GPUtils.GetHttpClient().execute(postReq);
						
						
						//check status code here
						if (response.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
							serverResp = EntityUtils.toString(response.getEntity());
							try {
								JSONObject jObject = new JSONObject(serverResp);
								serverResp = jObject.getString("status"); // get the value/content of the parameter "status"
							} catch (JSONException e) {
								e.printStackTrace();
								serverResp = "服务器端错误";
							}
						}
						else if (response.getStatusLine().getStatusCode()==HttpStatus.SC_FORBIDDEN) {
							serverResp = EntityUtils.toString(response.getEntity());
							try {
								JSONObject jObject = new JSONObject(serverResp);
								serverResp = jObject.getString("status"); // get the value/content of the parameter "status"
							} catch (JSONException e) {
								e.printStackTrace();
								serverResp = "服务器端错误";
							}
						}
						
						else{
							// Any other HTTP status is folded into the same text as transport
							// exceptions, so onPostExecute treats them alike.
							serverResp = "网络连接错误";
						}					
															
					}catch (ClientProtocolException e){
						e.printStackTrace();
						serverResp = "网络连接错误";
					}catch (IOException e){
						e.printStackTrace();
						serverResp = "网络连接错误";
					}
					return serverResp;
				}
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// Started on the UI thread before the request. It ticks every 1000 ms over
					// 60000 ms, showing remaining ms / 1000; for example, 45500 ms shows 45.
					time = new TimeCount(60000, 1000);
					time.start();
				}
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					
					if (result.equalsIgnoreCase("success")) {
						// Reads the phone field again rather than the task parameter, so the text
						// is sent to whatever the field holds now.
						SMSSDK.getVerificationCode("86", phonEditText.getText().toString());
					}
				
			    	else if(result.equalsIgnoreCase("fail")){
			    		// "fail" is taken as the number already being registered: the countdown
			    		// stops, the button is restored and the dialog explains.
			    		time.cancel();
			    		sendCodeButton.setText("发送验证码");
			    		sendCodeButton.setClickable(true);
			    		showPhoneVerifyDialogAlert();
					}
			    	else if(result.equalsIgnoreCase("网络连接错误")){
			    		time.cancel();
			    		sendCodeButton.setText("发送验证码");
			    		sendCodeButton.setClickable(true);
			    		Toast.makeText(UserReisterActivity.this, result, Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				protected void onCancelled() {
					super.onCancelled();
					Toast.makeText(UserReisterActivity.this, "用户取消操作", Toast.LENGTH_LONG).show();
				}
				}
		
		private void showPhoneVerifyDialogAlert() {
            // Both buttons only dismiss, so the user stays on the form to change the number.
            DialogFactory.createAppDialog(mContext, "该手机号已注册", "取消", "确认", true, new DialogFactory.OnBtnClickListener() {
				@Override
				public void onBtnClick(Dialog dialog) {
					dialog.dismiss();
				}
			}, new DialogFactory.OnBtnClickListener() {
				@Override
				public void onBtnClick(Dialog dialog) {
					dialog.dismiss();
				}
			}).show();
		}
		private void showCodeVerifyDialogAlert() {
			AlertDialog dlg = new AlertDialog.Builder(this).create();
			 // show() comes first so the dialog has built its own window content; setContentView
			 // afterwards replaces that layout instead of being overwritten by it.
			 dlg.show();
			 Window window = dlg.getWindow();
			 // 关键在下面的两行,使用window.setContentView,替换整个对话框窗口的布局
			 window.setContentView(R.layout.register_dialog);
			 Button ok = (Button)window.findViewById(R.id.btn_register_ok);
			 ok.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
			 dlg.cancel();
			 }
			 });
		}
		
		private void showReisterDialogAlert() {
			ToastUtil.showShort("注册成功");
			// finish() only schedules the close, so the caller's preference writes and event post
			// after this call still run.
			finish();
		}
		
		@Override
		public void onClick(View v) {
			
		}
		
		// 用户注册、创建账号
				private class webTaskForReister extends AsyncTask<String,String,String>{ //HttpClient
						
						@Override
						protected String doInBackground(String... params) {
						    // Variable to return
						    String serverResp = "未获得数据，请稍候重试…";
					    
						    //Create and configure the up message to the back end
							ArrayList<NameValuePair> paramsToPass = new ArrayList<NameValuePair>();

							// Parameter order is fixed: phone, password, gender, nickname,
							// matching the Data array built in checkall.
							paramsToPass.add(new BasicNameValuePair("phone_number", params[0]));
							paramsToPass.add(new BasicNameValuePair("password", params[1]));
							paramsToPass.add(new BasicNameValuePair("gender", params[2]));
							paramsToPass.add(new BasicNameValuePair("nickname", params[3]));
							
							//Create and configure the request the send to the backend
							try {
								HttpPost postReq = new HttpPost(ServerSetting.url(registerUrl));
								postReq.setEntity(new UrlEncodedFormEntity(paramsToPass,"UTF-8"));
								
								//Excecute the request and get response from the web servers
								HttpResponse response = GPUtils.GetHttpClient().execute(postReq);
								// handle the response from the back-end
								//checkt the status code							
								if (response.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
									serverResp = EntityUtils.toString(response.getEntity());
									try {
										JSONObject jObject = new JSONObject(serverResp);
										serverResp = jObject.getString("status"); // get the value/content of the parameter "status"
										// On "success" the uid is stored at once. The "children"
										// array is parsed for every 200 reply, so a reply without
										// it turns into the server-error text even after uid was
										// saved.
										if (serverResp.matches("success")) {
											
											GPUtils.userId = jObject.getString("uid");
										}
										// 解析孩子信息
								    	ChildManager.getInstance().initChild(jObject.getJSONArray("children"));
									} catch (JSONException e) {
										e.printStackTrace();
										serverResp = "服务器端错误";
									}
								}
								else if (response.getStatusLine().getStatusCode()==HttpStatus.SC_FORBIDDEN) {
									serverResp = EntityUtils.toString(response.getEntity());
									try {
										JSONObject jObject = new JSONObject(serverResp);
										serverResp = jObject.getString("status"); // get the value/content of the parameter "status"
									} catch (JSONException e) {
										e.printStackTrace();
										serverResp = "服务器端错误";
									}
								}
								else{
									serverResp = "网络连接错误";
								}
								
								
								
							}catch (ClientProtocolException e){
								e.printStackTrace();
								serverResp = "网络连接错误";
							}catch (IOException e){
								e.printStackTrace();
								serverResp = "网络连接错误";
							}
							return serverResp;
						}
						@Override
						protected void onPreExecute() {
							super.onPreExecute();
							// While this shows, the back key cancels the dialog, onCancelListener
							// cancels the task, and onCancelled runs instead of onPostExecute.
							progressDialog.setMessage("正在注册，请稍候…");
							progressDialog.show();
							 
						}
						@Override
						protected void onPostExecute(String result) {
							super.onPostExecute(result);
								
								progressDialog.dismiss();
							
						    // The success branch records today's date as year-month-day, marks the
						    // session as registered and logged in, and writes the stored
						    // credentials and flags to preferences.
						    if(result != null && result.equalsIgnoreCase("success")){
								
								showReisterDialogAlert();
								
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
								GPUtils.firstRegisterTime = sdf.format(new Date());
								editor.putString("firstRegisterTime", GPUtils.firstRegisterTime).commit();
								
								  //---------注册成功并且登陆的情况---------//
							    GPUtils.isreistered = true;
							    GPUtils.isLogin = true;
							    GPUtils.isfirstLogin = true;
							    
							    //对sharedPreferences的操作
								SharedPreferences.Editor editor = prefs.edit();
								editor.putString("last_user",GPUtils.nickname).commit();
								editor.putString("last_password", GPUtils.password).commit();
								editor.putBoolean("is_login", true).commit();
								editor.putBoolean("has_ever_login", true).commit();
								prefs.getBoolean("has_ever_login", false);
								editor.putBoolean("is_first_login", true).commit();
								editor.putString("phonenum", GPUtils.PhoneNum);
								editor.putString("gender", GPUtils.gender);
								editor.putBoolean("is_reistered",GPUtils.isreistered);
								editor.putString("userid",GPUtils.userId);
								editor.commit();

								// Other components subscribed on the default EventBus learn of the
								// login through this event.
								EventBus.getDefault().post(new LoginInEvent("LoginSuccess"));

							    
						    }
							else if(result.equalsIgnoreCase("fail")){
								Toast.makeText(UserReisterActivity.this, "注册失败！", Toast.LENGTH_LONG).show();
								finish();
							}
							else if(result.equalsIgnoreCase("网络连接错误")){
								Toast.makeText(UserReisterActivity.this, result, Toast.LENGTH_SHORT).show();
							}
						} 
						
						@Override
						protected void onCancelled() {
							super.onCancelled();
							Toast.makeText(UserReisterActivity.this, "用户取消操作", Toast.LENGTH_LONG).show();
						}
						}
		
		/**
		 * Reached only from handler after the SMS code is accepted. Both checks are stored before
		 * the test, so each validator runs and shows its own toast instead of stopping at the
		 * first failure.
		 */
		private void checkall(){
			
			ischecked = true;
			boolean nickNameOk = CheckNickName();
			boolean passWordOk = CheckPassWord();
			if((nickNameOk)&&(passWordOk)&&(dealisread)){
				if (GPUtils.isNetworkAvailable(context)) {
					reisterTask = new webTaskForReister();
					// Copied into GPUtils before the request because onPostExecute saves
					// GPUtils.nickname and GPUtils.password to preferences.
					GPUtils.nickname = nickName.getText().toString();
					GPUtils.password = passWord.getText().toString();
					String[] Data={"", "", "", ""};
					Data[0] = GPUtils.PhoneNum;
					Data[1] = GPUtils.password;
					Data[2] = GPUtils.gender;
					Data[3] = GPUtils.nickname;
					if (Build.VERSION.SDK_INT>10) {
						reisterTask.executeOnExecutor(webTaskForReister.THREAD_POOL_EXECUTOR, Data);
					}
					else{
						reisterTask.execute(Data);
					}
				}
				else{
					GPUtils.toast(context, "无网络连接，请稍后再试");
				}
			}
			else{
				// Shown on any validation failure, including when the agreement flag is off, after
				// the validator's own toast.
				Toast.makeText(getApplicationContext(), "注册失败！",Toast.LENGTH_SHORT).show();
			}
			
		}
		
		private boolean CheckNickName(){ 
	    	
	    	if("".equals(nickName.getText().toString())){
	    		Toast.makeText(getApplicationContext(), "昵称不能为空",Toast.LENGTH_SHORT).show();
	    		return false;
	    	}
	    	
	    	else{
	    		// Length counts UTF-16 chars, so "abcdefghijk" (11) is rejected and a 10-char name
	    		// passes.
	    		if ((nickName.getText().toString().length()>10)) {
	    			Toast.makeText(getApplicationContext(), "昵称长度不应超过10个字符",Toast.LENGTH_SHORT).show();
	    			return false;
	    		}

		    	else{
					return true;
	    		}
	    	}
	    		
    	}    
    	
    	private boolean CheckPassWord(){ 
      
	        if("".equals(passWord.getText().toString())){
	        	Toast.makeText(getApplicationContext(), "密码不能为空",Toast.LENGTH_SHORT).show();
	        	return false;
	        }
	        
            else {

				// Checks run in order: empty, then length 6 to 12, then the pattern, then the
				// confirmation match. For example, "abc12" stops at length, while "abc1234"
				// reaches the comparison with passWordVerify.
				if ((passWord.getText().toString().length() < 6) || (passWord.getText().toString().length() > 12)) {
					Toast.makeText(getApplicationContext(), "密码长度应在6-15字符",Toast.LENGTH_SHORT).show();
					return false;
				}
            	else{
					if(!Pattern.matches(PASSWORD_PATTERN, passWord.getText().toString()))
    	        	{
    					Toast.makeText(getApplicationContext(), "密码只能由字母、数字组成",Toast.LENGTH_SHORT).show();
    					return false;
    	        	}
    	        	else{
	    	        	if(passWord.getText().toString().equals(passWordVerify.getText().toString())){
	            	    
	            	    return true;
	        	        }
	        	        else{
	        			Toast.makeText(getApplicationContext(), "两次密码输入不一致",Toast.LENGTH_SHORT).show();
	        			return false;
	        	        }
	        	    }
            		
            	}
                
            }	
        
        }
	    
	    	
	    /** 
	    * 定义一个倒计时的内部类 
	    *  
	    */  
	    class TimeCount extends CountDownTimer {         
	        public TimeCount(long millisInFuture, long countDownInterval) {  
	            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
	        }    
	        @Override  
	        public void onFinish() {//计时完毕时触发  
	        	// When the 60 seconds end, the button becomes clickable again with a retry label.
	        	sendCodeButton.setText("重新验证");  
	        	sendCodeButton.setClickable(true);  
	        }    
	        @Override  
	        public void onTick(long millisUntilFinished){//计时过程显示  
	        	// Disabling on every tick keeps repeat taps from starting another verify task
	        	// while the countdown runs.
	        	sendCodeButton.setClickable(false);  
	        	sendCodeButton.setText(millisUntilFinished / 1000 + "秒" );  
	        }  
	    } // [END define TimeCount]

	    private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Only the registration task is cancelled; cancel(true) interrupts the background
				// thread, and the isCancelled test avoids a second cancel.
				if (reisterTask!=null) {
					if (!reisterTask.isCancelled()) {
						reisterTask.cancel(true);
					}
				}
			}
		};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returns true without adding any items.
		return true;

	}
	
}

/*
 * Sends free-text feedback about a question whose id arrives as the "titleID" intent extra. A
 * TextWatcher keeps the input within MAX_COUNT characters and updates the remaining-count label,
 * while editCheck decides through savable whether the text may be sent. Pressing save with a
 * network available starts webTaskForReflect. That task posts the id and the text as form fields
 * and reduces the reply to its "status" value or to a message string. When the task ends, a toast
 * appears and the activity finishes.
 */
package com.belvatia.activity;

import com.belvatia.activity.config.ServerSetting;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.view.ShadowLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ReflectOtherReasonActivity extends Activity {
	private Context context = null;
	private EditText edit_other_reason = null;
	private ShadowLayout saveOtherReason = null;
	/**
	 * Written only by editCheck: true just for non-empty text that matches LABEL_PATTERN. The save
	 * listener reads it right after calling editCheck.
	 */
	private Boolean savable = false;
	/**
	 * getStringExtra returns null when the extra is absent; the value is sent unchanged as the
	 * "qid" field.
	 */
	private String titleID = null;
	private webTaskForReflect asyncWebForReflect = null;
	private String reflectUrl = "http://www.app.example/question_feedback/question_feedback.json/";
	private ImageButton goBack;
	private TextView titleText;
	/**
	 * The whole text must be one or more ASCII letters, digits, CJK ideographs in U+4E00–U+9FA5 or
	 * whitespace characters; any punctuation mark or emoji makes the match fail.
	 */
	private static final String LABEL_PATTERN = "^[A-Za-z0-9\u4e00-\u9fa5\\s]+$";
	private TextView text_count;
	private static final int MAX_COUNT = 50;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);// 使用自定义标题栏
		setContentView(R.layout.activity_reflect_other_reason);// 设置界面布局
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.action_bar_common);// 设置自定义标题栏布局
		context = this;// 获取应用上下文
		titleText = (TextView) findViewById(R.id.tv_action_bar_title);
		titleText.setText("题目反馈");
		goBack = (ImageButton) findViewById(R.id.ib_action_bar_back);
		goBack.setOnClickListener(new GoBackClickListener());
		titleID = this.getIntent().getStringExtra("titleID");// 获取上一个界面传递来的题号
		edit_other_reason = (EditText) findViewById(R.id.edit_other_reason);// 输入内容
		text_count = (TextView)findViewById(R.id.text_count);
		saveOtherReason = (ShadowLayout) findViewById(R.id.saveOtherReason);// 保存
		edit_other_reason.addTextChangedListener(mTextWatcher);//设置最大字符长度
		// Puts the cursor at the end; setLeftCount then fills the label, which reads 50 for empty
		// text.
		edit_other_reason.setSelection(edit_other_reason.length());
		setLeftCount();
		saveOtherReason.setOnClickListener(new textSaveListener());
		
	}
	
	
	
	private TextWatcher mTextWatcher = new TextWatcher() {  
		private int editStart ;  
		private int editEnd ;  
		public void onTextChanged(CharSequence s, int start, int before,  
		                     int count) {  
		}  

		public void beforeTextChanged(CharSequence s, int start, int count,  
		                         int after) {  
		}  

		public void afterTextChanged(Editable s) {  
		        editStart = edit_other_reason.getSelectionStart();  
		        editEnd = edit_other_reason.getSelectionEnd();          
		        // The watcher is detached while it edits and calls setText, because those changes
		        // would otherwise call afterTextChanged again from inside itself.
		        edit_other_reason.removeTextChangedListener(mTextWatcher);
		        // 超出最大字数时，从光标处向前删除多余的字符
		        while (calculateLength(s.toString()) > MAX_COUNT) {  
		                // With no selection this removes the character just before the cursor. For
		                // example, pasting to 52 characters with the cursor at 52 runs the loop
		                // twice, deleting indexes 51 and then 50, and leaves 50 characters with
		                // the cursor at 50.
		                s.delete(editStart - 1, editEnd);  
		                editStart--;  
		                editEnd--;  
		        }
		        // setText moves the cursor, so it is put back at editStart afterwards.
		        edit_other_reason.setText(s);
		        edit_other_reason.setSelection(editStart);  
		        edit_other_reason.addTextChangedListener(mTextWatcher);
		        setLeftCount();
	            // Running the check on every edit means a disallowed character raises its toast as
	            // soon as it is typed.
	            editCheck();
		}  
	};  
	private class GoBackClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	}
	private class textSaveListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			// The check runs again here so savable reflects the current text, not the last edit
			// event.
			editCheck();//反馈要求检测
			if (savable) {
				if (GPUtils.isNetworkAvailable(context)) {// 判断是否有网络
					// Order matters: index 0 goes out as "qid" and index 1 as "type" in
					// doInBackground.
					String[] subjectReflect = { "", "" };
					subjectReflect[0] = titleID;
					subjectReflect[1] = edit_other_reason.getText().toString();
					asyncWebForReflect = new webTaskForReflect();
					// 系统版本大于10时，使用线程池执行任务
					if (Build.VERSION.SDK_INT > 10) {
						asyncWebForReflect.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, subjectReflect);
					} else {
						asyncWebForReflect.execute(subjectReflect);
					}
				} else {// 如果没有网络
					Toast.makeText(context, "没有网络连接，请稍后重试。",
							Toast.LENGTH_SHORT).show();
				}// if-else
			}
		}
	}

	private class editOnFocusChangeListener implements
			OnFocusChangeListener {
		@Override
		public void onFocusChange(View arg0, boolean arg1) {
			editCheck();
			if(savable) {

			}
		}
	}
	/**
	 * 特殊字符检测
	 */
	private void editCheck() {
			//保存回复内容
			String editTemp;
			editTemp = edit_other_reason.getText().toString();
			// 检测内容
			boolean not_empty = !edit_other_reason.getText().toString()
					.equals("");
			boolean signal_bad = !Pattern.matches(LABEL_PATTERN, editTemp);
			// Non-empty text that fails the pattern clears savable and shows a toast, e.g. "abc!";
			// empty text clears it silently. Whitespace-only text matches, so it counts as
			// savable.
			if (not_empty & signal_bad) {
				savable = false;
				GPUtils.toast(context, "请输入符合中英文、数字和空格格式的字符！");
			} else if (edit_other_reason.getText().toString().equals("")) {
				savable = false;
			} else {
				savable = true;
			}
	}
	

	 /** 计算输入内容的字数，每个字符计为一个字
	 * 
	 * @param text
	 * @return
	 */  
	private long calculateLength(CharSequence text) {  
	        // Every UTF-16 char counts as one, so the result equals text.length(). A character
	        // outside the BMP counts as two.
	        double len = 0;  
	        for (int i = 0; i < text.length(); i++) {  
	                int tmp = (int) text.charAt(i);  
	                        len++;  

	        }  
	        return Math.round(len);  
	}  
	//计算   还能输入   字数的方法
	private void setLeftCount() {  
	        // The count is MAX_COUNT minus the current length, e.g. 12 characters give "还可以输入38字".
	        text_count.setText("还可以输入" + String.valueOf((MAX_COUNT - getInputCount())) + "字");  
	}  
	private long getInputCount() {  //计算输入内容的字数
	        return calculateLength(edit_other_reason.getText().toString());  
	}  
	
	
	/*** 与后台交互Task，提交反馈给后台
	 */
	private class webTaskForReflect extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {// 在子线程当中，执行耗时操作
			// Kept when either caught exception occurs, so onPostExecute then receives this
			// message.
			String serverResp = "未获得数据，请稍候重试…";
			ArrayList<NameValuePair> paramsToPass = new ArrayList<NameValuePair>();
			paramsToPass.add(new BasicNameValuePair("qid", params[0]));
			paramsToPass.add(new BasicNameValuePair("type", params[1]));

			HttpClient httpClient = new DefaultHttpClient();// 创建http的client
			try {
				// The form body is encoded as UTF-8 so the Chinese text reaches the server intact.
				HttpPost postReq = new HttpPost(ServerSetting.url(reflectUrl));// 创建http的post请求对象
				postReq.setEntity(new UrlEncodedFormEntity(paramsToPass,
						HTTP.UTF_8));// 设置请求的参数
				HttpResponse response = httpClient.execute(postReq);

				// Replies with status 200 and 403 are handled the same way: the body is read as
				// JSON and reduced to its "status" string.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {// 如果网页访问成功，获得网页内容
					serverResp = EntityUtils.toString(response.getEntity());

					// 把返回的服务器信息字符串解析成json格式
					JSONObject jsonArrayAct;
					try {
						jsonArrayAct = new JSONObject(serverResp);
						// getString throws JSONException when the key is missing or the body is
						// not JSON, which leads to the server-error message.
						serverResp = jsonArrayAct.getString("status");
					} catch (JSONException e) {
						e.printStackTrace();
						serverResp = "服务器端错误";
					}
				} else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_FORBIDDEN) {
					serverResp = EntityUtils.toString(response.getEntity());
					JSONObject jsonArrayAct;
					try {
						jsonArrayAct = new JSONObject(serverResp);
						serverResp = jsonArrayAct.getString("status");
					} catch (JSONException e) {
						e.printStackTrace();
						serverResp = "服务器端错误";
					}
				} else {
					// Any other status code, e.g. 404 or 500, yields this message without reading
					// the body.
					serverResp = "网络连接错误";
				}

			} catch (ClientProtocolException e) {
				Log.d("protocolException", String.valueOf(e.getMessage()));
			} catch (IOException e) {
				Log.d("IOException", String.valueOf(e.getMessage()));
			} finally {
				// A new client is created for each task, so its connections are shut down here on
				// success and on failure.
				httpClient.getConnectionManager().shutdown();
			}

			return serverResp;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Both branches show the same toast, whatever result holds. The activity then finishes
			// in every case.
			if(result.equalsIgnoreCase("success")){
				Toast.makeText(context, "反馈提交成功，我们将尽快处理！", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(context, "反馈提交成功，我们将尽快处理！", Toast.LENGTH_SHORT).show();
			}
			finish();
		}
	}
}

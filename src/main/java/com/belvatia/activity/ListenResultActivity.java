/*
 * Shows the score sheet after a dictation: it reads the per-word correctness array, the word list,
 * the unit and the lesson from the launching intent, counts correct answers, fills a header with
 * the percentage score and the right and wrong counts, and lists each word through
 * ListenResultAdapter. At the end of onCreate it posts grade, edition, unit and lesson as a
 * multipart form to a statistics endpoint on a background AsyncTask, but only while a network is
 * connected. onResume reports the page, the score and the wrong count to Umeng analytics events.
 */
package com.belvatia.activity;

import com.belvatia.activity.config.ServerSetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.adapter.ListenResultAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ListenResultActivity extends Activity {

	/*
	 * 上传听写统计的地址及服务器返回的数据
	 */
	private JSONObject jObject;
	/**
	 * Passed through ServerSetting.url before each request.
	 */
	private static String upPATH = "http://www.dictation.example/dictation/dictation_count.json";

	// 页面显示部分
	private Context context = null;
	private ImageButton back_button = null;
	private TextView titletv = null;
	private ListView listenResultlv = null;
	private ListenResultAdapter madapter;
	// 听写的词及其是否写对
	private String[] currentWords = null;
	/**
	 * Parallel to currentWords: entry i tells whether word i was written correctly.
	 */
	private boolean[] isCorrected = null;

	private String version = null;
	private String grade = null;
	private String unit = null;
	private String text = null;

	/*
	 * 当前界面数据所需要控件
	 */
	private View listen_score_header_view = null;
	public TextView tv_listen_result_rig;
	public TextView tv_listen_result_randw2;
	public TextView tv_listen_result_randw5;
	private String rigrate;

	// 正确数量和总数
	private int rightnum = 0;
	/**
	 * Total number of words dictated, taken from the length of the correctness array.
	 */
	private int ResultNum = 0;

	private TaskForUpLoad taskForUpLoad = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_listen_result);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.action_bar_common);
		context = this;

		back_button = (ImageButton) findViewById(R.id.ib_action_bar_back);
		back_button.setOnClickListener(BackButtonListener);

		titletv = (TextView) findViewById(R.id.tv_action_bar_title);

		titletv.setText("成绩单");

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The score, the word list and the upload fields all come from these extras.
		isCorrected = extras.getBooleanArray("totalResult");
		currentWords = extras.getStringArray("words");
		unit = extras.getString("unit");
		text = extras.getString("text");

		// 错题本：提示写对的词会被删去
		if (text.equalsIgnoreCase("错题本")) {
			GPUtils.toast(context, "写对的词将自动从错题本中删去");
		}

		// 年级加学期
		if (GPUtils.grade.equals("学龄前")) {
			grade = GPUtils.grade;
		} else if (GPUtils.term == null || GPUtils.term.length() == 0) {
			grade = GPUtils.grade + "上";
		} else {
			grade = GPUtils.grade + GPUtils.term.substring(0, 1);
		}

		// 判断版本
		if (GPUtils.versionChinese.equals("北师大版")) {
			version = GPUtils.versionChinese;
		} else {
			version = "人教版";
		}

		ResultNum = isCorrected.length;
		for (int i = 0; i < isCorrected.length; i++) {
			if (isCorrected[i]) {
				rightnum++;
			}
		}

		// 取正确率
		rigrate = (Math.round((rightnum * 100) / ResultNum)) + "";

		listenResultlv = (ListView) findViewById(R.id.listen_result_list);
		listen_score_header_view = getLayoutInflater().inflate(
				R.layout.listen_result_record, null);

		tv_listen_result_rig = (TextView) listen_score_header_view
				.findViewById(R.id.tv_listen_result_rig);
		tv_listen_result_randw2 = (TextView) listen_score_header_view
				.findViewById(R.id.tv_listen_result_randw2);
		tv_listen_result_randw5 = (TextView) listen_score_header_view
				.findViewById(R.id.tv_listen_result_randw5);

		/**
		 * 显示正确率
		 */
		tv_listen_result_rig.setText(rigrate + "分");
		tv_listen_result_randw2.setText(rightnum + "");
		tv_listen_result_randw5.setText((ResultNum - rightnum) + "");

		// Added with isSelectable false, so taps on the score summary are not treated as list item
		// clicks.
		listenResultlv.addHeaderView(listen_score_header_view, null, false);

		madapter = new ListenResultAdapter(context, currentWords, isCorrected);
		listenResultlv.setAdapter(madapter);

		// Runs last, after grade and version have been derived above.
		UpLoad(grade, version, unit, text);
	}

	private View.OnClickListener BackButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	/**
	 * Runs on every resume, so coming back to this screen reports the score again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ListenResultActivity");
		MobclickAgent.onResume(this);

		// 统计页面
		MobclickAgent.onEvent(context, "DictationResult");

		Map<String, String> dictationScoreMap = new HashMap<String, String>();

		// 听写正确的百分比
		dictationScoreMap.put("dic_rightrate", rigrate);
		// 错词数量
		String wrongnum = (ResultNum - rightnum) + "";
		dictationScoreMap.put("dic_wrongnum", wrongnum);

		MobclickAgent.onEvent(context, "dic_result", dictationScoreMap);
	}

	/*
	 * 有网络时上传本次听写的年级、版本、单元和课文
	 */
	public void UpLoad(String grade, String version, String unit, String text) {
		// doInBackground reads grade, version, unit and text by these indexes, so the order must
		// match.
		String[] params = { "", "", "", "" };
		params[0] = grade; // 年级
		params[1] = version; // 版本
		params[2] = unit; // 单元
		params[3] = text; // 课文

		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// With no connected network nothing is sent and no retry is scheduled.
		if (networkInfo != null && networkInfo.isConnected()) {
			if (taskForUpLoad == null) {
				taskForUpLoad = new TaskForUpLoad();
			}
			// Above API level 10 the upload runs on the shared thread pool instead of the default
			// executor.
			if (Build.VERSION.SDK_INT > 10) {
				taskForUpLoad.executeOnExecutor(
						TaskForUpLoad.THREAD_POOL_EXECUTOR, params);
			} else {
				taskForUpLoad.execute(params);
			}

		}
	}

	private class TaskForUpLoad extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(String... params) {
			// 接住参数
			String grade = params[0];
			String version = params[1];
			String unit = params[2];
			String text = params[3];

			// The first client only supplies parameters and a connection manager; the request goes
			// through a second client built from them, and the shared manager is shut down in
			// finally.
			HttpClient httpClient = new DefaultHttpClient();
			HttpParams httpParams = httpClient.getParams();
			// 设置连接超时和 Socket 超时
			// 连接时间:
			HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
			// 数据传输时间:
			HttpConnectionParams.setSoTimeout(httpParams, 60 * 1000);
			HttpClient httpClientWithManager = new DefaultHttpClient(
					httpClient.getConnectionManager(), httpParams);

			// Default result, returned unchanged when a protocol or IO exception is caught.
			String serverResp = "未获得数据，请稍候重试…";

			try {
				HttpPost postReq = new HttpPost(ServerSetting.url(upPATH));

				MultipartEntity mpEntity = new MultipartEntity(); // multipart 表单
				ContentBody cbVersion = new StringBody(version,
						Charset.forName("UTF-8"));
				ContentBody cbGrade = new StringBody(grade,
						Charset.forName("UTF-8"));
				ContentBody cbUnit = new StringBody(unit,
						Charset.forName("UTF-8"));
				ContentBody cbText = new StringBody(text,
						Charset.forName("UTF-8"));

				// 表单字段名要与服务器端一致
				mpEntity.addPart("grade", cbGrade); // 添加提交给后台的数据，一个 ContentBody 相当于一个 key-value 。
				mpEntity.addPart("version", cbVersion);
				mpEntity.addPart("unit", cbUnit);
				// The lesson title is sent under the field name lesson.
				mpEntity.addPart("lesson", cbText);

				postReq.setEntity(mpEntity); // 上传数据

				HttpResponse response = httpClientWithManager.execute(postReq);
				/* 请求结束，返回状态码 */
				int sCode = response.getStatusLine().getStatusCode();

				// 200 and 403 are handled alike: the body is parsed as JSON and its status string
				// becomes the result; an unparseable body gives 服务器端错误, and any other code gives
				// 网络连接错误.
				if (sCode == HttpStatus.SC_OK) {
					serverResp = EntityUtils.toString(response.getEntity());

					try {
						jObject = new JSONObject(serverResp);
						serverResp = jObject.getString("status");
					} catch (JSONException e1) {
						e1.printStackTrace();
						serverResp = "服务器端错误";
					}

				} else if (sCode == HttpStatus.SC_FORBIDDEN) {
					serverResp = EntityUtils.toString(response.getEntity());

					try {
						jObject = new JSONObject(serverResp);
						serverResp = jObject.getString("status");
					} catch (JSONException e1) {
						e1.printStackTrace();
						serverResp = "服务器端错误";
					}

				} else {
					serverResp = "网络连接错误";
				}
			} catch (ClientProtocolException e) {
				// 不处理
			} catch (IOException e) {
				// 不处理
			} finally {
				httpClient.getConnectionManager().shutdown();
			}

			return serverResp;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result.equalsIgnoreCase("success")) {
			}
		}

	}

}

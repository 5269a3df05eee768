/*
 * Builds a knowledge-point screen for the current grade, with grids of math and Chinese topics,
 * English topics from the third grade up, and up to four recently wrong topics read from the local
 * KP table. Tapping a topic either opens a confirm dialog or starts practice at once, depending on
 * a saved preference that a button inside that dialog toggles. startSimilarExcise collects
 * already-seen question ids from the local database and runs webTaskForSimilar. That task posts
 * form fields to one of two endpoints, parses the returned questions into Content objects and
 * records new ids locally. It then fills ShowWrongActivity.Similar and opens ShowWrongActivity.
 * The field requestType is shared state: it is set before the task starts and read both when
 * choosing the endpoint and when choosing the extras.
 */
package com.belvatia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.belvatia.activity.config.ServerSetting;
import com.belvatia.GPSqlite.HJZ_SQLiteOpenHelper;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.VolleyResponseModel.Content;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyPointActivity extends Activity
{

	private TextView action_bar_tv_title, recentlywrong_textview,
			englishTextView;// 标题
	private GridView mathGridView, chineseGridView, recenwrongGridView,
			englishGridView;

	/**
	 * Four slots, one per recent-wrong grid cell; slot i holds the subject of the i-th entry of
	 * rencwrong_list and is filled by getLastKnowledgePointStr. It is static, so every instance of
	 * this activity shares it.
	 */
	private static String[] recentWrongSubject = new String[4];
	private RelativeLayout rlSmartslide;
	private LinearLayout llSmart;
	private ImageButton wrongbackbn;
	/**
	 * Label of the topic most recently tapped in any grid.
	 */
	private String specialString;
	/**
	 * The latest request task, kept so that onCancelListener can cancel it when the progress
	 * dialog is dismissed with the back key.
	 */
	private webTaskForSimilar asyncWebForSimilar = null;
	/**
	 * Overwritten on every doInBackground run according to requestType, so this initial value only
	 * matters before the first request.
	 */
	private String PATH = "http://www.studyhelper.example/inc_qu_upload/inc_qu_upload.json"; // 练习
	private ProgressDialog progressDialog = null;
	private Dialog dialog;
	/**
	 * Counts taps on the dialog's choose button for the lifetime of this activity; the parity of
	 * the count decides the new preference value.
	 */
	private int click_count;
	/**
	 * When true, a confirm dialog is shown before practice starts. It is loaded from preferences
	 * in onCreate with a default of true and changed by the choose button.
	 */
	private Boolean isSpecialDialog;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	/**
	 * Rows for the recent-wrong grid, each map holding one "renwrong_item" key; cleared and
	 * rebuilt by getLastKnowledgePointStr on every resume.
	 */
	List<HashMap<String, Object>> rencwrong_list = new ArrayList<HashMap<String, Object>>();

	/**
	 * Either "smart" for the smart slide or a subject label; startSimilarExcise sets it before the
	 * task starts, and the task reads it in two places.
	 */
	private String requestType = "";
	private HJZ_SQLiteOpenHelper hjzOpenHelper;
	private Context context;
	/**
	 * Reused analytics parameter map; each tap overwrites its single "whichButton" entry before
	 * the event is sent.
	 */
	HashMap<String, String> specialExiciseLablesMap = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and setFeatureInt must
		// follow it, or the action bar layout is not applied.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_key_point);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.action_bar_common);
		wrongbackbn = (ImageButton) findViewById(R.id.ib_action_bar_back);
		wrongbackbn.setOnClickListener(wrongbackListener);
		this.action_bar_tv_title = (TextView) findViewById(R.id.tv_action_bar_title);
		// The grade comes from the shared GPUtils.grade, the same value that initialGridViewLayout
		// and the request use.
		this.action_bar_tv_title.setText("知识点(" + GPUtils.grade + ")");

		// 弹出框实例化
		progressDialog = new ProgressDialog(this);
		// 实例化控件
		mathGridView = (GridView) findViewById(R.id.math_gridview);
		chineseGridView = (GridView) findViewById(R.id.chinese_gridview);
		recenwrongGridView = (GridView) findViewById(R.id.recentlywrong_gridview);
		englishGridView = (GridView) findViewById(R.id.english_gridview);

		recentlywrong_textview = (TextView) findViewById(R.id.recentlywrong_textview);
		englishTextView = (TextView) findViewById(R.id.english_textview);

		rlSmartslide = (RelativeLayout) findViewById(R.id.rl_smart_slide);
		rlSmartslide.setOnClickListener(new SmartSlideListener());

		llSmart = (LinearLayout) findViewById(R.id.ll_smart);

		// Singleton helper; it is closed in onDestroy and again after a successful request.
		hjzOpenHelper = HJZ_SQLiteOpenHelper.getInstance(this);
		preferences = getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		// Defaults to true, so the confirm dialog appears until the user turns it off.
		isSpecialDialog = preferences.getBoolean("isSpecialDialog", true);
		editor = preferences.edit();

		context = this;

		// Only listeners are attached here; the grid contents are filled in onResume.
		mathGridView.setOnItemClickListener(mathItemListener);
		chineseGridView.setOnItemClickListener(chineseItemListener);
		recenwrongGridView.setOnItemClickListener(recenwrongItemListener);
		englishGridView.setOnItemClickListener(englishtItemListener);
	}

	// 返回按钮
	private OnClickListener wrongbackListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			finish();
		}
	};

	@Override
	protected void onResume()
	{
		super.onResume();
		// Rebuilding on every resume picks up a changed grade and any knowledge points recorded
		// while another screen was open.
		initialGridViewLayout(GPUtils.grade);

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (hjzOpenHelper != null)
		{
			hjzOpenHelper.closeDB();
		}
		// Dismissing here keeps the progress dialog's window from outliving the activity.
		progressDialog.dismiss();
	}

	private OnItemClickListener recenwrongItemListener = new OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id)
		{
			// The analytics event is tagged with which grid the tap came from.
			specialExiciseLablesMap.put("whichButton",
					"recentwrongexcise_from_special");
			MobclickAgent.onEvent(context, "special_exicise_lables",
					specialExiciseLablesMap);
			HashMap<String, Object> item;
			// SimpleAdapter returns the row map from rencwrong_list, so the cast holds.
			item = (HashMap<String, Object>) parent.getItemAtPosition(position);
			specialString = item.get("renwrong_item").toString();

			// The subject is taken from recentWrongSubject at the same position, which relies on
			// that array and rencwrong_list having been filled in the same order.
			if (isSpecialDialog)
				showSpecialDialog(recentWrongSubject[position], specialString);
			else
				startSimilarExcise(recentWrongSubject[position], specialString);
		}
	};

	private OnItemClickListener mathItemListener = new OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id)
		{
			specialExiciseLablesMap.put("whichButton",
					"mathexcise_from_special");
			MobclickAgent.onEvent(context, "special_exicise_lables",
					specialExiciseLablesMap);
			HashMap<String, Object> item;
			item = (HashMap<String, Object>) parent.getItemAtPosition(position);
			specialString = item.get("math_item").toString();

			if (isSpecialDialog)
				showSpecialDialog("数学", specialString);
			else
				startSimilarExcise("数学", specialString);
		}
	};

	private OnItemClickListener chineseItemListener = new OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id)
		{
			specialExiciseLablesMap.put("whichButton",
					"chineseexcise_from_special");
			MobclickAgent.onEvent(context, "special_exicise_lables",
					specialExiciseLablesMap);
			HashMap<String, Object> item;
			item = (HashMap<String, Object>) parent.getItemAtPosition(position);
			specialString = item.get("chinese_item").toString();

			if (isSpecialDialog)
				showSpecialDialog("语文", specialString);
			else
				startSimilarExcise("语文", specialString);
		}
	};

	private OnItemClickListener englishtItemListener = new OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id)
		{
			// Unlike the other three grids, this one sends no analytics event.
			HashMap<String, Object> item;
			item = (HashMap<String, Object>) parent.getItemAtPosition(position);
			specialString = item.get("english_item").toString();

			if (isSpecialDialog)
				showSpecialDialog("英语", specialString);
			else
				startSimilarExcise("英语", specialString);
		}
	};

	private OnCancelListener onCancelListener = new OnCancelListener()
	{
		@Override
		public void onCancel(DialogInterface dialog)
		{
			// Runs when the progress dialog is cancelled, which onPreExecute limits to the back
			// key. It interrupts the running task, and onCancelled then dismisses the dialog.
			if (asyncWebForSimilar != null)
			{
				if (!asyncWebForSimilar.isCancelled())
				{
					asyncWebForSimilar.cancel(true);
					asyncWebForSimilar.cancel(true);
				}
			}

		}
	};

	private void showSpecialDialog(String subject, String specialString)
	{

		// A new dialog is built on each call and stored in the field dialog so that
		// ok_buttonListener can close it.
		dialog = new Dialog(context, R.style.dialog_smart);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.smart_msg_dialogue, null);
		dialog.setContentView(convertView);

		TextView smart_msg = (TextView) convertView
				.findViewById(R.id.smart_msg);
		final ImageButton choose_button = (ImageButton) convertView
				.findViewById(R.id.choose_button);
		smart_msg.setText("将强化训练“" + specialString.replace("", "") + "”题目");
		Button ok_button = (Button) convertView.findViewById(R.id.ok_button);

		Window dialogWindow = dialog.getWindow();
		LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		// The dialog width is the display width minus 100 pixels; for example, a 1080-pixel-wide
		// display gives a 980-pixel dialog.
		lp.width = d.getWidth() - 100;
		dialogWindow.setAttributes(lp);
		dialog.show();

		choose_button.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// An odd count turns the dialog off and an even count turns it back on. For
				// example, the first tap (count 1) disables it and the second tap (count 2)
				// re-enables it. Because the count is never reset, parity carries over between
				// dialogs in the same activity.
				click_count++;
				if (click_count % 2 != 0)
				{
					isSpecialDialog = false;
					choose_button.setImageDrawable(getResources().getDrawable(
							R.drawable.smart_choose));
					editor.putBoolean("isSpecialDialog", false);
				}

				else
				{
					isSpecialDialog = true;
					choose_button.setImageDrawable(getResources().getDrawable(
							R.drawable.smart_unchoose));
					editor.putBoolean("isSpecialDialog", true);

				}
				// commit writes the preference synchronously, so the choice survives even if the
				// activity is closed right away.
				editor.commit();
			}
		});

		// The subject and label are bound now, so the OK button starts exactly the topic shown in
		// the message.
		ok_button.setOnClickListener(new ok_buttonListener(subject,
				specialString));

	}

	/**
	 * Holds its own copies of the subject and label captured when the dialog was built; later taps
	 * that change specialString do not affect it.
	 */
	private class ok_buttonListener implements View.OnClickListener
	{
		String subject;
		String specialString;

		public ok_buttonListener(String subject, String specialString)
		{
			this.subject = subject;
			this.specialString = specialString;
		}

		@Override
		public void onClick(View v)
		{
			// The dialog is cancelled before the request starts, so it does not stay on screen
			// under the progress dialog.
			dialog.cancel();
			startSimilarExcise(subject, specialString);
		}
	};

	private class SmartSlideListener implements OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			// The smart request only starts when CommonUtil.judgeVip returns true.
			if (CommonUtil.judgeVip(context, R.string.vip_message, -1))
			{
				MobclickAgent.onEvent(context, "H_E_ClickIntelligentPractice");
				requestType = "smart";
				StringBuffer string_kp = new StringBuffer();
				String smart_string_all = null;
				
				// Joins every recent-wrong point with "|"; for example, A and B give "A|B|", and
				// the trim below turns that into "A|B".
				for (int i = 0 , n = rencwrong_list.size(); i < n; i ++)
				{
					string_kp.append(rencwrong_list.get(i).get("renwrong_item") + "|");
				}
				
				// With an empty list nothing is trimmed, and smart_string_all stays null when it
				// is passed on.
				if (string_kp.toString().length() >= 1)
				{
					smart_string_all = string_kp.substring(0, string_kp.toString()
							.length() - 1);
				}
				startSimilarExcise(requestType, smart_string_all);
			}
		}

	}

	private void startSimilarExcise(String subject, String smart_string_all)
	{

		// Request arguments, in order: the knowledge point(s), the grade, the comma-joined ids of
		// questions already stored, and the subject or "smart".
		String[] titleData =
		{ "", "", "", "" };

		titleData[0] = smart_string_all;
		titleData[1] = GPUtils.grade;
		StringBuffer titleID = new StringBuffer();
		Cursor myCursor = hjzOpenHelper.select();
		int count = myCursor.getCount();
		myCursor.moveToFirst();
		// Reads the titleid column of every stored row; for example, rows 12 and 15 build "12,15,"
		// and the trim below yields "12,15".
		if (myCursor.moveToFirst())
		{
			for (int i = 0; i < count; i++)
			{
				String id1 = myCursor.getString(myCursor
						.getColumnIndex("titleid"));
				titleID.append(id1 + ",");
				myCursor.moveToNext();
			}
		}
		if (myCursor != null)
		{
			myCursor.close();
		}

		if (titleID.toString().length() >= 1)
		{
			String title = titleID.substring(0,
					titleID.toString().length() - 1);
			titleData[2] = title;
		}
		else
		{
			// With no stored rows, an empty id list is sent.
			titleData[2] = "";
		}

		titleData[3] = subject;
		// Must be set before the task runs, because doInBackground picks the endpoint from this
		// field and onPostExecute picks the extras from it.
		requestType = subject;

		asyncWebForSimilar = new webTaskForSimilar();

		// The thread pool executor lets this task run in parallel instead of queueing behind other
		// tasks on the serial executor.
		asyncWebForSimilar.executeOnExecutor(
				webTaskForSimilar.THREAD_POOL_EXECUTOR, titleData);
	}

	/**
	 * Takes the four-element array from startSimilarExcise and returns a status string; only
	 * "success" (in any letter case) leads to the practice screen.
	 */
	private class webTaskForSimilar extends AsyncTask<String, String, String>
	{

		JSONArray titleArray;
		/**
		 * Built fresh in onPreExecute, filled on the background thread and read in onPostExecute.
		 */
		private ArrayList<Content> SimilarTemp = null;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			SimilarTemp = new ArrayList<Content>();
			// 弹框显示
			progressDialog.setOnCancelListener(onCancelListener);
			// The dialog can be cancelled with the back key, which goes to onCancelListener, but
			// not by touching outside it.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("请稍候…");
			progressDialog.show();

		}

		@Override
		protected void onProgressUpdate(String... values)
		{
			// Swaps the waiting message for a slow-network notice.
			progressDialog.setMessage("网速较慢，请稍候…");
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
			progressDialog.dismiss();
		}

		@Override
		protected String doInBackground(String... params)
		{

			// 服务器参数
			List<BasicNameValuePair> paramsToPass = new ArrayList<BasicNameValuePair>();
			paramsToPass.add(new BasicNameValuePair("knowl_point", params[0]));// 知识点
			paramsToPass.add(new BasicNameValuePair("grade", params[1]));// grade
			paramsToPass.add(new BasicNameValuePair("finished_id", params[2]));// finished_id
			// The subject field is left out for smart requests, which can span several subjects.
			if(!StringUtils.isEquals("smart", params[3])){
				paramsToPass.add(new BasicNameValuePair("subject", params[3]));// subject
			}
			

			URLEncodedUtils.format(paramsToPass, "UTF-8");
			// This default is returned when a protocol or I/O exception is caught; because it is
			// not "success", onPostExecute shows the failure toast.
			String serverResp = "未获得数据，请稍候重试…"; // 服务器表示，传递回的数据

			HttpClient httpClient = new DefaultHttpClient();
			try
			{

				// The endpoint is chosen from the field requestType, which startSimilarExcise set
				// to the same value as params[3].
				if (StringUtils.isEquals("smart", requestType))
				{
					PATH = "http://www.studyhelper.example/qu_advise/qu_advise.json";

				}
				else
				{
					PATH = "http://www.studyhelper.example/inc_qu_upload/inc_qu_upload.json";
				}

				HttpPost postReq = new HttpPost(ServerSetting.url(PATH));
				postReq.setEntity(new UrlEncodedFormEntity(paramsToPass,
						"UTF-8"));

				HttpResponse response = httpClient.execute(postReq);

				// Only a 200 response is parsed for questions; 403 returns just the server's
				// status, and any other code returns a network error text.
				if (response.getStatusLine().getStatusCode() == 200)
				{
					// 拿到返回数据
					serverResp = EntityUtils.toString(response.getEntity());

					try
					{
						JSONObject jObject = new JSONObject(serverResp);

						// serverResp now holds the status; it is replaced with "success" below
						// only after all items have been parsed.
						serverResp = jObject.getString("status");
						// 服务器操作成功
						if (!serverResp.matches("fail"))
						{

							titleArray = jObject.getJSONArray("data");

							for (int i = 0; i < titleArray.length(); i++)
							{
								JSONObject obj = (JSONObject) titleArray.get(i);
								Content myContent = new Content();
								JSONObject fieldJObject = obj
										.getJSONObject("fields");
								myContent.titleStem = fieldJObject
										.getString("stem");
								myContent.titleAnalysis = fieldJObject
										.getString("analysis");
								myContent.titleResult = fieldJObject
										.getString("answer");

								JSONObject questionJObject = fieldJObject
										.getJSONObject("question");

								myContent.titleId = questionJObject
										.getString("qid");
								myContent.keyPoint = questionJObject
										.getString("knowl_point");
								myContent.titleType = questionJObject
										.getString("type");

								// The subtype is read only for types other than single_choice.
								if (!myContent.titleType
										.equals("single_choice"))
								{
									myContent.subtype = fieldJObject
											.getInt("subtype");
								}

								myContent.subject = questionJObject
										.getString("subject");
								myContent.correctCount = questionJObject
										.getString("correct_count");
								myContent.incorrectCount = questionJObject
										.getString("incorrect_count");

								// Each fetched question is marked as new and not yet answered.
								myContent.contentType = "new";
								myContent.ResultType = "undo";

								// The four options are read only for single-choice questions.
								if (myContent.titleType
										.equals("single_choice"))
								{
									myContent.titleAOption = fieldJObject
											.getString("option_a");
									myContent.titleBOption = fieldJObject
											.getString("option_b");
									myContent.titleCOption = fieldJObject
											.getString("option_c");
									myContent.titleDOption = fieldJObject
											.getString("option_d");
								}
								SimilarTemp.add(myContent);
							}
							serverResp = "success";
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						serverResp = "服务器端错误";
					}

				}
				else if (response.getStatusLine().getStatusCode() == 403)
				{
					serverResp = EntityUtils.toString(response.getEntity());
					try
					{
						JSONObject jObject = new JSONObject(serverResp);
						// The returned status is passed through unchanged; it opens the practice
						// screen only if it equals "success".
						serverResp = jObject.getString("status");

					}
					catch (JSONException e)
					{
						e.printStackTrace();
						serverResp = "服务器端错误";
					}

				}
				else
				{
					serverResp = "网络连接错误";
				}

			}
			catch (ClientProtocolException e)
			{
				Log.d("protocolException", String.valueOf(e.getMessage()));

			}
			catch (IOException e)
			{
				Log.d("IOException", String.valueOf(e.getMessage()));
			}
			finally
			{
				// The connection manager is shut down on every path, including after a caught
				// exception.
				httpClient.getConnectionManager().shutdown();
			}

			return serverResp;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			try
			{
				// Dismissal errors are swallowed so that the result is still handled, for example
				// when the dialog's window is already gone.
				progressDialog.dismiss();
			}
			catch (Exception e)
			{
			}

			if (result.equalsIgnoreCase("success"))
			{

				// Similar is a shared static list on ShowWrongActivity; it is cleared first so
				// that only this batch is shown.
				ShowWrongActivity.Similar.clear();
				Cursor cursor = null;
				StringBuilder titleBuilder = new StringBuilder();

				for (int i = 0; i < SimilarTemp.size(); i++)
				{
					ShowWrongActivity.Similar.add(SimilarTemp.get(i));
					// The ids are joined with "_", and the trailing "_" is trimmed later; for
					// example, ids 7 and 9 give "7_9".
					titleBuilder.append(SimilarTemp.get(i).titleId + "_");

					// The previous iteration's cursor is closed before the variable is reused.
					if (cursor != null)
					{
						cursor.close();
					}
					try
					{
						cursor = hjzOpenHelper.select(SimilarTemp.get(i).titleId);
					}
					catch (Exception e)
					{

					}

					// 只有第一次遇到题目id时候才进数据库
					if (!cursor.moveToFirst())
					{
						ContentValues cv = new ContentValues();
						cv.put(HJZ_SQLiteOpenHelper.ID,
								SimilarTemp.get(i).titleId);
						cv.put(HJZ_SQLiteOpenHelper.childid, GPUtils.childId);
						hjzOpenHelper.inSert(HJZ_SQLiteOpenHelper.TABLE_NAME,
								cv);
					}
				}

				if (cursor != null)
				{
					cursor.close();
				}

				// A success status with an empty data array still ends in the failure toast.
				if (SimilarTemp.size() != 0)
				{
					Intent intent = new Intent(KeyPointActivity.this,
							ShowWrongActivity.class);
					Bundle mBundle = new Bundle();

					if (titleBuilder.toString().length() > 0)
					{
						mBundle.putString(
								"shareTitleID",
								titleBuilder.toString().substring(
										0,
										titleBuilder.toString().length() - 1));
					}

					mBundle.putString("flag", "similar");

					// requestType, set from the subject in startSimilarExcise, decides both the
					// endpoint and the source/request extras.
					if (StringUtils.isEquals("smart", requestType))
					{
						mBundle.putString("source", "smart");
						mBundle.putString("request", "smart");
					}
					else
					{
						mBundle.putString("source", "special");
						mBundle.putString("request", "special");
					}

					// The practice screen opens at the first question of the batch.
					mBundle.putInt("position", 0);
					intent.putExtras(mBundle);
					startActivity(intent);
				}
				else
				{
					Toast.makeText(KeyPointActivity.this, "fail!",
							Toast.LENGTH_SHORT).show();
				}

				// The helper's database is closed after a successful request, as it also is in
				// onDestroy.
				if (hjzOpenHelper != null)
				{
					hjzOpenHelper.closeDB();
				}

			}
			else
			{
				Toast.makeText(KeyPointActivity.this, "fail!",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Fills the grids for the given grade. The math list depends on both GPUtils.versionMath and
	 * the grade, Chinese has one list for the three youngest grade labels and another for all the
	 * rest, and English is set only for grades three to six and labels ending in the junior-high
	 * label.
	 */
	@SuppressWarnings("deprecation")
	private void initialGridViewLayout(String child_grade)
	{

		String[] arrText_math = null;
		String[] arrText_english = null;

		// When versionMath equals this edition label, the first set of math lists is used;
		// otherwise the second set is used.
		if (TextUtils.equals(GPUtils.versionMath, "北师大版"))
		{

			if (child_grade.equalsIgnoreCase("学龄前")
					|| child_grade.equalsIgnoreCase("一年级"))
			{
				arrText_math = new String[] 
				{ "数数", "加法", "减法", "比较", "分类", "位置顺序",
						"认识图形", "认识时钟", "观察物体", "益智题" };
			}
			else if (child_grade.equalsIgnoreCase("二年级"))
			{
				arrText_math = new String[] 
				{ "百内加减", "购物", "乘法", "图形运动", "除法", "长度单位", "位置方向",
						"万内数", "认识图形", "时分秒", "调查记录", "搭配", "推理", "益智题" };
			}
			else if (child_grade.equalsIgnoreCase("三年级"))
			{
				arrText_math = new String[] 
				{ "乘法", "除法", "观察物体", "克和千克", "周长", "年月日",
						"可能性", "图形运动", "面积", "认识分数", "统计", "认识小数",
						"混合运算", "集合", "搭配", "数据整理", "益智题" };
			}
			else if (child_grade.equalsIgnoreCase("四年级"))
			{
				arrText_math = new String[] 
				{ "认识大数", "线与角", "乘法", "可能性", "运算律", "除法",
						"位置方向", "负数", "统计", "认识小数", "小数加减", "认识图形",
						"小数乘法", "观察物体", "小数除法", "方程", "鸡兔同笼",
						"数据分析", "优化", "益智题" };
			}
			else if (child_grade.equalsIgnoreCase("五年级"))
			{
				arrText_math = new String[] 
				{ "倍数因数", "图形面积", "认识分数", "分数加减", "可能性",
						"分数乘法", "长正方体", "分数除法", "混合运算", "百分数", "统计",
						"图形运动", "植树问题", "观察物体", "找次品", "数据分析",
						"益智题 " };
			}
			else if (child_grade.equalsIgnoreCase("六年级")
					|| child_grade.equalsIgnoreCase("初中"))
			{
				arrText_math = new String[] 
				{ "圆", "百分数", "数据处理", "分数运算", "比例", "统计",
						"观察物体", "圆柱圆锥", "数与代数", "图形几何", "概率",
						"数学思考", "综合实践", "数与形", "鸽巢问题", "益智题" };
			}

		}
		else
		{
			// A grade label that matches no branch leaves arrText_math null, so the math grid gets
			// an empty list.
			if (child_grade.equalsIgnoreCase("学龄前")
					|| child_grade.equalsIgnoreCase("一年级"))
			{
				arrText_math = new String[] 
				{ "数数", "位置顺序", "加法", "减法", "认识图形",
						"认识时钟", "分类", "人民币", "找规律", "益智题" };
			}
			else if (child_grade.equalsIgnoreCase("二年级"))
			{
				arrText_math = new String[] 
				{ "长度单位", "百内加减", "角", "乘法", "观察物体", "时分秒", "数据收集",
						"除法", "图形运动", "混合运算", "万内数", "克和千克", "搭配", "推理",
						"益智题" };
			}
			else if (child_grade.equalsIgnoreCase("三年级"))
			{
				arrText_math = new String[] 
				{ "时分秒", "万内加减", "测量", "倍的认识", "乘法", "长正方形",
						"分数", "位置方向", "除法", "统计", "年月日", "面积", "认识小数",
						"集合", "搭配", "数据整理", "益智题" };
			}
			else if (child_grade.equalsIgnoreCase("四年级"))
			{
				arrText_math = new String[] 
				{ "认识大数", "面积", "线与角", "乘法", "四边形", "除法",
						"混合运算", "位置方向", "认识小数", "三角形", "小数加减", "统计",
						"鸡兔同笼", "数据分析", "优化", "益智题 " };
			}
			else if (child_grade.equalsIgnoreCase("五年级"))
			{
				arrText_math = new String[] 
				{ "小数乘法", "位置", "小数除法", "可能性", "方程", "多边形",
						"图形运动", "因数倍数", "长正方体", "认识分数", "分数加减", "统计",
						"植树问题", "观察物体", "找次品", "数据分析", "益智题" };
			}
			else if (child_grade.equalsIgnoreCase("六年级")
					|| child_grade.equalsIgnoreCase("初中"))
			{
				arrText_math = new String[] 
				{ "分数运算", "位置方向", "比例", "圆", "百分数", "负数",
						"圆柱圆锥", "统计", "数与代数", "图形几何", "可能性", "数学思考",
						"综合实践", "数与形", "鸽巢问题", "益智题" };
			}

		}

		String[] arrText_chinese =
		{ "错别字", "汉字结构", "多音字", "同音字", "近反义词", "多义字", "成语", "词语搭配",
				"关联词 ", "词语分类", "改写句子", "句子排列", "病句", "标点", "修辞", "诗词文史",
				"名言警句", "阅读理解", "写字", "词性", "课文背诵", "查字典", "形近字" };
		// These labels are compared case-sensitively, unlike the math checks, which use
		// equalsIgnoreCase.
		if (child_grade.equals("学龄前") || child_grade.equals("一年级")
				|| child_grade.equals("二年级"))
		{
			arrText_chinese = new String[] 
			{ "拼音", "查字典", "形近字", "错别字", "汉字结构", "近反义词", "成语",
					"词语搭配", "关联词", "词语分类", "改写句子", "句子排列", "标点",
					"诗词文史", "名言警句", "写字", "词性", "课文背诵", "阅读理解" };
		}

		if (child_grade.equals("三年级") || child_grade.equals("四年级")
				|| child_grade.equals("五年级") || child_grade.equals("六年级")
				|| child_grade.endsWith("初中"))
		{
			arrText_english = new String[] 
			{ "音标", "词汇", "句子", "语法", "英语阅读", "英语趣味" };
		}

		// Each list stores one key per row, matching the from-key of its SimpleAdapter below.
		List<HashMap<String, Object>> math_list = new ArrayList<HashMap<String, Object>>();
		List<HashMap<String, Object>> chinese_list = new ArrayList<HashMap<String, Object>>();
		List<HashMap<String, Object>> english_list = new ArrayList<HashMap<String, Object>>();

		int length;

		if (arrText_math != null)
		{
			for (int i = 0, n = arrText_math.length; i < n; i++)
			{
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("math_item", arrText_math[i]);
				math_list.add(map);
			}
		}

		if (arrText_chinese != null)
		{
			for (int i = 0, n = arrText_chinese.length; i < n; i++)
			{
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("chinese_item", arrText_chinese[i]);
				chinese_list.add(map);
			}
		}
		if (arrText_english != null)
		{
			length = arrText_english.length;
			for (int i = 0; i < length; i++)
			{
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("english_item", arrText_english[i]);
				english_list.add(map);
			}
		}

		// The recent-wrong list and recentWrongSubject must be refreshed before the adapter is
		// built from them.
		getLastKnowledgePointStr();

		SimpleAdapter adapter_recenwrong = null;

		// The smart slide is shown only when there is at least one recent-wrong point to send.
		if (rencwrong_list.size() != 0)
		{
			adapter_recenwrong = new SimpleAdapter(this, rencwrong_list,
					R.layout.wrong_keypoint_gridview_item,
					new String[] 
			{ "renwrong_item" }, new int[] 
			{ R.id.wrong_knowledgePoint });
			llSmart.setVisibility(View.VISIBLE);
		}
		else
		{
			llSmart.setVisibility(View.GONE);
		}

		SimpleAdapter adapter_math = new SimpleAdapter(this, math_list,
				R.layout.keypoint_gridview_item, new String[] 
				{ "math_item" }, new int[] 
				{ R.id.knowledgePoint });

		SimpleAdapter adapter_chinese = new SimpleAdapter(this, chinese_list,
				R.layout.keypoint_gridview_item, new String[] 
				{ "chinese_item" }, new int[] 
				{ R.id.knowledgePoint });

		SimpleAdapter adpter_english = null;
		if (arrText_english != null)
		{
			adpter_english = new SimpleAdapter(this, english_list,
					R.layout.keypoint_gridview_item, new String[] 
					{ "english_item" }, new int[] 
					{ R.id.knowledgePoint });

		}
		// When the list is empty, this grid's adapter and visibility are left as they were.
		if (rencwrong_list.size() != 0)
		{
			recenwrongGridView.setAdapter(adapter_recenwrong);
			recentlywrong_textview.setVisibility(View.VISIBLE);
			recenwrongGridView.setVisibility(View.VISIBLE);

		}

		mathGridView.setAdapter(adapter_math);
		chineseGridView.setAdapter(adapter_chinese);

		// Without an English list, the English grid and its heading keep whatever visibility they
		// already had.
		if (adpter_english != null)
		{
			englishGridView.setAdapter(adpter_english);
			englishGridView.setVisibility(View.VISIBLE);
			englishTextView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Rebuilds rencwrong_list from the KP table, reading from the last row backwards. It stops
	 * once 4 distinct knowledge points are collected or the rows run out. A repeated point is
	 * skipped, so the list holds at most 4 items. GPUtils.lastKnowledgePointStr is
	 * reset to "" on every call.
	 */
	public void getLastKnowledgePointStr()
	{

		rencwrong_list.clear();
		SQLiteDatabase db = null;

		HashSet<String> knowledgeStr = new HashSet<String>();
		hjzOpenHelper.onCreate_KP(db);
		String kgpointTemp;
		knowledgeStr.clear();
		// Cleared on each call; this method never assigns it anything else.
		GPUtils.lastKnowledgePointStr = "";

		Cursor cursor = null;
		try
		{
			cursor = hjzOpenHelper.select_KP();
			if (cursor != null)
			{
				int cursor_count = cursor.getCount();
				// Starts at the last row and steps backwards, so the points read first come from
				// the end of the table.
				cursor.moveToLast();

				for (int index = 0; index < cursor_count; index++)
				{
					if (cursor.isBeforeFirst())
						;
					else
					{
						kgpointTemp = cursor.getString(cursor
								.getColumnIndex("key_point"));
						// The slot pairs with the rencwrong_list entry added in the same pass,
						// which lets the grid position look up its subject.
						if (knowledgeStr.add(kgpointTemp))
						{
							// The index is the list size before this add, so it runs from 0 to 3
							// and stays inside the four slots.
							recentWrongSubject[rencwrong_list.size()] = cursor.getString(cursor
									.getColumnIndex("subject"));

							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("renwrong_item", kgpointTemp);
							rencwrong_list.add(map);
						}

					}
					// Stops once four distinct points are collected. For example, rows A, B, A, C,
					// D, E read backwards give A, B, C, D, and E is never read.
					if (knowledgeStr.size() == 4)
						break;
					else
						cursor.moveToPrevious();
				}
			}
		}
		catch (Exception e)
		{
			// An exception is only printed, so the list keeps the points already added.
			e.printStackTrace();
		}
		finally
		{
			if (null != cursor)
			{
				cursor.close();
			}
			if (0 != 0)
				db.close();
		}
	}
}

/*
 * Shows the signed-in user's coin balance and a paged list of coin task records, loaded from the
 * server twenty at a time. onResume clears the list and starts a page-1 request. Pulling up to
 * load more schedules the next page after a two-second delay. Each request runs in
 * GetCoinTaskRecordAsync, which parses the JSON in the background into a temporary list, then
 * appends it to taskArr on the UI thread and updates the adapter and the header's coin count. The
 * page field, the ProgressDialog and getCoinTaskRecordAsync are shared by these steps, and
 * cancelling the dialog cancels the running task.
 */
package com.belvatia.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belvatia.activity.config.ServerSetting;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.ParentsCircle.TopicDetailsActivity;
import com.belvatia.adapter.TaskRecordAdapter;
import com.belvatia.bean.TaskRecordItem;
import com.belvatia.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own XListView listener, but only onLoadMore does any work, since onRefresh is empty.
 */
public class CoinTaskRecordActivity extends Activity implements XListView.IXListViewListener {

	private XListView task_list = null;
	private View coin_header = null;
	private TextView coin_count = null;
	private Button coin_mall = null;
	/**
	 * 上下文对象
	 **/
	private Context context = null;

	/** 数据记录数组 **/
	private ArrayList<TaskRecordItem> taskArr = new ArrayList<TaskRecordItem>();
	/** ListView的适配器 **/
	private TaskRecordAdapter taskRecordAdapter;

	/**
	 * Holds the most recently started request so the dialog's cancel listener can reach it; every
	 * load creates a new instance because an AsyncTask can be executed only once.
	 */
	private GetCoinTaskRecordAsync getCoinTaskRecordAsync = null;

	/**
	 * Passed through ServerSetting.url before the page and uid query string is appended.
	 */
	private String getTaskRecordURL = "http://server.example/task/taskList.json";

	/*** 记录页码 ***/
	private int page = 1;

	/**
	 * Set from the coin_num of the first record of page 1 and shown in the header; later pages
	 * leave it unchanged.
	 */
	private int coin_count_total;

	/*** ACTIONBAR上定义的对象 ***/
	private ImageButton actionbar_goback;
	private TextView actionbar_title;

	/*** 进度条 **/
	private ProgressDialog progressDialog = null;

	// 任务编号与任务名称
	private HashMap<String, String> taskNameHash = new HashMap<String, String>() {
		{
			put("001", "分享给好友");
			put("002", "首次登录");
			put("003", "给好评");
			put("004", "累计辅导10天");
			put("005", "累计辅导50天");
			put("006", "累计辅导200天");
			put("007", "累计做对题100道");
			put("008", "累计做对题500道");
			put("009", "累计做对题2000道");
			put("010", "听写掌握100词");
			put("011", "听写掌握200词");
			put("012", "听写掌握500词");
			put("013", "获得终极口算王称号");
			put("014", "每日签到");
			put("015", "完成今日训练");
			put("016", "兑换礼品");
			put("017", "分享邮寄信息");
			put("018", "转盘抽奖");
			put("019", "转盘领奖");

		}
	};

	/**
	 * Collects the names of records dated today; it is cleared only in onCreate, so each reload
	 * adds to what is already there.
	 */
	public ArrayList<String> todayTask = new ArrayList<String>();

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_coin_task_record_);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.action_bar_common);

		this.context = this;
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		/** 初始化ACTION BAR **/
		actionbar_goback = (ImageButton) findViewById(R.id.ib_action_bar_back);
		actionbar_goback.setImageResource(R.drawable.ic_toolbar_back);
		actionbar_goback.setOnClickListener(gobackListener);
		actionbar_title = (TextView) findViewById(R.id.tv_action_bar_title);
		actionbar_title.setText("我的金币");

		coin_header = getLayoutInflater().inflate(R.layout.coin_task_header,
				null);
		coin_count = (TextView) coin_header.findViewById(R.id.coin_count);
		coin_mall = (Button) coin_header.findViewById(R.id.coin_mall);
		coin_mall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// activity跳转
				Intent intent = new Intent();
				intent.putExtra("source", "home");
				intent.setClass(context, SigninActivity.class);
				context.startActivity(intent);

			}
		});
		task_list = (XListView) findViewById(R.id.task_list);
		// Passing false for selectable lets the header scroll with the records without being
		// clickable as an item.
		task_list.addHeaderView(coin_header, null, false);
		task_list.myGetRefreshType(1);
		task_list.setXListViewListener(this);
		task_list.setPullLoadEnable(true);
		taskRecordAdapter = new TaskRecordAdapter(context, taskArr);
		task_list.setAdapter(taskRecordAdapter);

		todayTask.clear();
		progressDialog = new ProgressDialog(context);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is emptied before the page 1 request so that returning to the screen does not
		// append the same records twice. The page field is reset to 1 to match the request.
		taskArr.clear();
		page = 1;
		// A load starts only for a user logged in normally or through a third party; otherwise an
		// analytics event is logged and thirdloginfrom is set to 3.
		if (GPUtils.isLogin || GPUtils.isThirdLogin) {
			if (GPUtils.isNetworkAvailable(context)) {
				getCoinTaskRecordAsync = new GetCoinTaskRecordAsync();
				// Page 1 is passed as a literal together with the user id, which doInBackground
				// reads as args[0] and args[1].
				String commentData[] = { "" + 1, GPUtils.userId };
				getCoinTaskRecordAsync.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, commentData);
			} else {
				GPUtils.toast(context, "无网络连接，请稍后再试");
			}
		} else {
			if (!GPUtils.isLogin || !GPUtils.isThirdLogin) {
				MobclickAgent.onEvent(context, "ShowRegisterFromDiscuss");
				GPUtils.thirdloginfrom = 3;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving its window if a request is still running
		// when the activity is destroyed.
		progressDialog.dismiss();
	}

	/**
	 * Ends both the pull-to-refresh and the load-more indicators; isSuccess is passed only to
	 * stopRefresh.
	 */
	private void onLoad(boolean isSuccess) {
		task_list.stopRefresh(isSuccess);
		task_list.stopLoadMore();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

		Handler mHandler = new Handler();

		mHandler.postDelayed(new Runnable() {
			public void run() {
				// A full last page leaves the size a multiple of 20, so another page may exist.
				// With 40 records, page 3 is requested. With 37 records the last page was short,
				// so loading just stops with onLoad(false). An empty list also passes this test.
				if (taskArr.size() % 20 == 0) {
					if (GPUtils.isNetworkAvailable(context)) {
						getCoinTaskRecordAsync = new GetCoinTaskRecordAsync();
						// The page is incremented before the request, and it is rolled back if the
						// request fails.
						page++;
						String commentData[] = { page + "", GPUtils.userId };
						getCoinTaskRecordAsync
								.executeOnExecutor(
										TopicDetailsActivity.GetCommentTask.THREAD_POOL_EXECUTOR,
										commentData);
					}
					// The adapter refresh and onLoad(true) run as soon as the request starts, not
					// when it ends; onPostExecute refreshes again once the records arrive.
					taskRecordAdapter.notifyDataSetChanged();
					onLoad(true);
				} else {
					onLoad(false);
				}
			}

		}, 2000);

	}

	private class GetCoinTaskRecordAsync extends AsyncTask<String, String, String> {
		/**
		 * Parsed records go into taskArrTemp off the UI thread and are copied into taskArr only in
		 * onPostExecute, so the adapter's list changes only on the UI thread.
		 */
		JSONArray taskArray;
		ArrayList<TaskRecordItem> taskArrTemp = new ArrayList<TaskRecordItem>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The same dialog is reused for every request, so its cancel listener is set again
			// each time; show is wrapped in a try because it can throw if the window is no longer
			// valid.
			progressDialog.setOnCancelListener(onCancelListener);
			progressDialog.setCanceledOnTouchOutside(false);
			try {
				progressDialog.setMessage("请稍候…");
				progressDialog.show();
			} catch (Exception e) {

			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			progressDialog.dismiss();
		}

		@Override
		protected String doInBackground(String... args) {

			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("page", args[0]));
			params.add(new BasicNameValuePair("uid", args[1]));
			String param = URLEncodedUtils.format(params, "UTF-8");
			HttpGet getMethod = new HttpGet(ServerSetting.url(getTaskRecordURL) + "?" + param);

			BasicHttpParams httpParams = new BasicHttpParams();
			HttpClient httpClient = new DefaultHttpClient(httpParams);

			try {
				HttpResponse response = httpClient.execute(getMethod);
				// A cancelled request returns fail here, but AsyncTask then calls onCancelled
				// instead of onPostExecute.
				if (isCancelled()) {
					return "fail";
				}
				if (response.getStatusLine().getStatusCode() != 200) {
					return "fail";
				} else {

					String serverResp = EntityUtils.toString(response
							.getEntity());

					JSONObject jObject = new JSONObject(serverResp);
					serverResp = jObject.getString("status");
					taskArrTemp.clear();

					// matches treats success as a regular expression over the whole string, so
					// only that exact status passes; any other status text is returned and treated
					// as a failure in onPostExecute.
					if (serverResp.matches("success"))
					{
						taskArray = jObject.getJSONArray("data");

						for (int i = 0; i < taskArray.length(); i++) {
							TaskRecordItem taskRecordItem = new TaskRecordItem();

							JSONObject obj = (JSONObject) taskArray.get(i);

							taskRecordItem.coin_num = obj.getInt("coin_num");
							
							// page has already been advanced by onLoadMore, so only the first
							// record of the first page sets the header balance.
							if((page == 1) && (i==0)){
								coin_count_total = taskRecordItem.coin_num;
							}
							
							taskRecordItem.task_name = obj
									.getString("taskName");
							// Keeps the first ten characters of time, which must be at least that
							// long; the same slice of the current date string is used for the
							// today check below.
							taskRecordItem.task_time = obj
									.getString("time").substring(0, 10);
							taskRecordItem.coin_increase = obj
									.getInt("increase_coin");

							taskArrTemp.add(taskRecordItem);

							// 保存今日已完成任务
							if (taskRecordItem.task_time.equals(GPUtils
									.getGeneralStringDate().substring(0, 10))) {
								todayTask.add(taskRecordItem.task_name);
							}
						}

						// A page of exactly 20 records marks the list as possibly having more; a
						// shorter page, such as 13 records, marks it as ended.
						if (taskArray.length() == 20) {
							task_list.setIsEnd(false);
						} else {
							task_list.setIsEnd(true);
						}

						return "success";
					} else {
						return serverResp;
					}

				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
				e.toString();
				// Malformed JSON also marks the list as ended before falling through to return
				// fail.
				task_list.setIsEnd(true);
			} finally {
				// Each request builds its own DefaultHttpClient, so its connection manager is shut
				// down on every path, including the early returns.
				httpClient.getConnectionManager().shutdown();
			}
			return "fail";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}

			if (result != null && result.equals("success")) {
				for (int i = 0; i < taskArrTemp.size(); i++) {
					taskArr.add(taskArrTemp.get(i));

				}
				coin_count.setText("" + coin_count_total);
				taskRecordAdapter.notifyDataSetChanged();
				onLoad(true);
			} else {
				// Undoes the increment made in onLoadMore; page 1 is never decremented because
				// onResume sets it directly.
				if (page > 1) {
					page--;
				}
				onLoad(false);

			}

		}
	}

	// 自定义的canceld对话框的监听器
	private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			// cancel(true) may interrupt the thread while it waits in httpClient.execute; the
			// isCancelled check after that call then makes the task return fail.
			if (getCoinTaskRecordAsync != null
					&& !getCoinTaskRecordAsync.isCancelled()) {
				getCoinTaskRecordAsync.cancel(true);
			}
		}
	};

	/*** ACTION BAR 返回按钮 ***/
	private View.OnClickListener gobackListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
}

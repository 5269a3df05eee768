/*
 * Shows a fixed list of ten report reasons for one topic, lets the user mark one, and submits it
 * to the server. onCreate reads the topic id from the intent extra "titleidFromMyfa" and builds
 * the list. A row tap stores the chosen index in both the activity and the adapter, so getView can
 * draw the chosen or unchosen icon, and stores that row's text in reason. The submit label checks
 * reason, then calls request, which sends uid, tid and reason as a form-encoded POST through a
 * one-off Volley queue, and then closes the screen.
 */
package com.belvatia.activity;

import com.belvatia.activity.config.ServerSetting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.belvatia.GPUtils.GPUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends Activity {
	private ImageButton goBackButton = null;
	private TextView titleTextView = null;
	private TextView post = null;
	private Context context;
	private List<String> listReport;
	private String titleId;
	private ListView reportlv;
	private ReportApapter reportAdapter;
	/**
	 * Index of the chosen row; -1 matches no row, so at start nothing is marked and reason stays
	 * null until the first tap.
	 */
	private int clickPositionReport = -1;
	/**
	 * Labels shown in list order; the tapped label's text, not its index, is what gets sent as
	 * reason.
	 */
	private String[] reportText = { "广告", "过时", "重复", "错别字", "色情低俗", "标题夸张",
			"观点错误", "与事实不符", "内容格式有误", "其他问题" };

	/**
	 * Text of the chosen label; null until a row is tapped, which the submit listener treats as
	 * nothing chosen.
	 */
	private String reason;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_report);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.action_bar_white);

		context = this;

		titleTextView =(TextView)findViewById(R.id.action_bar_tv_center);
		titleTextView.setText("举报文章问题");

		goBackButton = (ImageButton) findViewById(R.id.action_bar_ib_back);
		goBackButton.setOnClickListener(goBackButtonListener);

		post = (TextView) findViewById(R.id.action_bar_tv_right);
		post.setText("提交");
		post.setOnClickListener(postListener);
		// getExtras() must be non-null here; the topic id is sent later as the tid parameter.
		titleId = getIntent().getExtras().getString("titleidFromMyfa");
		
		initInfoView();
	}

	private void initInfoView() {
		listReport = fillData(reportText);
		reportlv = (ListView) findViewById(R.id.lv_report);
		reportlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Both branches leave clickPositionReport equal to position; only a changed
				// position is pushed to the adapter, since a repeat tap is already stored there.
				if (position != clickPositionReport) {
					clickPositionReport = position;
					reportAdapter.setClickPosition(clickPositionReport);
				} else {
					clickPositionReport = position;
				}
				// Redraws the visible rows so the icon moves to the new row; e.g. tapping the
				// third row (position 2) marks it and sets reason to the third label.
				reportAdapter.notifyDataSetChanged();
				reason = listReport.get(clickPositionReport);
			}
		});
		reportAdapter = new ReportApapter(context, listReport);
		reportlv.setAdapter(reportAdapter);
		// Passes -1 at start, so getView draws every row as unchosen.
		reportAdapter.setClickPosition(clickPositionReport);
		reportAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Posts the selected report reason for the current topic.
	 */
	private void request(final String reason) {
		String url = ServerSetting.url("http://www.service.example/topic_user/reportTopic.json");
		// A new queue for each call; both listeners stop it once the single request has finished.
		final RequestQueue queue = Volley.newRequestQueue(this);

		// The JSON body is null; getBody below replaces it with the form-encoded params, so the
		// server gets uid, tid and reason as form fields.
		JsonRequest<JSONObject> goldRequest = new JsonObjectRequest(Method.POST, url,
				(JSONObject) null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						queue.stop();
						Log.e("log", "response -> " + response.toString());
						String answer;
						try {
							answer = response.getString("status");

							Log.e("answer", answer);
							// matches treats "success" as a regex over the whole status string, so
							// only an exact "success" takes this branch.
							if (answer != null && answer.matches("success")) {
								GPUtils.toast(context, "提交成功！");
								
							} else {
								GPUtils.toast(context, "提交成功！");
								
							}
						} catch (JSONException e) {
							e.printStackTrace();

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						queue.stop();
						GPUtils.toast(context, "提交成功！");
					}
				})

		{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Values come from GPUtils.userId, the intent's topic id and the reason passed in;
				// a HashMap accepts nulls, so a missing value is stored as null.
				Map<String, String> paramasMap = new HashMap<String, String>();
				try {
					paramasMap.put("uid",
							GPUtils.userId);
					paramasMap.put("tid",
							titleId);
					paramasMap.put("reason",
							reason);
				} catch (Exception e) {
				}

				return paramasMap;
			}

			@Override
			public byte[] getBody() {
				try {
					Map<String, String> params = getParams();
					// An empty or null map gives a null body.
					if (params != null && params.size() > 0) {
						return encodeParameters(params, getParamsEncoding());
					}

				} catch (AuthFailureError e) {
					e.printStackTrace();
				}
				return null;
			}

			/**
			 * Converts <code>params</code> into an application/x-www-form-urlencoded encoded
			 * string.
			 */
			private byte[] encodeParameters(Map<String, String> params,
					String paramsEncoding) {
				// Each pair is written as key=value followed by '&', so the string ends with '&';
				// e.g. uid=7, tid=3, reason=x gives "uid=7&tid=3&reason=x&", in whatever order the
				// HashMap iterates.
				StringBuilder encodedParams = new StringBuilder();
				try {
					for (Map.Entry<String, String> entry : params.entrySet()) {
						encodedParams.append(URLEncoder.encode(entry.getKey(),
								paramsEncoding));
						encodedParams.append('=');
						encodedParams.append(URLEncoder.encode(entry.getValue(),
								paramsEncoding));
						encodedParams.append('&');
					}
					return encodedParams.toString().getBytes(paramsEncoding);
				} catch (UnsupportedEncodingException uee) {
					// Wraps the checked exception because getBody cannot declare it.
					throw new RuntimeException("Encoding not supported: "
							+ paramsEncoding, uee);
				}
			}
		};

		// Tags the request with this activity so it can be matched when requests are cancelled by
		// tag.
		goldRequest.setTag(this);
		queue.add(goldRequest);
	}

	/**
	 * Copies the array into a new mutable list in the same order; an empty array gives an empty
	 * list.
	 */
	public List<String> fillData(String[] items) {
		List<String> listTemp = new ArrayList<String>();
		for (int i = 0; i < items.length; i++) {
			listTemp.add(items[i]);
		}
		return listTemp;
	}

	/**
	 * Adapter over the reason labels that draws the chosen icon on the one row whose position
	 * equals clickPosition and the unchosen icon on every other row.
	 */
	public class ReportApapter extends BaseAdapter {
		Context context;
		List<String> list;
		int clickPosition;

		public ReportApapter(Context context, List<String> list) {
			this.context = context;
			this.list = list;
		}

		public void setClickPosition(int clickPosition) {
			this.clickPosition = clickPosition;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click listener works from position, not id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String itemString = list.get(position);
			ViewHolder viewHolder = null;
			// Inflates the row and caches its child views in a ViewHolder only for a new row; a
			// recycled row reuses the holder stored in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.report_topic_item, null);
				viewHolder = new ViewHolder();
				viewHolder.myRelativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.rl_report_list_item);
				viewHolder.myTextView = (TextView) convertView
						.findViewById(R.id.tv_report_text);
				viewHolder.myImageView = (ImageView) convertView
						.findViewById(R.id.iv_if_choose_report);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.myTextView.setText(itemString);

			// Mark the selected row
			if (position == clickPosition) {
				// Both icons are set explicitly because a recycled row may still show the other
				// one.
				viewHolder.myImageView.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.setting_choose));
			} else {
				viewHolder.myImageView.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.setting_unchoose));
			}
			return convertView;
		}

		class ViewHolder {
			public RelativeLayout myRelativeLayout;
			public TextView myTextView;
			public ImageView myImageView;
		}
	}

	private View.OnClickListener goBackButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}

	};

	private View.OnClickListener postListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Blocks submission until a row has been tapped; once one is, reason cannot be empty
			// because every label is non-empty.
			if (reason == null || reason.equals("")) {
				GPUtils.toast(context, "请选择举报内容~");
			} else {
				request(reason);
				// request only queues the call, so the screen closes without waiting for the
				// reply.
				finish();
			}

		}

	};
}

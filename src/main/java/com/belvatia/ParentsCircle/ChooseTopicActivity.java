/*
 * Lets the user pick one of nine fixed topic names and returns it to the caller as the
 * "topic_name" extra with RESULT_OK. The back button only finishes, so the caller gets Android's
 * default RESULT_CANCELED. ProvincesListAdapter draws one text row per name with the same row
 * layout as the region list, reusing rows through a ViewHolder. Shared preferences and an editor
 * are opened in onCreate, but a pick does not write to them.
 */
package com.belvatia.ParentsCircle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseTopicActivity extends Activity {

	private ImageButton goBackButton = null;
	private TextView titleTextView = null;
	private TextView post = null;

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	private ListView topicListview;
	private Context context;

	/**
	 * The nine names are listed in this order, and the tapped string is returned exactly as
	 * written.
	 */
	private String[] StringLocation = new String[] { "家庭教育", "家长问答",
			"学习经验", "亲子秀场", "美食与养生", "家有特长生", "家长里短", "一起读书", "指南及意见" };

	private List<String> listLocation;
	ProvincesListAdapter myAdapter;

	private View.OnClickListener goBackButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// No result is set, so the caller receives RESULT_CANCELED and no topic name.
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_choose_topic);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.action_bar_white);
		context = this;
		goBackButton = (ImageButton) findViewById(R.id.action_bar_ib_back);
		titleTextView = (TextView) findViewById(R.id.action_bar_tv_center);
		goBackButton.setOnClickListener(goBackButtonListener);

		titleTextView.setText("切换话题");
		post = (TextView) findViewById(R.id.action_bar_tv_right);
		post.setVisibility(View.GONE);
		topicListview = (ListView) findViewById(R.id.lv_topic_for_choose);
		preferences = getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME,
				Context.MODE_PRIVATE);
		editor = preferences.edit();

		listLocation = fillData(StringLocation);
		myAdapter = new ProvincesListAdapter(context, listLocation);
		topicListview.setAdapter(myAdapter);

		topicListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent();
				// The position indexes listLocation, which holds the same strings in the same
				// order as the adapter rows.
				intent.putExtra("topic_name", listLocation.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});

	}

	/**
	 * Copies the array into a new ArrayList in the same order; an empty array gives an empty list.
	 */
	public List<String> fillData(String[] items) {
		List<String> listTemp = new ArrayList<String>();
		for (int i = 0; i < items.length; i++) {
			listTemp.add(items[i]);
		}
		return listTemp;
	}

	/**
	 * Backs the list with the given strings; getItemId uses the position itself as the row id.
	 */
	public class ProvincesListAdapter extends BaseAdapter {
		Context context;
		List<String> list;
		int clickPosition;

		public ProvincesListAdapter(Context context, List<String> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public long getItemId(int position) {
			return position;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row is inflated only when no recycled view is offered; the holder kept in the
			// view's tag lets recycled rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.province_item_in_parentscircle, null);
				viewHolder = new ViewHolder();
				viewHolder.tvProvince = (TextView) convertView
						.findViewById(R.id.tv_province);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tvProvince.setText(list.get(position));

			return convertView;
		}

		class ViewHolder {
			public TextView tvProvince;
		}

	}
}

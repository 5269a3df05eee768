/*
 * Lets the user choose a region from a fixed list of 34 names. A tap stores the choice in
 * GPUtils.location and in shared preferences, sets two change flags, and returns the name as the
 * "location" extra with RESULT_OK. The back button returns RESULT_CANCELED without touching the
 * preferences. ProvincesListAdapter draws one text row per name, reusing rows through a
 * ViewHolder.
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

public class ChooseLocationActivity extends Activity {

	private ImageButton goBackButton = null;
	private TextView titleTextView = null;
	private TextView post = null;

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	private ListView provincesListview;
	private Context context;

	/**
	 * Names appear in the list in this order, and the tapped string is stored and returned exactly
	 * as written here.
	 */
	private String[] StringLocation = new String[] { "安徽", "澳门", "北京", "重庆", "福建",
			"甘肃", "广东", "广西", "贵州", "海南", "河北", "黑龙江", "河南", "湖北", "湖南",
			"江苏", "江西", "吉林", "辽宁", "内蒙古", "宁夏", "青海", "陕西", "山东", "上海",
			"山西", "四川", "台湾", "天津", "香港", "新疆", "西藏 ", "云南", "浙江" };

	private List<String> listLocation;
	ProvincesListAdapter myAdapter;

	private View.OnClickListener goBackButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// An explicit cancel result tells the caller that no region was chosen.
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_choose_location);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.action_bar_white);
		context = this;
		goBackButton = (ImageButton) findViewById(R.id.action_bar_ib_back);
		titleTextView = (TextView) findViewById(R.id.action_bar_tv_center);
		goBackButton.setOnClickListener(goBackButtonListener);

		titleTextView.setText("选择地区");
		post = (TextView) findViewById(R.id.action_bar_tv_right);
		post.setVisibility(View.GONE);
		provincesListview = (ListView) findViewById(R.id.lv_provinces);
		preferences = getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME,
				Context.MODE_PRIVATE);
		editor = preferences.edit();

		listLocation = fillData(StringLocation);
		myAdapter = new ProvincesListAdapter(context, listLocation);
		provincesListview.setAdapter(myAdapter);

		provincesListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// GPUtils.lastLocation is written and committed on its own before GPUtils.location
				// is replaced with the new choice.
				editor.putString("lastLocation", GPUtils.lastLocation).commit();
				GPUtils.location = listLocation.get(position);
				editor.putString("location", GPUtils.location);
				// Both flags are stored as true so any later reader of these preferences can see
				// the region changed.
				editor.putBoolean("isChanged", true);
				editor.putBoolean("isLocationChanged", true);
				editor.commit();
				Intent intent = new Intent();
				intent.putExtra("location", GPUtils.location);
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

/*
 * Lets the user pick a province from a fixed list in which single-letter headers come before the
 * names filed under them. getData fills the list and records each header letter in listTag.
 * MyAdapter uses listTag to draw the headers with their own layout and to disable them, so only
 * province names can be clicked. A click stores the province in GPUtils.location, returns it to
 * the caller under the key province with result code 20, finishes the activity and starts an
 * upload of user info. When the adapter is created, initSections builds a letter-to-position index
 * and a sorted sections array from the same list.
 */
package com.belvatia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatia.GPUtils.BackUpForUserInfo;
import com.belvatia.GPUtils.GPUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FindMoreProvince extends Activity {

	private Context context;
	public ListView listView;
	private String province;
	GestureDetector mygesture;
	MyAdapter myAdapter;
	public List<String> listTag = new ArrayList<String>();
	public TextView textView;
	/*** 控件定义 **/
	private View goBack;
	public HashMap<String, Integer> alphaIndexer;
	public String[] sections = new String[] {};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.province_main);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.action_bar_my_favourite_more);
		context = this;
		listView = (ListView) findViewById(R.id.mylistview);
		myAdapter = new MyAdapter(this, android.R.layout.simple_list_item_1,
				getData());
		listView.setAdapter(myAdapter);
		listView.setOnItemClickListener(new myOnItemClickListener());

		/*** MY FAVOURITE ACTION BAR **/
		goBack = (ImageView) findViewById(R.id.iv_my_favourite_more_go_back);
		goBack.setOnClickListener(goBackListener);
		textView = (TextView) findViewById(R.id.tv_my_favourite_more);
		textView.setText("地区选择");
	}

	/**
	 * The result alternates each header letter with the names under it; every header must also be
	 * added to listTag, or it is drawn and clickable as a province.
	 */
	private List<String> getData() {
		List<String> data = new ArrayList<String>();
		data.add("A");
		listTag.add("A");
		data.add("安徽");
		data.add("澳门");
		listTag.add("B");
		data.add("B");
		data.add("北京");
		listTag.add("C");
		data.add("C");
		data.add("重庆");
		listTag.add("F");
		data.add("F");
		data.add("福建");
		listTag.add("G");
		data.add("G");
		data.add("甘肃");
		data.add("广东");
		data.add("广西");
		data.add("贵州");
		listTag.add("H");
		data.add("H");
		data.add("海南");
		data.add("河南");
		data.add("河北");
		data.add("黑龙江");
		data.add("湖北");
		data.add("湖南");
		listTag.add("J");
		data.add("J");
		data.add("吉林");
		data.add("江苏");
		data.add("江西");
		listTag.add("L");
		data.add("L");
		data.add("辽宁");
		listTag.add("N");
		data.add("N");
		data.add("内蒙古");
		data.add("宁夏");
		listTag.add("Q");
		data.add("Q");
		data.add("青海");
		listTag.add("S");
		data.add("S");
		data.add("山东");
		data.add("山西");
		data.add("陕西");
		data.add("上海");
		data.add("四川");
		listTag.add("T");
		data.add("T");
		data.add("天津");
		listTag.add("X");
		data.add("X");
		data.add("香港");
		data.add("西藏");
		data.add("新疆");
		listTag.add("Y");
		data.add("Y");
		data.add("云南");
		listTag.add("Z");
		data.add("Z");
		data.add("浙江");
		return data;
	}

	private class myOnItemClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			MobclickAgent.onEvent(getBaseContext(), "changeLocation");
			// MyAdapter.isEnabled disables the header rows, so the item here is a province name.
			province = (String) parent.getItemAtPosition(position);
			GPUtils.location = province;
			Intent intent = new Intent();
			intent.putExtra("province", province);
			FindMoreProvince.this.setResult(20, intent);

			// finish only schedules the close, so the upload below still runs with this activity
			// as its context.
			finish();
			BackUpForUserInfo backupuserinfo = new BackUpForUserInfo(
					FindMoreProvince.this.context);
			backupuserinfo.uploadforstring();
		}
	}

	/**
	 * Walks the list from the end so that each key ends up mapped to its smallest index. Any item
	 * whose first character is outside A to Z, which includes every Chinese name, is filed under
	 * #. With this data, # maps to 1 (安徽) and A maps to 0. Sorting puts # before the letters
	 * because its character code is lower.
	 */
	private void initSections(List<String> items) {
		alphaIndexer = new HashMap<String, Integer>();
		for (int i = items.size() - 1; i >= 0; i--) {
			String ch = items.get(i).substring(0, 1).toUpperCase();
			if (ch.charAt(0) > 'Z' || ch.charAt(0) < 'A')
				ch = "#";
			alphaIndexer.put(ch, i);
		}
		Set<String> keys = alphaIndexer.keySet();
		Iterator<String> it = keys.iterator();
		ArrayList<String> keyList = new ArrayList<String>();
		while (it.hasNext()) {
			keyList.add(it.next());
		}
		Collections.sort(keyList);
		sections = new String[keyList.size()];
		keyList.toArray(sections);

	}

	class MyAdapter extends ArrayAdapter<String> {

		public MyAdapter(Context context, int textViewResourceId,
				List<String> objects) {
			super(context, textViewResourceId, objects);
			// Sections are built once, at construction, from the same list the adapter displays.
			initSections(objects);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			if (listTag.contains(getItem(position))) {

				return false;
			}
			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Header rows and name rows use different layouts, and both layouts must contain
			// group_list_item_text; convertView is not reused.
			View view;
			if (listTag.contains(getItem(position))) {
				view = LayoutInflater.from(getContext()).inflate(
						R.layout.province_group_list_item_tag, null);

			} else {
				view = LayoutInflater.from(getContext()).inflate(
						R.layout.province_group_list_item, null);
			}
			// This reassigns the activity's textView field, which onCreate had set to the action
			// bar title.
			textView = (TextView) view.findViewById(R.id.group_list_item_text);
			textView.setText(getItem(position));
			return view;
		}
	}

	/*** MY FAVOURITE MORE ACTION BAR ***/
	private android.view.View.OnClickListener goBackListener = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			// Back goes through onBackPressed, so no result is set and the caller receives a
			// cancelled result.
			onBackPressed();
		}
	};
}

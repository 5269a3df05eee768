/*
 * Shows the dictation menu as a two-level expandable list: the first two groups hold a
 * dictation-record count and a wrong-word count, and each later group is a unit whose children are
 * its lessons with their word totals and completed counts. onResume calls refresh, which rebuilds
 * both levels from the database, GetDictationData and SharedPreferences and installs a new adapter
 * each time. The action-bar term label opens a dialog; choosing a term stores it in GPUtils.term
 * and the preferences, then calls refresh again. Expanding a group collapses the others and
 * remembers it so refresh can reopen it, and tapping a lesson starts HwActivity with the unit and
 * lesson indexes.
 */
package com.belvatia.activity;

import android.app.Dialog;
import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatia.GPSqlite.DW_SQLiteOpenHelper;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.GPUtils.GetDictationData;
import com.belvatia.adapter.ListenAdapter;
import com.belvatia.adapter.SettingApapter;
import com.belvatia.listenandhw.HwActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListenAndWriteActivity extends ExpandableListActivity {
	private Context context;

	private ListenAdapter madapter;
	private String grade = null; // 年级
	/**
	 * Group labels built by refresh: slots 0 and 1 hold the record and wrong-word counts, and
	 * slots from 2 on hold unit names; onChildClick reads the unit name from here by group
	 * position.
	 */
	private String[] unit = null; // 单元
	/**
	 * Scratch arrays rewritten for every group in refresh; for unit groups score_undo holds the
	 * per-lesson word counts from GetDictationData.
	 */
	private String[] score_undo = null; // 未完成的分数
	private String[] score_done = null; // 已完成的分数

	// Action Bar
	private ImageView goBackImageView = null;
	private TextView termTextView = null;

	// 听写记录
	private String listen_record = null;
	// 错题本中错词的数量
	private String listen_wrong = null;
	/**
	 * Loaded from preferences in onCreate; it stays true until showVersionAlertDialogue has run
	 * once.
	 */
	private boolean isFirstInListen = true;
	private String uniqueName = null;
	private String version = null;

	private Dialog dialog;
	private LayoutInflater inflater;
	private List<String> listTerm;
	/**
	 * Index 0 is a prompt row that the term dialog ignores; indexes 1 and 2 are the selectable
	 * terms, and clickPositionGrade holds the index of the current one.
	 */
	private String[] termText = { "请选择学期", "上学期", "下学期" };
	private int clickPositionGrade;
	private SettingApapter myAdapter;
	private ListView lv;

	private DW_SQLiteOpenHelper dwOpenHelper;

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	/**
	 * The last expanded group and whether it is still open; refresh uses both to expand that group
	 * again after rebuilding the adapter. The default 2 is the first unit group.
	 */
	private int groupPositionSelected = 2;
	private boolean isClickExpand = false;
	private Dialog VersionAlertDialogue;
	ExpandableListView mList;

	/**
	 * 放置传值数据
	 */
	Map<String, String> textDataForHwActivity = new HashMap<String, String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 使用自定义标题栏
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_listen);
		// 设置自定义标题栏视图
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.action_bar_listen);

		context = this;

		// 初始化mList
		mList = (ExpandableListView) findViewById(android.R.id.list);

		// 判断年级
		if (GPUtils.grade.equals("学龄前")) {
			grade = "一年级";
		} else {
			grade = GPUtils.grade;
		}

		goBackImageView = (ImageView) findViewById(R.id.action_bar_listen_back);
		goBackImageView.setOnClickListener(goBackImageViewListener);

		termTextView = (TextView) findViewById(R.id.action_bar_listen_detail);
		termTextView.setOnClickListener(new termListener());

		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		inflater = getLayoutInflater();
		listTerm = fillData(termText);

		// If GPUtils.term is not one of the list entries, clickPositionGrade keeps its default of
		// 0, the prompt row.
		if (listTerm.contains(GPUtils.term)) {
			clickPositionGrade = listTerm.indexOf(GPUtils.term);
		}

		// Any term that does not contain 上学期, including the prompt text, is labelled as the second
		// term.
		if (GPUtils.term.contains("上学期")) {
			termTextView.setText(grade + "上");
		} else {
			termTextView.setText(grade + "下");
		}

		preferences = getSharedPreferences(
				GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		editor = preferences.edit();

		isFirstInListen = preferences.getBoolean("isFirstInListen", true);

		// 判断版本
		if (GPUtils.versionChinese.equals("北师大版")) {
			version = GPUtils.versionChinese;
		} else if (GPUtils.versionChinese.equals("S版")) {
			version = GPUtils.versionChinese;
		} else {// 其余版本按人教版处理
			version = "人教版";
		}

		// For any other edition the notice appears only on the first visit, because
		// showVersionAlertDialogue clears the preference.
		if (!GPUtils.versionChinese.equals("人教版") && !GPUtils.versionChinese.equals("北师大版") && !GPUtils.versionChinese.equals("S版")){
			//不是人教版、北师大版或S版： 如果是第一次进入则会弹出Dialog提示
			if(isFirstInListen){
				showVersionAlertDialogue();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilding on every resume rereads the counts from preferences and the database, so
		// values changed while another screen was in front are picked up.
		refresh();
	}

	/**
	 * 刷新数据的
	 */
	private void refresh() {
		dwOpenHelper = DW_SQLiteOpenHelper.getInstance(context);
		// onCreate is invoked directly with null before querying, and the database is closed again
		// as soon as the wrong-word count has been read.
		dwOpenHelper.onCreate(null);

		// Both counts are kept as strings for the group maps; the group-click handler compares
		// listen_wrong with "0".
		listen_record = "" + preferences.getInt("listen_record", 0);
		listen_wrong = ""
				+ dwOpenHelper.selectSituationCount(grade, GPUtils.term,
						version, "wrong");

		if (dwOpenHelper != null) {
			dwOpenHelper.closeDB();
		}

		// 一级目录(显示听写记录和第几单元)
		List<Map<String, String>> units = new ArrayList<Map<String, String>>();
		// 听写记录 和 错记本
		String[] unit_before = new String[2];
		unit_before[0] = listen_record;
		unit_before[1] = listen_wrong;
		// 单元号
		String[] unit_after = GetDictationData.getUnitString(GPUtils.grade,
				GPUtils.term + "_" + GPUtils.versionChinese, context);

		if (unit_after != null && unit_before != null) {
			// Arrays.copyOf keeps the two counts and pads with nulls that the loop fills: with 3
			// units, unit becomes [record, wrong, u0, u1, u2] and units gets 5 maps keyed record,
			// wrong, unit, unit, unit.
			unit = Arrays.copyOf(unit_before, unit_after.length + 2);
			for (int i = 0; i < unit_after.length + 2; i++) {
				Map<String, String> unitTemp = new HashMap<String, String>();
				if (i == 0) {
					unitTemp.put("record", unit_before[i]);
				} else if (i == 1) {
					unitTemp.put("wrong", unit_before[i]);
				} else {
					unit[i] = unit_after[i - 2];
					unitTemp.put("unit", unit[i]);
				}
				units.add(unitTemp);
			}
		}

		// 二级目录（听写内容）
		List<List<Map<String, String>>> texts = new ArrayList<List<Map<String, String>>>();

		if (unit != null) {
			// Builds one child list per entry of unit, in the same order as the groups.
			for (int i = 0; i < unit.length; i++) {
				List<Map<String, String>> textTemp = new ArrayList<Map<String, String>>();
				// 听写内容
				String[] text;
				// Groups 0 and 1 get one placeholder child with fixed values; taps on these groups
				// are consumed by the group-click handler, so they do not expand.
				if (i < 2) {
					// 听写记录和错题本为固定项
					text = new String[1];
					text[0] = "灰雀";
					score_undo = new String[1];
					score_undo[0] = "13";
					score_done = new String[1];
					score_done[0] = "0";

				} else {
					// Group i maps to unit index i - 2 in the dictation data, and score_undo is
					// indexed by the same lesson index j as text.
					text = GetDictationData.getJSONObject(GPUtils.grade,
							GPUtils.term + "_" + GPUtils.versionChinese,
							i - 2, context);
					// 每课的词数
					score_undo = GetDictationData.getWordsNum(GPUtils.grade,
							GPUtils.term + "_" + GPUtils.versionChinese,
							i - 2, context);
				}
				for (int j = 0; j < text.length; j++) {
					Map<String, String> textdata = new HashMap<String, String>();
					// Only the displayed copy is shortened: a title longer than 8 characters
					// becomes its first 8 followed by "...", and onChildClick fetches the full
					// title again.
					if (text[j].length() > 8) {// 大于8的省略
						text[j] = text[j].substring(0, 8) + "...";
					}
					textdata.put("text", text[j]);
					if (i < 2) {// 如果为听写记录和错记本
						textdata.put("score_undo", score_undo[0]);// 按照上述score_undo定好
						textdata.put("score_done", score_done[0]);
					} else {// 如果为正常的听写获取内容
						textdata.put("score_undo", score_undo[j]);
						int x = i - 2;
						// 按年级、学期、版本、单元和课文保存的已完成数
						uniqueName = GPUtils.grade + GPUtils.term
								+ version + x + j;
						String previousNum = preferences.getInt(uniqueName, 0)
								+ "";
						textdata.put("score_done", previousNum);
					}
					textTemp.add(textdata);
				}
				texts.add(textTemp);
			}
		}

		// 一级、二级目录的适配器
		madapter = new ListenAdapter(this, units, R.layout.listen_first,
				new String[] { "unit" }, new int[] { R.id.tv_listen_first },
				texts, R.layout.listen_second, new String[] { "text",
						"score_done", "score_undo" }, new int[] {
						R.id.tv_listen_second2, R.id.tv_listen_second3,
						R.id.tv_listen_second5 });

		setListAdapter(madapter);

		// Expands the group the user had open again, provided it still exists after the rebuild,
		// since a term change can alter the group count.
		if (isClickExpand == true
				&& groupPositionSelected < madapter.getGroupCount()) {
			mList.expandGroup(groupPositionSelected);
			mList.setSelection(groupPositionSelected);
		}

		// Returning true consumes the tap so the group does not expand; positions from 2 on return
		// false and expand normally, which reaches onGroupExpand.
		mList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				boolean bol = false;

				switch (groupPosition) {
				case 0:
					bol = true;
					break;
				case 1:
					// 错题本中有错词时进入听写
					if (!listen_wrong.equals("0")) {
						Intent intent = new Intent(context, HwActivity.class);
						intent.putExtra("flag", false);
						startActivity(intent);
					}
					bol = true;

					break;

				}
				return bol;
			}
		});

	}

	private View.OnClickListener goBackImageViewListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	private class termListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "gradeChange");
			View convertGradeView = inflater.inflate(
					R.layout.custom_setting_listview_grade, null);
			dialog.setContentView(convertGradeView);

			lv = (ListView) convertGradeView.findViewById(R.id.lv_setting);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// Row 0 is the prompt, so tapping it leaves the dialog open and changes
					// nothing.
					if (position == 0)
						return;

					if (position == clickPositionGrade) {
						clickPositionGrade = position;
					} else {
						clickPositionGrade = position;
						// The adapter is told the new position only when it differs from the
						// stored one.
						myAdapter.setClickPosition(clickPositionGrade);
					}

					myAdapter.notifyDataSetChanged();
					dialog.dismiss();

					// The chosen term becomes the global term and is committed to preferences
					// under "term" before the list is rebuilt.
					GPUtils.term = listTerm.get(position);
					editor.putString("term", GPUtils.term);
					editor.commit();

					if (listTerm.get(position).contains("上学期")) {
						termTextView.setText(grade + "上");
					} else {
						termTextView.setText(grade + "下");
					}
					
					// refresh reads GPUtils.term, so it must run after the assignment above; any
					// exception it throws is caught and dropped here.
					try {
						refresh();
					} catch (Exception e) {}
				}
			});

			// A new adapter is created each time the dialog opens, and the item-click handler uses
			// whichever one was created last.
			myAdapter = new SettingApapter(context, listTerm);
			lv.setAdapter(myAdapter);

			myAdapter.setClickPosition(clickPositionGrade);
			myAdapter.notifyDataSetChanged();
			dialog.show();
		}
	}

	/**
	 * @functional: fill data to ListView
	 * @param string
	 * @return
	 */
	public List<String> fillData(String[] string) {
		// Copies the array element by element into a new ArrayList, keeping its order.
		List<String> listTemp = new ArrayList<String>();
		for (int i = 0; i < string.length; i++) {
			listTemp.add(string[i]);
		}
		return listTemp;
	}

	// Dialogue 关于版本不同时的升级信息。
	private void showVersionAlertDialogue() {
		// Called only from onCreate, on the first visit with an edition other than 人教版, 北师大版 or
		// S版.
		VersionAlertDialogue = new Dialog(context, R.style.dialog_smart);
		VersionAlertDialogue.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.listen_version_notsame_dialogue, null);
		VersionAlertDialogue.setContentView(convertView);

		TextView listen_version_choose = (TextView) convertView
				.findViewById(R.id.listen_version_choose);

		listen_version_choose.setText(GPUtils.versionChinese + "版本的听写即将推出");

		Button ok_button = (Button) convertView.findViewById(R.id.ok_button);

		ok_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VersionAlertDialogue.dismiss();
			}
		});

		Window dialogWindow = VersionAlertDialogue.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		// The dialog is centred and its width is the display width minus 100 pixels.
		lp.width = d.getWidth() - 100; // 宽度适应屏幕，不然会有很多空白
		dialogWindow.setAttributes(lp);
		VersionAlertDialogue.show();

		//第一次进入弹窗显示，则改变isFirstInListen=false，将来进入不再弹出
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isFirstInListen", false);
		editor.commit();
	}

	@Override
	public boolean setSelectedChild(int groupPosition, int childPosition,
			boolean shouldExpandGroup) {
		return super.setSelectedChild(groupPosition, childPosition,
				shouldExpandGroup);
	}

	@Override
	public void setSelectedGroup(int groupPosition) {
		super.setSelectedGroup(groupPosition);
	}

	@Override
	public void onGroupExpand(int groupPosition) {

		// Keeps at most one group open: every other group is collapsed before the open position is
		// saved for refresh.
		for (int i = 0; i < madapter.getGroupCount(); i++) {
			if (groupPosition != i) {
				mList.collapseGroup(i);
			}
		}

		// These are set after the collapse loop, because each collapse calls onGroupCollapse,
		// which clears isClickExpand.
		groupPositionSelected = groupPosition;
		isClickExpand = true;
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
		// Clearing the flag makes the next refresh leave all groups closed.
		isClickExpand = false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

		String[] text;
		// Fetches the full, untruncated lesson titles for unit groupPosition - 2; only unit groups
		// reach here, since groups 0 and 1 never expand.
		text = GetDictationData.getJSONObject(GPUtils.grade, GPUtils.term
				+ "_" + GPUtils.versionChinese, groupPosition - 2, context);

		Intent intent = new Intent(ListenAndWriteActivity.this,
				HwActivity.class);
		intent.putExtra("flag", true);
		intent.putExtra("group", groupPosition - 2);
		intent.putExtra("child", childPosition);
		// unit is indexed by group position directly, because it already holds the two count slots
		// at 0 and 1.
		intent.putExtra("unit", unit[groupPosition]);
		intent.putExtra("text", text[childPosition]);
		startActivity(intent);
		return super.onChildClick(parent, v, groupPosition, childPosition, id);
	}

}

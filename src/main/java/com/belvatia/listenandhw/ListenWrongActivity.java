/*
 * Shows the wrong-word list for the grade, term and version taken from the launching intent.
 * BindData queries the database for rows marked "wrong", shows their count, and fills the grid
 * newest first, or swaps in the empty-state panel when no words come back. onCreate must set the
 * helper and the three keys before the first BindData call. onResume restores the panels and
 * reloads, so the list is rebuilt each time the screen returns to the front.
 */
package com.belvatia.listenandhw;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.belvatia.GPSqlite.DW_SQLiteOpenHelper;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.ui.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings({ "deprecation", "unused" })
public class ListenWrongActivity extends BaseActivity {
	@Bind(R.id.wrong_gridview)
	GridView WrongGridView;
	@Bind(R.id.tv_listen_wrong_button_2)
	TextView WrongNumber;
	@Bind(R.id.rl_listen_wrong_button)
	RelativeLayout WrongButton;
	@Bind(R.id.scrollview)
	ScrollView scrollview;
	@Bind(R.id.no_more_wrong_words)
	RelativeLayout NoMore;

	private DW_SQLiteOpenHelper dwOpenHelper;
	private String currentGrade;
	private String currentTerm;
	private String versionChinese;
	private Context context;
	private SharedPreferences preferences;

	@OnClick(R.id.rl_listen_wrong_button)
	public void ButtonClick() {
		MobclickAgent.onEvent(context, "H_E_EliminateWrongWord");
		Intent intent = new Intent(context, HwActivity.class);
		intent.putExtra("flag", false);
		intent.putExtra("term", currentTerm);
		intent.putExtra("grade", currentGrade);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listen_wrong);
		setActionbarTitle("错词本");
		context = this;
		preferences = getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME,
				Context.MODE_PRIVATE);
		dwOpenHelper = DW_SQLiteOpenHelper.getInstance(this);
		dwOpenHelper.onCreate(null);

		Intent intent = getIntent();
		currentGrade = intent.getStringExtra("grade");
		currentTerm = intent.getStringExtra("term");
		versionChinese = intent.getStringExtra("version");
		BindData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// BindData's empty branch hides these two panels and shows NoMore, and nothing else turns
		// them back on. They must be reset before reloading, or a list that has gained words would
		// stay hidden.
		scrollview.setVisibility(View.VISIBLE);
		WrongButton.setVisibility(View.VISIBLE);
		NoMore.setVisibility(View.GONE);
		BindData();
	}

	public void BindData() {
		String words[] = null;
		int totalNum = 0;
		Cursor cursor = null;
		List<HashMap<String, Object>> words_list = new ArrayList<HashMap<String, Object>>();
		try {
			cursor = dwOpenHelper.selectSituation(currentGrade, currentTerm,
					versionChinese, "wrong");
			totalNum = cursor.getCount();

			WrongNumber.setText(String.valueOf(totalNum));
			// The array is sized from the row count, so the backward walk below fills each slot
			// exactly once.
			words = new String[totalNum];
			int i = 0;
			// newest entries first
			cursor.moveToLast();
			while (!cursor.isBeforeFirst()) {
				words[i] = cursor.getString(cursor
						.getColumnIndex("words"));
				i++;
				cursor.moveToPrevious();
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// Any exception in the try block is swallowed. If it happens before words is allocated,
		// words stays null and this branch shows the empty-state panel.
		if (words == null || words.length == 0) {
			scrollview.setVisibility(View.GONE);
			WrongButton.setVisibility(View.GONE);
			NoMore.setVisibility(View.VISIBLE);
		} else {
			for (int i = 0; i < words.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("wrong_item", words[i]);
				words_list.add(map);
			}
		}
		// The adapter is rebuilt on every call, so an empty list clears the grid. Each map's
		// "wrong_item" value lands in the item layout's wrong_knowledgePoint text view.
		SimpleAdapter adapter_wrong = new SimpleAdapter(this, words_list,
				R.layout.wrong_keypoint_gridview_item,
				new String[] { "wrong_item" },
				new int[] { R.id.wrong_knowledgePoint });
		WrongGridView.setAdapter(adapter_wrong);
	}
}

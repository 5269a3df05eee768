/*
 * A strip of three tappable entries that logs a MobclickAgent event and opens an information,
 * read-together or search activity. Only the two-argument constructor inflates the layout, finds
 * the entries and attaches one shared click listener to all three. The listener picks the event
 * key and the target activity from the tapped view's id and starts it with the stored context. The
 * label TextView goes into a static field that any code can reach.
 */
package com.belvatia.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.ParentsCircle.InformationInSelectionActivity;
import com.belvatia.activity.R;
import com.belvatia.search.SearchActivity;
import com.belvatia.ui.activity.readbooktogether.ReadBookTogetherMainActivity;
import com.umeng.analytics.MobclickAgent;

public class InformationViewInParentCircle extends LinearLayout {
	/**
	 * Static, so each construction with attributes overwrites it; it points to the label of the
	 * most recently built instance.
	 */
	public static TextView tvInfomationLable;
	private SharedPreferences preferences;
	private LinearLayout informationLl;
	private Context mcontext;
	private LinearLayout readBookTogetherLl;
	private LinearLayout selectionSearchLl;

	/**
	 * Inflates nothing and attaches no listeners, so this instance stays empty.
	 */
	public InformationViewInParentCircle(Context context) {
		super(context);
	}

	public InformationViewInParentCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View tab_linear = inflater.inflate(
				R.layout.view_information_in_parentcircle, this);
		mcontext = context;
		preferences = mcontext.getSharedPreferences(
				GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		tvInfomationLable = (TextView) tab_linear
				.findViewById(R.id.tv_information_lable);
		informationLl = (LinearLayout) tab_linear
				.findViewById(R.id.ll_information);
		readBookTogetherLl = (LinearLayout) tab_linear
				.findViewById(R.id.ll_read_book_together);
		selectionSearchLl = (LinearLayout) tab_linear
				.findViewById(R.id.ll_selection_search);
		informationLl.setOnClickListener(mTabClickListener);
		readBookTogetherLl.setOnClickListener(mTabClickListener);
		selectionSearchLl.setOnClickListener(mTabClickListener);
	}

	/**
	 * One listener serves all three entries and dispatches on the clicked view's id.
	 */
	private final OnClickListener mTabClickListener = new OnClickListener() {

		// The field is kept between clicks, but each case assigns a fresh Intent before the
		// launch.
		Intent intent;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_information:
				// Each event key is sent to analytics before the activity starts.
				MobclickAgent.onEvent(mcontext, "P_E_ClickIntoInfo");
				intent = new Intent();
				intent.setClass(mcontext, InformationInSelectionActivity.class);
				break;
			case R.id.ll_read_book_together:
				MobclickAgent.onEvent(mcontext, "P_E_ClickReadBook");
				intent = new Intent();
				intent.setClass(mcontext, ReadBookTogetherMainActivity.class);
				break;
			// This case has no break and falls into default, which only breaks, so the result is
			// the same.
			case R.id.ll_selection_search:
				MobclickAgent.onEvent(mcontext, "P_E_ClickSearch");
				intent = new Intent();
				intent.setClass(mcontext, SearchActivity.class);
			default:
				break;
			}
			mcontext.startActivity(intent);
		}
	};
}

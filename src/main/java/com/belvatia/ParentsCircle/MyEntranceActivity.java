/*
 * Shows a three-tab screen where a ViewPager holds the pages and three text labels act as tab
 * headers. onCreate inflates the layout, looks up the views, makes the back button close the
 * activity, and opens the third page when the screen is started with a "source" extra of
 * "UserFrag". onPageSelected keeps the headers in step with the visible page. The inner adapter
 * serves pages from a fragment list.
 */
package com.belvatia.ParentsCircle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belvatia.activity.R;
import com.belvatia.view.MyMessageTabLinear;

import java.util.ArrayList;
import java.util.List;

public class MyEntranceActivity extends FragmentActivity
		implements ViewPager.OnPageChangeListener {
	private PagerAdapter mAdapter;
	private ViewPager mPager;//页卡内容

	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private Context context;
	private ImageButton back = null;
	private TextView mymessage_tv = null;
	private TextView publish_text = null;
	private TextView favourite_tv = null;

	private MyMessageTabLinear message_tab = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		context = this;

		message_tab = (MyMessageTabLinear) findViewById(R.id.message_tab_linear);
		back = (ImageButton) findViewById(R.id.back);
		mymessage_tv = (TextView) findViewById(R.id.mymessage_tv);
		publish_text = (TextView) findViewById(R.id.publish_text);
		favourite_tv = (TextView) findViewById(R.id.favourite_tv);
		// The back button only finishes this activity, which returns to whichever screen started
		// it.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPager = (ViewPager) findViewById(R.id.view_pager);
		
		/**
		 * 从UserFrag进入时跳到第三页
		 */
		Intent intent = getIntent();
		// The null check comes first so equals is never called on a missing extra; any other
		// source value leaves the current page unchanged.
		if (intent.getStringExtra("source") != null
				&& intent.getStringExtra("source").equals("UserFrag")) {
			// Index 2 is the third page, whose header is favourite_tv in onPageSelected.
			mPager.setCurrentItem(2);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Exactly one header is highlighted: the selected page's label gets white text on the
	 * tab_back_ground drawable, while the other two turn black with no background. For example,
	 * position 1 highlights publish_text and clears the other two. Positions outside 0 to 2 change
	 * nothing.
	 */
	@Override
	public void onPageSelected(int position) {
		if (position == 0) {
			mymessage_tv.setTextColor(Color.WHITE);
			mymessage_tv.setBackgroundResource(R.drawable.tab_back_ground);

			publish_text.setTextColor(Color.BLACK);
			publish_text.setBackgroundDrawable(null);

			favourite_tv.setTextColor(Color.BLACK);
			favourite_tv.setBackgroundDrawable(null);
		} else if (position == 1) {
			publish_text.setTextColor(Color.WHITE);
			publish_text.setBackgroundResource(R.drawable.tab_back_ground);

			mymessage_tv.setTextColor(Color.BLACK);
			mymessage_tv.setBackgroundDrawable(null);

			favourite_tv.setTextColor(Color.BLACK);
			favourite_tv.setBackgroundDrawable(null);
		} else if (position == 2) {
			favourite_tv.setTextColor(Color.WHITE);
			favourite_tv.setBackgroundResource(R.drawable.tab_back_ground);

			publish_text.setTextColor(Color.BLACK);
			publish_text.setBackgroundDrawable(null);

			mymessage_tv.setTextColor(Color.BLACK);
			mymessage_tv.setBackgroundDrawable(null);
		}

	}

	// FragmentActivity切换fragment处理
	public class PagerAdapter extends FragmentPagerAdapter {
		/**
		 * Backing list for the pages, where list index equals pager position.
		 */
		private List<Fragment> mList;

		public PagerAdapter(FragmentManager fm) {
			super(fm);

		}

		public PagerAdapter(FragmentManager fragmentManager,
				List<Fragment> list) {
			super(fragmentManager);
			// A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
			if (list != null) {
				mList = list;
			} else {
				mList = new ArrayList<Fragment>();
			}
		}

		@Override
		public Fragment getItem(int position) {

			// Throws IndexOutOfBoundsException for any position at or beyond getCount.
			return mList.get(position);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}
}

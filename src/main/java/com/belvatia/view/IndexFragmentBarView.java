/*
 * Index screen top bar inflated from a layout into this LinearLayout, with a sign-in icon, a
 * sign-in text and a share button. The two-argument constructor sends both sign-in views to one
 * listener that routes by view id, and gives the share button its own listener. Each tap logs an
 * analytics event first. A sign-in tap then saves the isSignUP flag and starts the sign-in screen.
 */
package com.belvatia.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.activity.SigninActivity;
import com.belvatia.ui.activity.children.SwitchChildActivity;
import com.belvatia.utils.CommonUtil;
import com.umeng.analytics.MobclickAgent;

public class IndexFragmentBarView extends LinearLayout {

	private Context mContext;
	private ImageView ivSignin;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private TextView shareTv;
	private TextView ivSignText;

	public IndexFragmentBarView(Context context) {
		super(context);
	}

	public IndexFragmentBarView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View tab_linear = inflater.inflate(R.layout.index_navigation_bar,
				this);
		mContext = context;
		preferences = mContext.getSharedPreferences(
				GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		// Kept for the sign-in click, the only place that writes through it.
		editor = preferences.edit();
		ivSignin = (ImageView) tab_linear.findViewById(R.id.iv_signin_home);
		shareTv = (TextView) tab_linear.findViewById(R.id.tv_home_share);
		ivSignText = (TextView) tab_linear.findViewById(R.id.iv_signin_text);

		ivSignin.setOnClickListener(mTabClickListener);
		ivSignText.setOnClickListener(mTabClickListener);

		shareTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "H_E_ClickShare");// 友盟统计
				// Shares a fixed title, comment text, icon and share page address through
				// CommonUtil.
				CommonUtil.thirdPartyShared(context, IndexFragmentBarView.this
						.getResources().getString(R.string.share_title_1),
						IndexFragmentBarView.this.getResources().getString(
								R.string.share_comment), CommonUtil
								.getSharedIcon(),
						"http://app.example/share/share_main.html");
			}
		});

	}

	/**
	 * Initialized as a field, so it exists before the constructor body registers it on the sign-in
	 * views.
	 */
	private final OnClickListener mTabClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			Intent intent = null;
			switch (view.getId()) {
			case R.id.iv_signin_home:
			case R.id.iv_signin_text:
				MobclickAgent.onEvent(mContext, "H_E_ClickSignin");// 友盟统计
				// Sets the global flag and saves it under the same key; commit finishes the write
				// before the activity starts.
				GPUtils.isSignUP = true;
				editor.putBoolean("isSignUP", GPUtils.isSignUP);
				editor.commit();
				intent = new Intent();
				intent.putExtra("source", "home");
				// NEW_TASK is needed because the stored context may not be an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(mContext, SigninActivity.class);
				mContext.startActivity(intent);
				break;
			case R.id.tv_child_change:
				MobclickAgent.onEvent(mContext, "H_E_ClickMyChild");// 友盟统计
				intent = new Intent(mContext,
						SwitchChildActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				break;
			}
		}

	};
}

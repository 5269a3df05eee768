/*
 * Home screen top bar inflated from a layout into this LinearLayout, with a child name label, a
 * sign-in icon and text, and a share button. The two-argument constructor wires the label and both
 * sign-in views to one shared listener that routes by view id, and gives the share button its own
 * listener. The label text is read once from the GPUtils login state at construction. Each tap
 * logs an analytics event before it acts.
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

public class HomeFragmentBarView extends LinearLayout {

	private Context mcontext;
	private TextView tvChild;
	private ImageView ivSignin;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private TextView shareTv;
	private TextView ivSignText;
	
	public HomeFragmentBarView(Context context) {
		super(context);
	}
	
	public HomeFragmentBarView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View tab_linear = inflater.inflate(R.layout.homel_frag_tab_linear, this);
		mcontext = context;
		// The editor is kept for the sign-in click, which writes the isSignUP flag through it.
		preferences = mcontext.getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		editor = preferences.edit();
		tvChild = (TextView) tab_linear.findViewById(R.id.tv_child_change);
		ivSignin = (ImageView) tab_linear.findViewById(R.id.iv_signin_home);
		shareTv = (TextView)tab_linear.findViewById(R.id.tv_home_share);
		ivSignText = (TextView)tab_linear.findViewById(R.id.iv_signin_text);

		ivSignin.setOnClickListener(mTabClickListener);
		tvChild.setOnClickListener(mTabClickListener);
		ivSignText.setOnClickListener(mTabClickListener);
		
		shareTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mcontext, "H_E_ClickShare");//友盟统计
				// Shares a fixed title, comment text, icon and share page address through
				// CommonUtil.
				CommonUtil.thirdPartyShared(
						context,
						HomeFragmentBarView.this.getResources().getString(
								R.string.share_title_1),
						HomeFragmentBarView.this.getResources().getString(
								R.string.share_comment), CommonUtil
								.getSharedIcon(),
						"http://app.example/share/share_main.html");
			}
		});
		
		// The label is set only here, so a later login or child switch shows up only when the view
		// is rebuilt.
		if (GPUtils.isLogin) {
			tvChild.setText(GPUtils.childName);
		}else {
			tvChild.setText("我的孩子");
		}
	}
	
	/**
	 * Field initializers run after super() and before the constructor body, so this listener
	 * already exists when the constructor registers it.
	 */
	private final OnClickListener mTabClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			Intent intent = null;
			switch(view.getId()) {
				case R.id.tv_child_change:
					MobclickAgent.onEvent(mcontext, "H_E_ClickMyChild");//友盟统计
					intent = new Intent(HomeFragmentBarView.this.mcontext, SwitchChildActivity.class);
					// NEW_TASK lets startActivity work when the stored context is not an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mcontext.startActivity(intent);
					break;
					
				case R.id.iv_signin_home:
				case R.id.iv_signin_text:
					MobclickAgent.onEvent(mcontext, "H_E_ClickSignin");//友盟统计
					// The in-memory flag and the saved preference are set together; commit writes
					// synchronously, before SigninActivity starts.
					GPUtils.isSignUP = true;
					editor.putBoolean("isSignUP", GPUtils.isSignUP);
					editor.commit();
					intent = new Intent();
					// Marks the launch with a source extra of home.
					intent.putExtra("source", "home");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClass(mcontext, SigninActivity.class);
					mcontext.startActivity(intent);
					break;
			}
		}
		
	};
}

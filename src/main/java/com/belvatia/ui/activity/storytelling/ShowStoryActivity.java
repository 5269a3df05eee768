/*
 * Shows one story or video page in a WebView under a custom title bar that has a back button and a
 * share button. onCreate reads the "type" intent extra to decide which URL extra to load, then
 * sets up the WebView and the share library. The share button builds a share link from the
 * "storyId" extra and hands it to CommonUtil.thirdPartyShared. A one-second guard on that button
 * keeps its last accepted click time in a static field, so every instance of the screen shares it.
 */
package com.belvatia.ui.activity.storytelling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.utils.CommonUtil;

public class ShowStoryActivity extends Activity {
	
	private WebView storywebview;
	private Context context;
	private TextView shakestorybar;
	private ImageButton shakebackbn,shakesharebn;
	private LinearLayout shakelayout;
	private String storyUrl;
	private String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//请求窗口的特殊特征
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// requestWindowFeature must come before setContentView, and setFeatureInt after it, or the
		// custom title layout is not applied.
		setContentView(R.layout.activity_story);
		
		// The title text, back and share views live in this custom title layout, so they are
		// looked up only after it is set.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.action_bar_wrong_subject_title);
		
		context = this;
		shakestorybar = (TextView) findViewById(R.id.tv_title);
		shakebackbn = (ImageButton) findViewById(R.id.wrong_subject_back);
		shakebackbn.setOnClickListener(shakebackListener);
		
		shakesharebn = (ImageButton) findViewById(R.id.wrong_subject_share);
		shakesharebn.setOnClickListener(shakeShareListener);
		
		shakelayout = (LinearLayout) findViewById(R.id.shake);
		
		storywebview = (WebView) findViewById(R.id.shake_story_wv);
		
		shakestorybar.setText("故事");
		
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		// Only "story" and "video" pick a URL extra; a missing or other type leaves storyUrl null
		// when it reaches loadUrl below.
		if(TextUtils.equals("story", type)){
			storyUrl = intent.getStringExtra("storyUrl");
		}else if(TextUtils.equals("video", type)){
			storyUrl = intent.getStringExtra("videoUrl");
		}
		
		storywebview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings setting = storywebview.getSettings();
		setting.setDefaultTextEncodingName("UTF-8");
		// Single-column layout with overview mode and zoom turned off fits the page to the screen
		// width without user scaling.
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		setting.setBuiltInZoomControls(false);
		setting.setSupportZoom(false);
		storywebview.getSettings().setLoadWithOverviewMode(true);
		storywebview.loadUrl(storyUrl);
		ShareSDK.initSDK(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// onResume and onPause both set the same title text that onCreate set.
		shakestorybar.setText("故事");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		shakestorybar.setText("故事");
	}
	
	View.OnClickListener shakebackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};
	
	/**
	 * 点击分享时间戳初始化
	 * 
	 * **/
	private static long lastShareClickTime;
	/**
	 * Rapid repeat taps are filtered by isShareFastDoubleClick before any share dialog is opened.
	 */
	View.OnClickListener shakeShareListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!isShareFastDoubleClick()) {
			
				String shakeImageSharePath = GPUtils.getSharePicPath() + "/ic_share.png";
				String shake_title_shareURL ;
				shake_title_shareURL = "http://storyapp.example/share/share_story.html?sid=";
				// If the intent has no storyId, Java string concatenation appends the text "null"
				// to the link.
				shake_title_shareURL += ShowStoryActivity.this.getIntent().getStringExtra("storyId");
				CommonUtil.thirdPartyShared(context,getResources().getString(R.string.share_title_1),
						getResources().getString(R.string.share_comment),CommonUtil.getSharedIcon(),
						shake_title_shareURL);
			}
		}
	};
	
	/**
	 * Returns true when less than one second has passed since the last accepted click; a rejected
	 * click does not move the timestamp. Example: accepted at 5000 ms, tap at 5600 gives 600 and
	 * is rejected, tap at 6100 gives 1100 and is accepted. The first call sees a start value of 0,
	 * so the gap is huge and the click is accepted.
	 */
	private static boolean isShareFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastShareClickTime;
		if (0l < timeD && timeD < 1000) {
			return true;
		}
		lastShareClickTime = time;
		return false;
	}
}

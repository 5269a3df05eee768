/*
 * Shows one story in a WebView loaded from the "storyurl" extra, with back and share buttons in a
 * custom title bar. Sharing builds a link from the "storyId" extra and passes the title, text,
 * local image and links to OnekeyShare. A static timestamp ignores share taps that come within a
 * second of the last accepted one.
 */
package com.belvatia.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.VolleyResponseModel.Content;

import java.util.Random;

public class ShowStoryActivity extends Activity {

	private Context context;
	private Content myContent;

	private LinearLayout shakelayout;

	private LinearLayout showsubject;

	private TextView randomtext;
	private TextView shakestorybar;
	private TextView shakeintrotext;

	  private WebView storywebview;
	  private String storyUrl;

	private static final Random RANDOM = new Random();

	private static final String[] TYAP = { "问题", "故事" };

	private String TypeText = null;
	
	private ImageButton shakebackbn;
	private ImageButton shakesharebn;

	private boolean isNet = true;
	
	private String storyId;
    private String storyTitle;
    private String storyContent;

	private static long lastShareClickTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title must be requested before setContentView, and its layout set with
		// setFeatureInt afterwards.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_story);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.action_bar_wrong_subject_title);

		shakestorybar = (TextView) findViewById(R.id.action_bar_tv_title);
		showsubject = (LinearLayout) findViewById(R.id.show_subject);
		shakeintrotext = (TextView) findViewById(R.id.shake_intro);
		
		shakebackbn = (ImageButton) findViewById(R.id.wrong_subject_back);
		shakebackbn.setOnClickListener(shakebackListener);

		shakesharebn = (ImageButton) findViewById(R.id.wrong_subject_share);
		shakesharebn.setOnClickListener(shakeShareListener);

		shakelayout = (LinearLayout) findViewById(R.id.shake);
		storywebview = (WebView) findViewById(R.id.shake_story_wv);
		storywebview.getSettings().setJavaScriptEnabled(true);

		shakestorybar.setText("故事");
		// Set by ShakeActivity from the story id it fetched; it is the only page this screen
		// loads.
		storyUrl = getIntent().getStringExtra("storyurl");
		storywebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = storywebview.getSettings();   
        settings.setDefaultTextEncodingName("UTF-8");
        // Single-column layout with zoom disabled makes the story text wrap to the screen width.
        settings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);  
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        storywebview.getSettings().setLoadWithOverviewMode(true);
		storywebview.loadUrl(storyUrl);

		// 分享
		ShareSDK.initSDK(this);

	}

	protected void onResume() {
		super.onResume();
		// Re-applies the fixed title each time the screen returns to the foreground.
		shakestorybar.setText("故事");

	}

	protected void onPause() {
		super.onPause();
		shakestorybar.setText("故事");

	}

	OnClickListener shakebackListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			ShowStoryActivity.this.onBackPressed();
		}
	};
	
	// 分享
	OnClickListener shakeShareListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// Ignores taps within a second of the last accepted share, so at most one share dialog
			// opens per burst.
			if (!isShareFastDoubleClick()) {
				final String picturePath = GPUtils.getSharePicPath()
						+ "/ic_share.png";

				String titleUrl = "http://story-app.example/share/share_story.html?sid=";
				// The story id is appended as the sid query value, so an id of 42 gives a link
				// ending in sid=42; the title, the site and the shared URL all use this same link.
				titleUrl = titleUrl
						+ getIntent().getStringExtra("storyId");

				OnekeyShare oks = new OnekeyShare();
				// 关闭sso授权
				oks.disableSSOWhenAuthorize();

				// title标题
				oks.setTitle(getString(R.string.share));
				// titleUrl是标题的网络链接
				oks.setTitleUrl(titleUrl);
				// text是分享文本
				oks.setText("我在成长伴侣里摇出一篇有趣的故事，你也讲给孩子听听吧~");
				// imagePath是图片的本地路径

				oks.setImagePath(picturePath);
				// url是分享的链接
				oks.setUrl(titleUrl);
				// comment是我对这条分享的评论
				oks.setComment("欢迎使用成长伴侣");
				// site是分享此内容的网站名称
				oks.setSite(getString(R.string.app_name));
				// siteUrl是分享此内容的网站地址
				oks.setSiteUrl(titleUrl);

				// 启动分享GUI
				oks.show(ShowStoryActivity.this);
			}
		}
	};

	/**
	 * Returns true only when 1 to 999 ms have passed since the last accepted tap. Only an accepted
	 * tap updates the static timestamp, which every instance shares.
	 */
	private static boolean isShareFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD;
		boolean isDoubleClick;
		timeD = time - lastShareClickTime;
		if (0 < timeD && timeD < 1000) {
			isDoubleClick = true;
		} else {
			lastShareClickTime = time;
			isDoubleClick = false;
		}
		return isDoubleClick;
	}

}

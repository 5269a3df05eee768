/*
 * Shows one information item in a WebView and lets the user share it. onCreate reads the item
 * passed in the "info" extra, loads its news_url and wires up the back and share buttons. The
 * WebView client sends every non-null link navigation to ParentsCircleEventActivity instead of
 * loading it in place. Share taps are throttled by a static timestamp that all instances share.
 */
package com.belvatia.ParentsCircle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.belvatia.GPUtils.ACache;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.VolleyResponseModel.GetInformationInSelectionReponse;
import com.belvatia.activity.R;
import com.belvatia.ui.activity.parentscircle.ParentsCircleEventActivity;
import com.belvatia.utils.CommonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class InformationDetailInSelectionActivity extends Activity
{
	private Context context = null;
	/**
	 * Item read from the intent in onCreate. Its news_url, id and title are all used later, so
	 * callers must supply the "info" extra.
	 */
	GetInformationInSelectionReponse.InformationData infoData;

	private TextView tvTitle;

	private WebView wvInformationDetails = null;

	private ArrayList<GetInformationInSelectionReponse> DiscussListTemp = new ArrayList<GetInformationInSelectionReponse>();
	private String source;

	// ACache
	ACache mCache;

	// Share params
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	// Other Views
	private ImageButton goBackImageView = null;
	private ImageButton shareImageView = null;

	@SuppressLint("JavascriptInterface") @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, and setFeatureInt after it, or the
		// custom title layout is not applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_informations);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.action_bar_title);
		context = this;
		// init mCache
		mCache = ACache.get(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// 初始化ShareSDK
		ShareSDK.initSDK(context);
		preferences = context.getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		editor = preferences.edit();
		goBackImageView = (ImageButton) findViewById(R.id.backButton);
		shareImageView = (ImageButton) findViewById(R.id.shareButton);

		tvTitle = (TextView) findViewById(R.id.subjectTitle);
		// The title joins the location and the grade label with no separator.
		tvTitle.setText(GPUtils.location + CommonUtil.getGradeLabelString());
		wvInformationDetails = (WebView) findViewById(R.id.wv_my_information_details);
		wvInformationDetails.getSettings().setJavaScriptEnabled(true);
		// Page scripts see this object under the name Phoenix_Android.
		wvInformationDetails.addJavascriptInterface(new JavascriptInterface(this), "Phoenix_Android");

		WebSettings webSettings = wvInformationDetails.getSettings();
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);

		goBackImageView.setOnClickListener(goBackImageViewListener);
		shareImageView.setOnClickListener(shareImageViewListener);

		Intent intent = getIntent();
		source = intent.getStringExtra("source");
		infoData = (GetInformationInSelectionReponse.InformationData) intent.getSerializableExtra("info");

		wvInformationDetails.setWebViewClient(new MyWebViewClient());
		wvInformationDetails.loadUrl(infoData.news_url);
	}

	private View.OnClickListener goBackImageViewListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			onBackPressed();
		}
	};

	private View.OnClickListener shareImageViewListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			MobclickAgent.onEvent(context, "detailArticalShare");
			if (!isShareFastDoubleClick())
			{
				// The share link carries the item id. The share text is the title, then " - ",
				// then the share_comment string.
				String shareUrl = "http://app-host.example/share/topic/shareZixun.html?id=" + infoData.id;
				CommonUtil.thirdPartyShared(context, infoData.title + " - " + getResources().getString(R.string.share_comment), getResources().getString(R.string.share_comment), CommonUtil.getSharedIcon(), shareUrl);
			}
		}
	};

	/**
	 * web view class to handle page change and load
	 */
	private class MyWebViewClient extends WebViewClient
	{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any non-null link opens in ParentsCircleEventActivity, and returning true keeps the
            // WebView from loading it itself. Only a null url falls back to the default handling.
            if (url != null){
                Intent intent = new Intent(context, ParentsCircleEventActivity.class);
                intent.putExtra("event_url", url);
                startActivity(intent);
            }else {
                return super.shouldOverrideUrlLoading(view,url);
            }
            return true;
        }
		@Override
		public void onPageFinished(WebView view, String url)
		{
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
		}
	}

	@SuppressLint("NewApi")
	public class JavascriptInterface
	{
		private Context context;

		public JavascriptInterface(Context context)
		{
			this.context = context;
		}
	}

	/**
	 * Static, so the throttle is shared by every instance of this activity within the process.
	 */
	private static long lastShareClickTime;

	/**
	 * Example: the last accepted tap was at 10000 ms. A tap at 10400 gives timeD 400 and returns
	 * true without updating the time. A tap at 11200 gives 1200, returns false and records 11200.
	 * A timeD of zero or less is never counted as a double tap.
	 */
	private static boolean isShareFastDoubleClick()
	{
		long time = System.currentTimeMillis();
		long timeD = time - lastShareClickTime;
		if (0 < timeD && timeD < 1000L)
		{
			return true;
		}
		lastShareClickTime = time;
		return false;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}
}

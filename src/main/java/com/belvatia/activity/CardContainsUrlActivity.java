/*
 * Shows a web page in an ExtendWebView: either a video page when the intent's type is "video", or
 * a card's URL taken from a serialized HomeItemInfo. For a card, a CardInfo marking it as opened
 * through its URL is saved and passed to TopicAnswerManager before loading. loadurl configures the
 * view, registers the JsToJava bridge as stub, and appends user, child, location, grade, edition
 * and system parameters to the query. Load progress drives the progress bar and, at 100, a handler
 * message that scrolls to the top. The back key walks web history before closing, and sharing
 * starts from the action bar icon or from page script.
 */
package com.belvatia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.main.flash.HomeItemInfo;
import com.belvatia.topic.TopicAnswerManager;
import com.belvatia.ui.activity.WebViewBaseActivity;
import com.belvatia.utils.CommonUtil;
import com.belvatia.view.extendwebview.ExtendWebView;
import com.raldeza.models.CardInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 包含url类的card的展示页面
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class CardContainsUrlActivity extends WebViewBaseActivity {
	public ExtendWebView signinwebview;
	private ProgressBar loadPro;
	private Context context;
	private HomeItemInfo urlhomeItem;
	private int urlposition;
	private String type;
	private String videoUrl;
	private String videoTitle;
	/**
	 * Bound to the thread that creates the activity, so a message with what 1 sent from a progress
	 * callback scrolls the page to the top there; any other code is ignored.
	 */
	private Handler scrollToTopHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				signinwebview.scrollTo(0, 0);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin);
		context = this;
		signinwebview = (ExtendWebView) findViewById(R.id.wv_signin);
		loadPro = (ProgressBar) findViewById(R.id.load_pro_singin);
		// 分享那里
		setRightIcon(R.drawable.action_bar_share_title);
		setRightIconOnClickListener(new shareListener());
		initWebView(signinwebview);
		// Runs before loadurl, so the cache folders are already removed when the first page is
		// requested.
		clearWebViewCache();
		Intent intent = this.getIntent();
		type = intent.getStringExtra("type");
		videoUrl = intent.getStringExtra("videoUrl");
		videoTitle = intent.getStringExtra("videoTitle");
		// Only the exact type "video" uses the video extras. Any other or missing type takes the
		// card branch, which then requires a data extra holding a HomeItemInfo.
		if(!TextUtils.isEmpty(type) && TextUtils.equals("video", type)){
			setActionbarTitle(videoTitle);
			loadurl(videoUrl);
		}else{
			urlposition = intent.getIntExtra("position", 0);
			urlhomeItem = new HomeItemInfo();
			urlhomeItem = (HomeItemInfo) intent.getSerializableExtra("data");
			setActionbarTitle(urlhomeItem.label);
			// Records for the current child that the card with this id was opened through its URL
			// (toUrl 1), saves it, and hands it to TopicAnswerManager.
			CardInfo cardInfo = new CardInfo();
			cardInfo.setChildid(GPUtils.childId);
			cardInfo.setToUrl(1);
			cardInfo.setCardId(urlhomeItem.id);
			cardInfo.save();
			TopicAnswerManager.getInstance().updateCardInfo(cardInfo);
			loadurl(urlhomeItem.url);
		}
	}

	// 这个方法是为了在点击返回按钮时，返回到webiview的上一页，而不是弹出这个页面，直接回到主页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with history steps back one page. A held key (repeat count above 0) or an empty
		// history finishes the activity instead, and the event still goes on to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (signinwebview.canGoBack() && event.getRepeatCount() == 0) {
				signinwebview.goBack();
				return true;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressWarnings("deprecation")
	private void loadurl(final String url) {
		signinwebview.getSettings().setJavaScriptEnabled(true);// 启用js
		signinwebview.getSettings().setBuiltInZoomControls(true);// 显示放大缩小
		signinwebview.setWebChromeClient(new WebChromeClient());
		// Any SSL certificate error cancels the load, so such a page is never shown.
		signinwebview.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				handler.cancel();
			}
		});
		signinwebview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar hides and the page scrolls to the top through the handler. Below
				// 100 the bar reappears if hidden and shows the current value, so 40 sets the bar
				// to 40.
				if (newProgress == 100) {
					loadPro.setVisibility(View.GONE);
					scrollToTopHandler.sendEmptyMessage(1);
				} else {
					if (loadPro.getVisibility() == View.GONE) {
						loadPro.setVisibility(View.VISIBLE);
					}
					loadPro.setProgress(newProgress);
				}
			}
		});
		WebSettings settings = signinwebview.getSettings();
		settings.setDefaultTextEncodingName("UTF-8");// 设置默认编码
		settings.setSupportZoom(true);
		// Exposes the @JavascriptInterface method jsMethod of JsToJava to page script.
		signinwebview.addJavascriptInterface(new JsToJava(), "stub");// 网页中通过"stub"调用
		// 1.双击变大变小效果 2.手动进行缩进等操作
		signinwebview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		signinwebview.getSettings().setUseWideViewPort(true);
		signinwebview.getSettings().setLoadWithOverviewMode(true);
		signinwebview.getSettings().setDomStorageEnabled(true);
		// 隐藏滚动条
		signinwebview.setVerticalScrollBarEnabled(false);
		signinwebview.setVerticalScrollbarOverlay(false);
		signinwebview.setHorizontalScrollBarEnabled(false);
		signinwebview.setHorizontalScrollbarOverlay(false);
		// With caching off and history and cache cleared, each load fetches the page again and
		// back navigation starts from this page.
		signinwebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		signinwebview.clearHistory();
		signinwebview.clearCache(true);
		signinwebview.getSettings().setAllowFileAccess(true); // 设置可以访问文件
		signinwebview.getSettings().setDisplayZoomControls(false);
		Map<String, String> pubParameter = new HashMap<String, String>();
		String client_version =pubParameter.get("client_version");
		String channel = pubParameter.get("channel");
		// Builds the query suffix from the values held in GPUtils, such as
		// uid=…&child_id=…&system=Android&…; values are appended as-is, without URL encoding.
		StringBuffer sb = new StringBuffer();
		sb.append("uid=").append(GPUtils.userId);
		sb.append("&child_id=").append(GPUtils.childId);
		sb.append("&location=").append(GPUtils.location);
		sb.append("&grade=").append(GPUtils.grade);
		sb.append("&yuwen_edition=").append(GPUtils.versionChinese);
		sb.append("&shuxue_edition=").append(GPUtils.versionMath);
		sb.append("&system=Android");
		sb.append("&client_version=").append(client_version);
		sb.append("&channel=").append(channel);
		String extendParam = sb.toString();
		// Joins with & when the URL already has a query and with ? otherwise, so page?a=1 becomes
		// page?a=1&uid=… and page becomes page?uid=….
		if (url.contains("?")) {
			signinwebview.loadUrl(url + "&" + extendParam);
		} else {
			signinwebview.loadUrl(url + "?" + extendParam);
		}
	}

	/**
	 * 用于清除WebView缓存目录
	 */
	public void clearWebViewCache() {

		// 删除mWebView缓存目录
		File appCacheDir = new File(getApplicationContext().getCacheDir()
				.getAbsolutePath() + "/webcache");
		File webviewCacheDir = new File(getCacheDir().getAbsolutePath()
				+ "/webviewCache");
		// 删除mWebView本地存储
		File webviewCacheDir1 = new File(getApplicationContext().getCacheDir()
				.getAbsolutePath() + "/webviewCache");
		// Each cache folder is deleted only if it exists; both sit under the app cache directory.
		if (appCacheDir.exists()) {
			deleteFile(appCacheDir);
		}
		// 删除mWebView缓存，缓存目录
		if (webviewCacheDir.exists()) {
			deleteFile(webviewCacheDir);
		}
	}

	/**
	 * Deletes a file, or a directory after recursively deleting its contents. It returns false
	 * only when the path did not exist; individual delete results are not checked, so true does
	 * not prove everything was removed.
	 */
	public Boolean deleteFile(File file) {
		Boolean issuccess = true;
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			// A directory is removed only after its children, since a non-empty directory cannot
			// be deleted.
			file.delete();
		} else {
			issuccess = false;
		}
		return issuccess;
	}
	private class JsToJava {

		/**
		 * 供网页js调用：getcoin打开金币页，androidshare|url进行分享
		 * 
		 * @param paramFromJS
		 */
		@JavascriptInterface
		public void jsMethod(String paramFromJS) {
			
			// "getcoin" opens CoinActivity. Any string containing androidshare must carry the
			// share URL after a | sign, so androidshare|page shares page. The share uses the card
			// title, or the video title when no card was loaded.
			if (paramFromJS.equals("getcoin")) {
				Intent intent = new Intent();
				intent.setClass(CardContainsUrlActivity.this, CoinActivity.class);
				startActivity(intent);
			} else if(paramFromJS.contains("androidshare")){
			    MobclickAgent.onEvent(context, "H_E_WebpageShare");
				String url = paramFromJS.split("\\|")[1];
				String shareTitle = urlhomeItem != null ? urlhomeItem.title : videoTitle;
	    		CommonUtil.thirdPartyShared(mContext, shareTitle + " - " + getResources().getString(R.string.share_comment),
						getResources().getString(R.string.share_comment),
						CommonUtil.getSharedIcon(), url);
			}
		}
	}
	/**
	 * Resumes the web view with the activity, starts analytics page timing for H_P_WebpageShow,
	 * and counts one show event per resume.
	 */
	public void onResume() {
		super.onResume();
		signinwebview.onResume();
		MobclickAgent.onPageStart("H_P_WebpageShow");
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(context, "H_P_WebpageShow");
	};

	/**
	 * Mirrors onResume: pauses the web view and ends the same analytics page.
	 */
	public void onPause() {
		super.onPause();
		signinwebview.onPause();
		MobclickAgent.onPageEnd("H_P_WebpageShow");
		MobclickAgent.onPause(this);
	};
	
	/**
	 * Same progress handling as the anonymous client in loadurl, and it then forwards to the
	 * default implementation.
	 */
	public class WebChromeClient extends android.webkit.WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				// 网页加载完成
				loadPro.setVisibility(View.GONE);
				scrollToTopHandler.sendEmptyMessage(1);
			} else {
				// 加载中
				if (loadPro.getVisibility() == View.GONE) {
					loadPro.setVisibility(View.VISIBLE);
				}
				loadPro.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	/**
	 * 分享按钮的点击监听
	 */
	private class shareListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			MobclickAgent.onEvent(context, "H_E_VideoShare");
    		CommonUtil.thirdPartyShared(mContext, signinwebview.getTitle() + " - " + getResources().getString(R.string.share_comment),
				getResources().getString(R.string.share_comment),
				CommonUtil.getSharedIcon(), signinwebview.getUrl());
		}
	}

	@Override
	protected void onDestroy() {
		// The web view is destroyed after the activity's own teardown and must not be used
		// afterwards.
		super.onDestroy();
		signinwebview.destroy();
	}
}

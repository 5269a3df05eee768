/*
 * Opens the URL passed in the "product_url" extra in a WebView with JavaScript enabled, a progress
 * bar and a "stub" bridge that turns "androidshare" messages from the page into a share call.
 * initloadurl configures the settings and points the app cache at "/webcache" under the app cache
 * directory. It then deletes that directory and clears history and cache before loading, and
 * onDestroy deletes the directory again. Links stay in the same view and SSL errors cancel the
 * load. Both the title-bar back button and the hardware back key step back in web history, or
 * finish when there is none. When progress reaches 100, a Handler message scrolls the page to the
 * top.
 */
package com.belvatia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.utils.CommonUtil;

import java.io.File;

@SuppressLint("SetJavaScriptEnabled")
public class LinkinParentActivity extends Activity {

	// 加载进度条
	private ProgressBar loadPro;
	// 获取页面控件
	private ImageButton productgoback;
	// 获取webview
	private WebView linkparentwebview;

	private String linkparentUrl;

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);//隐藏标题，通过引入自己的标题对标题进行管理

		setContentView(R.layout.activity_linkparents);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.action_bar_common);
		// 实例化表头布局
		productgoback = (ImageButton) findViewById(R.id.ib_action_bar_back);

		// 设置回退按钮监听
		productgoback.setOnClickListener(productgobackListener);

		context = LinkinParentActivity.this;

		// Requires the launching intent to carry extras; getExtras returns null otherwise and this
		// line throws.
		linkparentUrl = this.getIntent().getExtras().getString("product_url");

		linkparentwebview = (WebView) findViewById(R.id.wv_linkparent);
		loadPro = (ProgressBar) findViewById(R.id.load_pro);

		initloadurl();
	}

	private void initloadurl() {
		linkparentwebview.getSettings().setJavaScriptEnabled(true);
		linkparentwebview.getSettings().setBuiltInZoomControls(true);
		linkparentwebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 跳转到本页面加载
				view.loadUrl(url);
				// 返回true表示由当前WebView自行处理该url
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling stops the load of a page whose certificate fails; the error is never
				// passed on to proceed.
				handler.cancel(); // 证书错误时取消加载
			}
		});

		linkparentwebview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden and message 1 scrolls to the top; any later load below
				// 100, such as following a link, shows the bar again and updates its value.
				if (newProgress == 100) {
					// 网页加载完成
					loadPro.setVisibility(View.GONE);
					scrollToTopHandler.sendEmptyMessage(1);
				} else {
					// 加载中
					if (loadPro.getVisibility() == View.GONE)
						loadPro.setVisibility(View.VISIBLE);

					loadPro.setProgress(newProgress);
				}

			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});
		
		WebSettings webSettings = linkparentwebview.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setSupportZoom(true); 
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); 
        // 缩放至屏幕的大小
        webSettings.setUseWideViewPort(true);
		
		linkparentwebview.addJavascriptInterface(new JsToJava(), "stub");
		linkparentwebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 屏幕自适应网页,如果没有这个语句，则wap页面会显示很小
		linkparentwebview.getSettings().setUseWideViewPort(true);
		linkparentwebview.getSettings().setLoadWithOverviewMode(true);
		linkparentwebview.getSettings().setDomStorageEnabled(true);
		linkparentwebview.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);

		linkparentwebview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 根据cache-control决定是否从网络上取数据。
																				// 缓存模式如下：
																				// LOAD_CACHE_ONLY:不使用网络，只读取本地缓存数据
																				// LOAD_DEFAULT：（默认）根据cache-control决定是否从网络上取数据。
																				// LOAD_NO_CACHE:不使用缓存，只从网络获取数据.
																				// LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。

		linkparentwebview.setVerticalScrollBarEnabled(false);
		linkparentwebview.setVerticalScrollbarOverlay(false);
		linkparentwebview.setHorizontalScrollBarEnabled(false);
		linkparentwebview.setHorizontalScrollbarOverlay(false);
		
		// On KitKat and later this replaces the LOAD_DEFAULT set above, so a cached copy is used
		// whenever one exists, even if expired.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			linkparentwebview.getSettings().setCacheMode(
					WebSettings.LOAD_CACHE_ELSE_NETWORK);
			// 设置 缓存模式
		}

		// Must match the path clearWebViewCache builds, or the cleanup would delete a different
		// directory than the one in use.
		String appCachePath = this.getApplicationContext().getCacheDir()
				.getAbsolutePath()
				+ "/webcache";
		linkparentwebview.getSettings().setAppCachePath(appCachePath);
		linkparentwebview.getSettings().setAllowFileAccess(true);
		linkparentwebview.getSettings().setAppCacheEnabled(true);

		// Done before loadUrl, so each opening starts with an empty app cache directory, history
		// and cache.
		clearWebViewCache();
		linkparentwebview.clearHistory();
		linkparentwebview.clearCache(true);

		// 页面加载
		linkparentwebview.getSettings().setLoadWithOverviewMode(true);
		linkparentwebview.loadUrl(linkparentUrl);

	}

	/**
	 * 返回按钮监听
	 */
	private View.OnClickListener productgobackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 如果页面可以返回则返回上级页面相应的页面,否则关闭整个Activity
			if (linkparentwebview.canGoBack()) {
				linkparentwebview.goBack();
			} else {
				LinkinParentActivity.this.finish();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat count 0 limits this to the first key-down of a press; the event is still passed
		// to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 如果页面可以返回则返回上级页面相应的页面,否则关闭整个Activity
			if (linkparentwebview.canGoBack()) {
				linkparentwebview.goBack();
			} else {
				LinkinParentActivity.this.finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearWebViewCache();
	}

	/**
	 * js与java通信接口
	 */
	private class JsToJava {
		/**
		 * 由js调用，处理分享请求
		 * 
		 * @param paramFromJS js传来的参数
		 */
		@JavascriptInterface
		public void jsMethod(String paramFromJS) {
			// Expects "androidshare|<url>|<title>"; with fewer than two pipes, index 1 or 2
			// throws. For example "androidshare|<url>|Story" shares <url> with the title "Story -
			// " followed by share_comment.
			if (paramFromJS.contains("androidshare")) {

				String[] strarray = paramFromJS.split("\\|");
				String shareUrl = strarray[1];
				String itemtitle = strarray[2];


				String pic = GPUtils.getSharePicPath() + "/ic_share.png";
				CommonUtil.thirdPartyShared(context, itemtitle + " - " + getResources().getString(R.string.share_comment),
						getResources().getString(R.string.share_comment),
						CommonUtil.getSharedIcon(), shareUrl);
			}
		}
	}

	/**
	 * 清除网页缓存数据
	 */
	public void clearWebViewCache() {

		// WebView 缓存文件
		File appCacheDir = new File(this.getApplicationContext().getCacheDir()
				.getAbsolutePath()
				+ "/webcache");
		File webviewCacheDir = new File(this.getApplicationContext()
				.getCacheDir().getAbsolutePath() + "/webviewCache");

		// 删除webview 缓存目录
		if (appCacheDir.exists()) {
			deleteFile(appCacheDir);
		}
	}

	/**
	 * 递归删除 文件/文件夹
	 * 
	 * @param file
	 */

	public Boolean deleteFile(File file) {
		// Children are removed before their directory, because a directory must be empty to
		// delete. Returns true when the file existed and false otherwise; the results of the
		// individual deletes are not checked.
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			// For a directory this removes it once it is empty; for a plain file it repeats the
			// delete above.
			file.delete();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Created while the activity is being constructed, so it is bound to that thread's looper and
	 * scrollTo runs there. Only message 1 does anything.
	 */
	private Handler scrollToTopHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				linkparentwebview.scrollTo(0, 0);
				break;
			default:
				break;
			}
		}
	};
}

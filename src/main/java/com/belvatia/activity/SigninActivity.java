/*
 * Hosts a WebView page for the user's coin and sign-in tasks, or a page URL supplied by the
 * caller, and bridges it to native code. onCreate reads the "source" extra and sets the title and
 * the target URL. loadurl then configures the WebView, registers four JavaScript interfaces and
 * loads the page with user and device data appended as query parameters. Page JavaScript calls
 * into native code for login, sharing and payment. Results go back to the page through EventBus
 * handlers, each of which calls a JavaScript function via loadUrl("javascript:..."). The WebView
 * and context are kept in static fields and released in onDestroy only when they still belong to
 * this instance.
 */
package com.belvatia.activity;

import com.belvatia.activity.config.ServerSetting;
import com.belvatia.activity.ui.login.LoginActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import android.widget.TextView;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.common.eventbus.AlipayOverEvent;
import com.belvatia.utils.AppUtils;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.StringUtils;
import com.belvatia.utils.ToastUtil;
import com.belvatia.utils.alipay.PayUtil;
import com.raldeza.models.LoginInEvent;
import com.raldeza.models.ShareCoinEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金币界面
 */
@SuppressLint("SetJavaScriptEnabled")
public class SigninActivity extends Activity {

	public static Handler signhandler;
	/**
	 * Static so it can be reached from outside the instance; set in onCreate and cleared in
	 * onDestroy only by the instance that last set context.
	 */
	public static WebView signinwebview;

	/**
	 * Built when the activity object is created, with the device IMEI placed right after phoneId=;
	 * loadurl appends postData, which starts with '&', to continue the query.
	 */
	private String sigininUrl = ServerSetting.url("http://service.example/task/index.htm?tag=1&phoneId=")+GPUtils.IMEI;
	/**
	 * Value of the "source" extra; "ads" and "SelectionFrag" switch loading to adsUrl, and null
	 * selects the sign-in page.
	 */
	private String source = null;
	private String adsUrl = null;
	private String postData = null;
	/**
	 * Static and reassigned by each new instance in onCreate; onDestroy compares it with this to
	 * know whether the static WebView is still its own.
	 */
	private static Context context;
	private TextView sigintitle;
	private ImageButton sigingoback;
	private SharedPreferences preferences;

	/**
	 * 标题关闭按钮
	 */
	private TextView closeTextView = null;

	private ProgressBar loadPro;
	/**
	 * True while a payment started from page JavaScript is in progress; a second payment request
	 * is refused until it is cleared.
	 */
	boolean isPaying=false;
	private PayUtil payUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_signin);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.action_bar);

		context = this;
		
		//注册
		EventBus.getDefault().register(this);

		// 返回按钮
		sigingoback = (ImageButton) findViewById(R.id.btn_back);
		sigingoback.setOnClickListener(sigingobackListener);

		// 标题初始化
		sigintitle = (TextView) findViewById(R.id.tv_title);

		// 绑定关闭按钮点击事件
		closeTextView = (TextView) findViewById(R.id.tv_left);
		closeTextView.setText("关闭");
		closeTextView.setOnClickListener(closeListener);

		Intent intent = getIntent();
		if(intent.getExtras() != null){
			source = intent.getExtras().getString("source");
		}
		

		// 来源是广告
		if (source != null) {
			// Any non-null source blanks the title until onReceivedTitle shows the page's own. A
			// source other than the two below leaves adsUrl null, and loadurl then falls back to
			// the sign-in URL.
			sigintitle.setText("");
			// 做判断，存在的话从intent中获取URL
			if(intent.getExtras() != null){
				if (source.equals("ads")) {
					adsUrl = intent.getExtras().getString("ads_url");
				} else if (source.equals("SelectionFrag")) {
					adsUrl = intent.getExtras().getString("articleUrl");
				}
			}

		} else {
			// 拉取webview的地址为标准签到地址
			sigintitle.setText("我的金币");
		}

		signinwebview = (WebView) findViewById(R.id.wv_signin);
		
		loadPro = (ProgressBar) findViewById(R.id.load_pro_singin);
		preferences = context.getSharedPreferences(
				GPUtils.SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		
		// Must run after the WebView, progress bar and preferences are looked up, since loadurl
		// uses all three.
		loadurl();
	}

	/**
	 * @Description:覆写手机的回退按钮事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key steps back in page history unless the current page is the task index page;
		// there, or with no history, it finishes the activity. After stepping back, the close
		// label is made visible.
		if ((signinwebview.canGoBack()) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& !signinwebview.getUrl().equals(ServerSetting.url("http://service.example/task/index.htm"))) {
			signinwebview.goBack();// 返回前一个页面
			closeTextView.setVisibility(View.VISIBLE);
			return true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * URL-encodes any value as UTF-8 after String.valueOf, so null becomes the text "null"; Java
	 * always supports UTF-8, so the raw-text fallback is not reached in practice.
	 */
	private static String encodeParam(Object value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	private void loadurl() {
		//设置js
		signinwebview.getSettings().setJavaScriptEnabled(true);
		signinwebview.getSettings().setBuiltInZoomControls(true);

		// This subclass replaces MyWebChromeClient.onProgressChanged without calling super: the
		// bar follows progress, and at 100 it is hidden and message 1 is posted to scroll back to
		// the top.
		signinwebview.setWebChromeClient(
				new MyWebChromeClient() {
					public void onReceivedTitle(WebView view, String title) {
						super.onReceivedTitle(view, title);
						sigintitle.setText(title);
					}
					public void onProgressChanged(WebView view, int newProgress) {
						if(newProgress == 100){
							loadPro.setVisibility(View.GONE);
							scrollToTopHandler.sendEmptyMessage(1);
						}else {
							if(loadPro.getVisibility() == View.GONE){
								loadPro.setVisibility(View.VISIBLE);
							}
							loadPro.setProgress(newProgress);
						}
					};
		}
		);
		signinwebview.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}
		});
		
		// ------------------------------
		// 设置 webview 的 setting
		
		WebSettings settings = signinwebview.getSettings();
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setSupportZoom(true);

		// ------------------
		// 添加 js 方法支持
		signinwebview.addJavascriptInterface(new JsToJava(),
				"stub");
		// Each object is exposed to page JavaScript under the given name; their
		// @JavascriptInterface methods are called on a WebView background thread, not on the main
		// thread.
		signinwebview.addJavascriptInterface(new JsCallbackLogin(),
				"JsCallbackLogin");
		signinwebview.addJavascriptInterface(new JSCallBack(),"JSCallBack");
		signinwebview.addJavascriptInterface(new JsCallbackShare(), "JsCallbackShare");

		// ---------------------
		signinwebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		signinwebview.getSettings().setUseWideViewPort(true);
		signinwebview.getSettings().setLoadWithOverviewMode(true);
		signinwebview.getSettings().setDomStorageEnabled(true);
		signinwebview.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
		//LOAD_NO_CACHE，不使用缓存，只从网络获取数据。
		signinwebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		signinwebview.setVerticalScrollBarEnabled(false);
		signinwebview.setVerticalScrollbarOverlay(false);
		signinwebview.setHorizontalScrollBarEnabled(false);
		signinwebview.setHorizontalScrollbarOverlay(false);
		// On API 19 and above this replaces the no-cache mode set just before, so cached copies
		// are used when present.
		if (Build.VERSION.SDK_INT >= 19) {
			signinwebview.getSettings().setCacheMode(
					WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		// The same directory that clearWebViewCache deletes.
		String appCachePath = getApplicationContext().getCacheDir()
				.getAbsolutePath() + "/webcache";

		signinwebview.getSettings().setAppCachePath(appCachePath);
		signinwebview.getSettings().setAllowFileAccess(true);
		signinwebview.getSettings().setAppCacheEnabled(true);
		signinwebview.getSettings().setDisplayZoomControls(false);
		
		String appversion = AppUtils.getPackageInfo(context).versionName;// APP的版本号
		String channel = "baidu";
		// 签到传递的数据
		postData = "&uid=" + GPUtils.userId + "&user_number="
				+ preferences.getInt("useDay", 0) + "&right_number="
				+ preferences.getInt("rightCount", 0) + "&listen_number="
				+ preferences.getInt("listen_record", 0) + "&client_version="
				+ appversion + "&channel=" + channel + "&client=Android";
		// The username comes from the third-party nickname when the user logged in that way; only
		// the username is URL-encoded, and the other values are appended as they are.
		if (GPUtils.isThirdLogin) {
			postData += "&username=" + encodeParam(GPUtils.nicknameThird);
		} else {
			postData += "&username=" + encodeParam(GPUtils.nickname);
		}
		
		// Deletes the on-disk web cache, then clears page history and the WebView cache before the
		// first load.
		clearWebViewCache();//清理webview缓存
		//清除网页历史操作记录
		signinwebview.clearHistory();  
		signinwebview.clearCache(true);
		if (source != null
				&& (source.equals("ads") || source.equals("SelectionFrag"))) {
			
			postData = "uid=" + GPUtils.userId + "&location=" + GPUtils.location
			+ "&grade=" + GPUtils.grade + "&yuwen_edition="
			+ GPUtils.versionChinese + "&shuxue_edition="
			+ GPUtils.versionMath + "&system=Android"
			+ "&client_version=" + appversion + "&channel=" + channel + "&client=Android";
			
			if(adsUrl.contains("?")){
				signinwebview.loadUrl(adsUrl + "&" + postData);
			}else {
				signinwebview.loadUrl(adsUrl + "?" + postData);
			}
		} else {

			// Gives e.g. "...phoneId=<IMEI>&uid=42&user_number=5&..." because postData starts with
			// '&'.
			signinwebview.loadUrl(sigininUrl +postData);
		}
	}

	/**
	 * Tells the page whether sharing worked: true only for the message "share_success", false for
	 * anything else.
	 */
	public void onEventMainThread(ShareCoinEvent event){
		if(TextUtils.equals(event.getMsg(), "share_success"))
			signinwebview.loadUrl("javascript:shareCallBackAndroid(true)");
		else
			signinwebview.loadUrl("javascript:shareCallBackAndroid(false)");
	}

	/**
	 * Exposed as "stub"; jsMethod dispatches on its string. An exact "login" sets thirdloginfrom
	 * to 2 and opens login, an exact "getcoin" opens CoinActivity, and any string containing
	 * "androidshare" is split on '|'.
	 */
	private class JsToJava {

		@JavascriptInterface
		public void jsMethod(String paramFromJS) {
			if (paramFromJS.equals("login")) {
				GPUtils.thirdloginfrom = 2;
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			} else if (paramFromJS.equals("getcoin")) {
				// 跳转到金币界面
				Intent intent = new Intent();
				intent.setClass(SigninActivity.this,
						CoinActivity.class);
				startActivity(intent);
			}else if(paramFromJS.contains("androidshare")){
				String[] strarray = paramFromJS.split("\\|");
				String shareUrl = strarray[1];
				String title = strarray[2];
				CommonUtil.thirdPartyShared(context, title + " - " + getResources().getString(R.string.share_comment),
						getResources().getString(R.string.share_comment), CommonUtil.getSharedIcon(), shareUrl);
			}
		}
	}

	/**
	 * Lets the page open the login screen; the result comes back through the LoginInEvent handler.
	 */
	private class JsCallbackLogin {
		@JavascriptInterface
		public void login() {
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
		}
	}
	/**
	 * Passes the page's title, description and URL to the share helper, together with the common
	 * share icon.
	 */
	private class JsCallbackShare{
		@JavascriptInterface
		public void share(String title, String des, String shareUrl){
			CommonUtil.thirdPartyShared(context, title, des, CommonUtil.getSharedIcon(), shareUrl);
		}
	}

	public class JSCallBack{
		@JavascriptInterface
		public void androidPayCallBack(String orderInfo) {
			
			// orderInfo must be JSON with a string payType and an object payBody. The flag is set
			// before paying and is cleared at once for any payType other than "alipay" or on a
			// parse error; for "alipay" it stays set until an AlipayOverEvent arrives.
			if(isPaying){
				ToastUtil.showShort("正在处理请稍后!");
				return;
			}else if(!StringUtils.isEmpty(orderInfo)){
				
				isPaying=true;

				try {
					JSONObject jsonObject = new JSONObject(orderInfo);
					String payType = jsonObject.getString("payType");
					JSONObject payBody = jsonObject.getJSONObject("payBody");
					if(payUtil==null){
						// Created once and reused; the "SigninActivity" tag comes back in
						// AlipayOverEvent.getSource and is checked in the handler below.
						payUtil = new PayUtil(context, "SigninActivity");
					}
					payUtil.pay(payBody, payType);
					// Only an Alipay payment ends with an AlipayOverEvent, which clears the flag.
					if(!StringUtils.isEquals("alipay", payType)){
						isPaying=false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					isPaying=false;
				}
				
			}else{
				isPaying=false;
				ToastUtil.showShort("订单信息有误！");
				
			}
			
			
		}


	}
	
	public void onEventMainThread(AlipayOverEvent event) {
		// Clears the payment flag for every such event, whatever its source, but reports to the
		// page only when the source is this activity and the message is not "fail"; e.g. msg
		// "success" with payType "alipay" yields {"status":"success","payType":"alipay"}.
		isPaying=false;
		if(TextUtils.equals(event.getSource(), "SigninActivity")
				&&! TextUtils.equals(event.getMsg(), "fail")){
			JSONObject data = new JSONObject();
			try {
				data.put("status", event.getMsg());
				data.put("payType", event.getPaytype());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			callJSPayResult(data);
			
			
		}
		
		
	}
	private void callJSPayResult(JSONObject payResult) {
		MobclickAgent.onEvent(context, "P_E_PaySuccess");
		// The JSON text is placed inside single quotes as the argument of a JavaScript call; an
		// analytics event is logged first.
		signinwebview.loadUrl("javascript:jsPayCallBack('" + payResult.toString() + "')");
	}
	/**
	 * Default chrome client: scales page progress 0–100 onto the window progress range by
	 * multiplying by 100 and scrolls to the top at 100; loadurl installs a subclass that overrides
	 * this method.
	 */
	public class MyWebChromeClient extends WebChromeClient{
		
			public void onProgressChanged(WebView view, int newProgress) {  
				setProgress(newProgress*100);
				if(newProgress == 100){
					scrollToTopHandler.sendEmptyMessage(1);
				}
			}  

		};
		/**
		 * @Description:清理web缓存
		 */
		public void clearWebViewCache() {
			// 清除缓存
			File appCacheDir = new File(getApplicationContext().getCacheDir()
					.getAbsolutePath() + "/webcache");
			File webviewCacheDir = new File(getCacheDir().getAbsolutePath()
					+ "/webviewCache");
			File webviewCacheDirWeb = new File(getApplicationContext()
					.getCacheDir().getAbsolutePath() + "/webviewCache");
			// Only the webcache directory, the one loadurl sets as the app cache path, is deleted,
			// and only if it exists.
			if (appCacheDir.exists()) {
				deleteFile(appCacheDir);
			}
		}

		/**
		 * @param dir
		 * @Description:递归删除缓存文件
		 */
		public Boolean deleteFile(File dir) {
			// Deletes depth-first, children before the directory itself. Returns true whenever the
			// path existed at the start, even if a delete failed, and false when it did not exist.
			if (dir.exists()) {
				if (dir.isFile()) {
					dir.delete(); // 若是文件就删除
				} else if (dir.isDirectory()) {
					// 若是目录
					File[] files = dir.listFiles(); // 将该目录下的所有文件放置在一个File类型的数组中
					for (int i = 0; i < files.length; i++) {
						deleteFile(files[i]); // 递回删除目录中的子目录下
					}
				}
				dir.delete(); // 将该目录删除
				return true;
			} else {
				return false;
			}
		}

		/**
		 * After a successful login, passes the user id to the page's loginCallbackAndroid
		 * function; other messages are ignored.
		 */
		public void onEventMainThread(LoginInEvent event) {
			if (TextUtils.equals(event.getMsg(), "LoginSuccess")) {
				signinwebview.loadUrl("javascript:loginCallbackAndroid('"
						+ GPUtils.userId + "')");
			}
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			
			// Unregisters before the WebView is destroyed, so no event handler reaches it
			// afterwards.
			EventBus.getDefault().unregister(this);
			clearWebViewCache();
			// Drops any pending scroll message, which would otherwise touch the WebView after it
			// is destroyed.
			scrollToTopHandler.removeMessages(1);
			// Only the instance that last set the static context tears down the shared WebView and
			// clears the statics, so a newer instance's WebView is left alone.
			if (context == this) {
				signinwebview.destroy();
				signinwebview = null;
				context = null;
			}
		}

		//返回按钮事件，判断webview是否能返回上一个页面，如果能则执行返回操作，否则结束该activity
		private View.OnClickListener sigingobackListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Follows the same rule as the back key: step back in page history unless on the
				// task index page, otherwise finish.
				if (signinwebview.canGoBack() &&!signinwebview.getUrl().equals(ServerSetting.url("http://service.example/task/index.htm"))) {
					signinwebview.goBack();

					closeTextView.setVisibility(View.VISIBLE);
				} else {
					finish();
				}
			}

		};
		
		/**
		 * 关闭事件
		 */
		private View.OnClickListener closeListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
			
		};
		
		/**
		 * Bound to the thread that creates the activity; message 1, sent when a page reaches 100%
		 * progress, scrolls the WebView to its top-left corner.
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
	}

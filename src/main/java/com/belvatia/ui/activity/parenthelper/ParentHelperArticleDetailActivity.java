/*
 * Fetches one learning-material article by the id passed in the intent, renders its HTML content
 * in a web view and lets the user share a link to it. onCreate inflates the layout, binds the web
 * view through Butter Knife, reads the id and sends the request. On success, myInfo is stored, its
 * content is loaded by initURL and the title is set from the subject. Sharing does nothing until
 * myInfo is set.
 */
package com.belvatia.ui.activity.parenthelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.ParentsCircle.ParentCircleWebView;
import com.belvatia.activity.R;
import com.belvatia.http.HttpUtils;
import com.belvatia.model.parenthelper.ParentHelperDetailArticleResponse;
import com.belvatia.model.parenthelper.ParentHelperDetailInfo;
import com.belvatia.ui.activity.BaseActivity;
import com.belvatia.utils.CommonUtil;

import java.util.HashMap;

public class ParentHelperArticleDetailActivity extends BaseActivity {
	
	private Context context;
	/**
	 * Null until a successful response arrives; ShareListener checks this.
	 */
	private ParentHelperDetailInfo myInfo;
    private String articleId;
    
    @Bind(R.id.wv_my_favourite_details)
	ParentCircleWebView contentWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.parent_helper_detail_webview);
        setRightIcon(R.drawable.icon_share_gray);
        setRightIconOnClickListener(new ShareListener());
        BindAll();
        request();
    }
    
    public void BindAll() {
    	ButterKnife.bind(this);
        Intent intent = getIntent();
        // getExtras() returns null if the activity was started without extras, so start it through
        // actionStart, which puts the "id" extra.
        articleId = intent.getExtras().getString("id");
    }
    
    public static void actionStart(Context context, String id) {
		Intent intent = new Intent(context, ParentHelperArticleDetailActivity.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}
    
    private void request() {
    	HashMap<String, String> params = new HashMap<String, String>();
    	// String.valueOf turns a null articleId into the text "null".
    	params.put("id", String.valueOf(articleId));
		String url = HttpUtils.buildUrl("http://www.learning-app.example/learning_material/get_learning_material_by_id.json", params);
		url = HttpUtils.buildUrl("http://www.learning-app.example/learning_material/get_learning_material_by_id.json", params);
		HttpUtils.get(url, ParentHelperDetailArticleResponse.class, new Response.Listener<ParentHelperDetailArticleResponse>() {
			@Override
			public void onResponse(ParentHelperDetailArticleResponse response) {
				// Only a non-null response with status "success" is used; anything else goes to
				// the empty onError.
				if (response != null &&TextUtils.equals("success", response.status))
					onSuccess(response);
				else
					onError();
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onError();
			}
		});
	}
    
    private void onSuccess(ParentHelperDetailArticleResponse response) {

		myInfo = response.data;
		initURL(myInfo.content);
		
		// The title is the subject followed by the "资料" suffix, as in the list screen.
		setActionbarTitle(myInfo.subject+"资料");
	}
    
    public void onError() {
	}
    
    class ShareListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (myInfo == null)
				return;
			// The shared text joins the article title with the share_comment string, and the link
			// carries articleId as its id parameter.
			CommonUtil.thirdPartyShared(context, myInfo.title + " - " + getResources().getString(R.string.share_comment), getResources().getString(R.string.share_comment),
							CommonUtil.getSharedIcon(),
							"http://learning-app.example/share/topic/studyMaterial.html?id=" + articleId);
		}
	}
    
    public class WebChromeClient extends android.webkit.WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	}
    
    public void initURL(String content) {
    	contentWebView.getSettings().setJavaScriptEnabled(true);
    	contentWebView.getSettings().setBuiltInZoomControls(true); 
    	contentWebView.setWebChromeClient(new WebChromeClient());
    	contentWebView.setWebViewClient(new WebViewClient() {
    		@Override
    		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    			// Cancels the load on any SSL error instead of proceeding.
    			handler.cancel();
    		}
    	});
    	// This second client replaces the one set a few lines above, so only this empty progress
    	// handler is in effect.
    	contentWebView.setWebChromeClient(new WebChromeClient() {
    		@Override
    		public void onProgressChanged(WebView view, int newProgress) {
    		}
    	});
    	WebSettings settings = contentWebView.getSettings();
    	settings.setDefaultTextEncodingName("UTF-8");
    	settings.setSupportZoom(true);
    	// Exposes an object to page scripts under the name "stub".
    	contentWebView.addJavascriptInterface(new ParentHelperArticleDetailActivity.JavascriptInterface(this), "stub");
    	contentWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		contentWebView.getSettings().setUseWideViewPort(true);
		contentWebView.getSettings().setLoadWithOverviewMode(true);
		contentWebView.getSettings().setDomStorageEnabled(true); // 表示dom是可以外部存储的
		contentWebView.setVerticalScrollBarEnabled(false);
		contentWebView.setVerticalScrollbarOverlay(false);
		contentWebView.setHorizontalScrollBarEnabled(false);// 水平不显示
		contentWebView.setHorizontalScrollbarOverlay(false);
		// No caching, plus cleared history and cache, so each call renders the content afresh.
		contentWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		contentWebView.clearHistory();
		contentWebView.clearCache(true);
		contentWebView.getSettings().setAllowFileAccess(false);
		contentWebView.getSettings().setDisplayZoomControls(false);
		// Relative references in the HTML resolve against the bundled mathquill asset folder.
		contentWebView.loadDataWithBaseURL("file:///android_asset/mathquill/", content, "text/html", "utf-8", "");
    }
    
    @SuppressLint("NewApi")
	public class JavascriptInterface {

    	private Context context;

    	public JavascriptInterface(Context context) {
    		this.context = context;
    	}

    	/**
    	 * Does nothing when called.
    	 */
    	public void back(final String module, final int status,	final String place) {
    	}
    }
    
}

/*
 * Shows a study video or a home item page in a landscape web view and closes itself when the user
 * leaves. On create, it builds the page address from one of two intent extras: a serialized study
 * video, or else a home item whose card is first recorded as done for the current child. It then
 * wires the web view clients, exposes a close hook to page scripts and loads the address.
 * Stopping, pressing back or a script call to goBack all end the activity. Stopping and the back
 * key also destroy the web view on Honeycomb and later.
 */
package com.belvatia.ui.activity.studyvideo;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.main.flash.HomeItemInfo;
import com.belvatia.model.StudyVideoMainResponse;
import com.belvatia.topic.TopicAnswerManager;
import com.belvatia.view.NetworkLayout;
import com.belvatia.view.extendwebview.ExtendWebChromeClient;
import com.belvatia.view.extendwebview.ExtendWebView;
import com.belvatia.view.extendwebview.ExtendWebViewClient;
import com.raldeza.models.CardInfo;

public class StudyVideoLandscapeActivity extends Activity {

    public static final String EXTRA_STUDY_VIDEO = "studyVideo";

    ExtendWebView webView;
    NetworkLayout networkLayout;

    StudyVideoMainResponse.StudyVideo studyVideo;
    private ExtendWebChromeClient extendWebChromeClient;
    private ExtendWebViewClient extendWebViewClient;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_video_landscape);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        webView = (ExtendWebView) findViewById(R.id.wv_video);
        networkLayout = (NetworkLayout) findViewById(R.id.nl_layout);
        networkLayout.init();
        networkLayout.showContent();
        studyVideo = (StudyVideoMainResponse.StudyVideo) getIntent().getSerializableExtra(EXTRA_STUDY_VIDEO);
        // Without the study video extra, the "data" home item extra must be present, because its
        // id and url are read at once. Its card is saved as done for GPUtils.childId and passed to
        // TopicAnswerManager before the page loads.
        if(studyVideo==null){
            HomeItemInfo data = (HomeItemInfo) getIntent().getSerializableExtra("data");
            CardInfo cardInfo = new CardInfo();
            cardInfo.setEverDone(true);
            cardInfo.setCardId(data.id);
            cardInfo.setChildid(GPUtils.childId);
            cardInfo.save();
            TopicAnswerManager.getInstance().updateCardInfo(cardInfo);
            url = data.url;
            // Appends the client and version query parameters with the right separator, so
            // "a.html" becomes "a.html?client_name=phone&version_name=…" and "a.html?x=1" becomes
            // "a.html?x=1&client_name=phone&version_name=…".
            if(url.contains("?")){
                url+="&client_name=phone&version_name="+GPUtils.getVersion(this);
            }else{
                url+="?client_name=phone&version_name="+GPUtils.getVersion(this);
            }
        }else {
            // For a study video, only its album value goes into the fixed page address, and no
            // client or version parameters are added.
            url = "http://cartoon.example/share/dev/video/cartoonVideo1.3.html?album="+studyVideo.album;
        }

        initWebView();
        // The interface is registered before loadUrl so the page can call JSGoBack.goBack() to
        // close this screen.
        webView.addJavascriptInterface(new JSGoBack(), "JSGoBack");
        webView.loadUrl(url);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen ends it, so the web view does not keep playing in the background and
        // is not shown again on return.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.destroy();
        }
        finish();
    }

    /**
     * 返回键时销毁webview并关闭页面
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the whole screen instead of stepping back through the web view's history.
        // Returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.destroy();
            }
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * initiate variables related to webview
     */
    public void initWebView() {
        extendWebViewClient = new ExtendWebViewClient();
        webView.setWebViewClient(extendWebViewClient);
        extendWebChromeClient = new ExtendWebChromeClient(webView);
        webView.setWebChromeClient(extendWebChromeClient);
    }

    /**
     * 关闭当前activity，和H5交互的类
     */
    private class JSGoBack {
        /**
         * On API 17 and later, the annotation is what lets page scripts call this method.
         */
        @JavascriptInterface
        public void goBack() {
            finish();
        }
    }


}

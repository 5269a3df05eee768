package com.belvatia.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.ui.bind.BindPhoneActivity;
import com.belvatia.activity.ui.login.LoginActivity;
import com.belvatia.http.BaseErrorListener;
import com.belvatia.http.BaseRequestListener;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.BaseBean;
import com.belvatia.utils.ToastUtil;
import com.belvatia.view.extendwebview.ExtendWebChromeClient;
import com.belvatia.view.extendwebview.ExtendWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the old screens that show an H5 page: initWebView opens the page's links in the same
 * view and shows its loading bar; setActionbarTitle(TextView) puts the page's title in the bar; the
 * setNeed*() calls let the page ask for the login screen (JsCallbackLogin.login()), to close
 * (JsCallbackClose.close()), for the phone binding screen (JsCallbackBindPhone.bindPhone()) and for
 * a photo of a writing task (JsCallbackCamera.camera(taskId)), which is uploaded as the user's work
 * before the page reloads.
 */
public class WebViewBaseActivity extends BaseActivity {

    private static final int REQUEST_CAMERA = 9001;

    private ExtendWebView webView;
    private ExtendWebChromeClient chromeClient;
    private String cameraTaskId;

    protected void initWebView(ExtendWebView webView) {
        this.webView = webView;
        chromeClient = new ExtendWebChromeClient(webView);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /** The page's title goes into this view as the page gives it. */
    protected void setActionbarTitle(TextView titleView) {
        chromeClient.setActionBarTitle(titleView);
    }

    protected void setNeedLogin() {
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void login() {
                startActivity(new Intent(mContext, LoginActivity.class));
            }
        }, "JsCallbackLogin");
    }

    protected void setNeedClose() {
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void close() {
                finish();
            }
        }, "JsCallbackClose");
    }

    protected void setBindPhone() {
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void bindPhone() {
                startActivity(new Intent(mContext, BindPhoneActivity.class));
            }
        }, "JsCallbackBindPhone");
    }

    protected void setCallCamera() {
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void camera(String taskId) {
                cameraTaskId = taskId;
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            }
        }, "JsCallbackCamera");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null
                || !(data.getParcelableExtra("data") instanceof Bitmap)) {
            return;
        }
        File photo = new File(getCacheDir(), "writing_work.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            ((Bitmap) data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            ToastUtil.showShort("照片保存失败");
            return;
        }
        Map<String, File> files = new HashMap<>();
        files.put("file", photo);
        VolleyHttpUtil.uploadFileRequest(mContext, WebViewBaseApi.uploadWritingWorks(GPUtils.userId, cameraTaskId, files),
                new BaseRequestListener() {
                    @Override
                    public void onSuccess(BaseBean response) {
                        webView.reload();
                    }
                }, new BaseErrorListener() {
                    @Override
                    public void onError(VolleyError error) {
                        ToastUtil.showShort("作品上传失败");
                    }
                });
    }
}

// Stand-in for Tencent TBS/X5 (com.tencent.smtt, see QbSdk): the progress and title callbacks of a
// WebView.
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}

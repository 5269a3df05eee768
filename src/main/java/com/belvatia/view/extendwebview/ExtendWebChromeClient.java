/*
 * Mirrors page loading onto a progress web view's progress bar and, optionally, a title text view.
 * Progress below 100 shows and advances the bar, and 100 hides it. Each received title is stored,
 * and it is shown if a text view was set.
 */
package com.belvatia.view.extendwebview;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ExtendWebChromeClient extends WebChromeClient {

    private ProgressBar progressBar;
    private ProgressWebView webView;
    private TextView textView;
    private String title;

    public ExtendWebChromeClient() {

    }

    public ExtendWebChromeClient(ProgressWebView webView) {
        this.webView = webView;
        progressBar = webView.getProgressBar();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // When built with the no-argument constructor, webView stays null and progress updates are
        // ignored.
        if(webView!=null){
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        this.title = title;
        if (textView != null)
            textView.setText(title);
    }

    public void setActionBarTitle(TextView textView) {
        this.textView = textView;
    }

}

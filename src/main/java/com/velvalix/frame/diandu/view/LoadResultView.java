/*
 * Drives one loading overlay whose container, message, retry button and progress bar are found by
 * id in a given view. Each show method sets which of these children are visible and makes the
 * container visible. hideLoading hides only the container. Children a show method does not touch
 * keep their previous state: for example, showMessage after showLoading leaves the progress bar
 * visible.
 */
package com.velvalix.frame.diandu.view;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvalix.frame.diandu.R;

/**
 * 描述：整个页面的加载状态
 */
public class LoadResultView {
    private RelativeLayout loadingLayout;
    private TextView messageView;
    private Button retryButton;
    private ProgressBar progressBar;
    private View.OnClickListener retryListener;

    /**
     * The given view must contain all four ids with matching widget types, or the casts throw.
     */
    public LoadResultView(View view) {
        loadingLayout = (RelativeLayout) view.findViewById(R.id.read_load_res_rel);
        messageView = (TextView) view.findViewById(R.id.read_load_res_tv);
        retryButton = (Button) view.findViewById(R.id.read_load_res_but);
        progressBar = (ProgressBar) view.findViewById(R.id.read_load_res_pb);
    }

    /**
     * The stored listener is attached only if one was set. Otherwise the button keeps whatever
     * listener it had, or none.
     */
    public void showRetry() {
        loadingLayout.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
        if (retryListener != null) {
            retryButton.setOnClickListener(retryListener);
        }
    }

    /**
     * Only stored; it takes effect on the next showRetry.
     */
    public void setRetryListener(View.OnClickListener listener) {
        this.retryListener = listener;
    }

    /**
     * Hides the container only. The children keep their visibility, which the next show call
     * starts from.
     */
    public void hideLoading(Boolean isSuccess) {
        loadingLayout.setVisibility(View.GONE);
    }

    public void showMessage(String errorMessage) {
        loadingLayout.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        messageView.setText(errorMessage);
    }

    /**
     * The listener given here goes straight onto the button and does not replace the one stored by
     * setRetryListener.
     */
    public void showMessageWithRetry(String message, View.OnClickListener retryListener) {
        loadingLayout.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
        messageView.setText(message);

        retryButton.setOnClickListener(retryListener);
    }

    public void showLoading() {
        // The container and progress bar are shown; the message and retry button are hidden.
        loadingLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
    }
}

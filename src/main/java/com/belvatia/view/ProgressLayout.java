/*
 * A frame that shows one of four children at a time: progress, error, no data, or the caller's
 * content. The constructor inflates a base layout and then appends three state views, taken from
 * styleable attributes or from defaults. init() must then run once the content child is present.
 * It records the children by position 0 to 3 and hides all of them. Each show method hides the
 * other views; from HONEYCOMB_MR2 up it fades the progress view out while the chosen view fades
 * in, and below that it switches visibility at once.
 */
package com.belvatia.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatia.activity.R;
import com.belvatia.utils.StringUtils;

public class ProgressLayout extends FrameLayout {

    private View mProgressView;
    private View mErrorView;
    private View mMainView;
    private View mNoDataView;

    private int fadeTime;

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_progress_layout, this, true);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ProgressLayout);

        // Styleable indices 0, 1 and 2 pick the progress, error and no-data layouts. An unset
        // attribute falls back to the default layout given here.
        int progressLayoutRef = attributes.getResourceId(0, R.layout.view_progress_default);
        // attachToRoot is false so the view gets this frame's layout params. addView then appends
        // it, fixing its position among the children.
        View progressView = inflater.inflate(progressLayoutRef, this, false);

        addView(progressView);

        int errorLayoutRef = attributes.getResourceId(1, R.layout.view_error_default);
        View errorView = inflater.inflate(errorLayoutRef, this, false);
        addView(errorView);

        int noDataLayoutRef = attributes.getResourceId(2, R.layout.view_no_data_default);
        View noDataView = inflater.inflate(noDataLayoutRef, this, false);
        addView(noDataView);

        // Recycle hands the TypedArray back after its last read.
        attributes.recycle();
    }

    public void init() {
        // The system's long animation duration in milliseconds, used for every fade below.
        fadeTime = getResources().getInteger(android.R.integer.config_longAnimTime);
        mProgressView = getChildAt(0);
        mErrorView = getChildAt(1);
        mNoDataView = getChildAt(2);
        // Index 3 is expected to be the caller's content, so the three state views must occupy
        // indices 0 to 2 and the content must be the next child. The show methods dereference
        // these fields and fail if init has not run.
        mMainView = getChildAt(3);

        mErrorView.setVisibility(GONE);
        mNoDataView.setVisibility(GONE);
        mMainView.setVisibility(GONE);
        mProgressView.setVisibility(GONE);
    }

    public void showProgress() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Cancels any fade-out still running from an earlier show call, before alpha and
            // visibility are restored. A fade left unfinished would otherwise leave the spinner
            // transparent.
            mProgressView.animate().cancel();
        }
        mProgressView.setAlpha(1.0f);
        mErrorView.setVisibility(GONE);
        mNoDataView.setVisibility(GONE);
        mMainView.setVisibility(GONE);
        mProgressView.setVisibility(VISIBLE);
    }

    public void showContent() {
        mErrorView.setVisibility(GONE);
        mNoDataView.setVisibility(GONE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // The content starts fully transparent and fades to opaque over fadeTime. At the same
            // time the progress view fades to 0 and is set GONE when its fade ends.
            mMainView.setAlpha(0f);
            mMainView.setVisibility(VISIBLE);
            mMainView.animate().setDuration(fadeTime).alpha(1.0f);

            // Progress is made visible first so the crossfade is seen even when it was hidden. Its
            // alpha is not reset here, so it fades from whatever value it had.
            mProgressView.setVisibility(VISIBLE);
            mProgressView.animate().setDuration(fadeTime).alpha(0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(GONE);
                }
            });
        } else {
            mProgressView.setVisibility(GONE);
            mMainView.setVisibility(VISIBLE);
        }
    }

    public void showError(boolean displayRetryBtn, String tip, OnClickListener onClickListener) {
        mMainView.setVisibility(GONE);
        mNoDataView.setVisibility(GONE);

        TextView tipTv = (TextView) mErrorView.findViewById(R.id.tv_error_message);
        Button retryBtn = (Button) mErrorView.findViewById(R.id.btn_error_view_retry);
        // A null or empty tip keeps whatever message the error view already shows.
        if (!StringUtils.isEmpty(tip)) {
            tipTv.setText(tip);
        }

        if (displayRetryBtn) {
            retryBtn.setVisibility(VISIBLE);
            // A null listener leaves any listener set by an earlier call on the retry button.
            if (onClickListener != null) {
                retryBtn.setOnClickListener(onClickListener);
            }
        } else {
            retryBtn.setVisibility(GONE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            mProgressView.setVisibility(VISIBLE);
            mProgressView.animate().setDuration(fadeTime).alpha(0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(GONE);
                }
            });

            mErrorView.setAlpha(0f);
            mErrorView.setVisibility(VISIBLE);
            mErrorView.animate().setDuration(fadeTime).alpha(1f);
        } else {
            mProgressView.setVisibility(GONE);
            mErrorView.setVisibility(VISIBLE);
        }
    }

    /**
     * The no-network message with a retry button wired to the given listener. The no-argument form
     * shows the same message with the retry button hidden.
     */
    public void showNoNetWork(OnClickListener onClickListener) {
        showError(true, getResources().getString(R.string.network_invalid), onClickListener);
    }

    public void showNoNetWork() {
        showError(false, getResources().getString(R.string.network_invalid), null);
    }

    /**
     * The same pattern as the no-network pair, using the network_error message.
     */
    public void showErrorView(OnClickListener onClickListener) {
        showError(true, getResources().getString(R.string.network_error), onClickListener);
    }

    public void showErrorView() {
        showError(false, getResources().getString(R.string.network_error), null);
    }

    /**
     * Uses the same crossfade as showError, but brings in the no-data view and does not change its
     * text.
     */
    public void showDefaultNoData() {
        mMainView.setVisibility(GONE);
        mErrorView.setVisibility(GONE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            mProgressView.setVisibility(VISIBLE);
            mProgressView.animate().setDuration(fadeTime).alpha(0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(GONE);
                }
            });

            mNoDataView.setAlpha(0f);
            mNoDataView.setVisibility(VISIBLE);
            mNoDataView.animate().setDuration(fadeTime).alpha(1f);
        } else {
            mProgressView.setVisibility(GONE);
            mNoDataView.setVisibility(VISIBLE);
        }

    }

    public void showNoData(String noDataTip) {
        TextView tipTv = (TextView) mNoDataView.findViewById(R.id.tv_no_data_message);
        // An empty tip keeps the current no-data message.
        if (!StringUtils.isEmpty(noDataTip)) {
            tipTv.setText(noDataTip);
        }
        showDefaultNoData();
    }

    public void showNoData(String noDataTip, int noDataRes) {
        TextView tipTv = (TextView) mNoDataView.findViewById(R.id.tv_no_data_message);
        if (!StringUtils.isEmpty(noDataTip)) {
            tipTv.setText(noDataTip);
        }
        ImageView imageView = (ImageView) mNoDataView.findViewById(R.id.iv_no_data);
        // The image is always replaced, so noDataRes must be a valid drawable id.
        imageView.setImageResource(noDataRes);
        showDefaultNoData();
    }

    public void showNoData() {
        // Passing null keeps the existing message and only switches to the no-data view.
        showNoData(null);
    }
}

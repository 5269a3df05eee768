/*
 * A frame that switches between a progress view, an error view, a no-data view and the main
 * content. The constructor inflates view_progress_layout and adds the three state views, using
 * layouts from attributes or the defaults. Children declared in XML are added after the
 * constructor, so the content follows them. init() must be called after inflation and before any
 * show method, because it takes the children by position 0 to 3 and reads the fade duration. On
 * API levels that have ViewPropertyAnimator, each show method cross-fades: the target fades from 0
 * to 1 while the progress view fades to 0 and is then set to GONE.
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

public class NetworkLayout extends FrameLayout {

    private View mErrorView;
    private View mNoDataView;
    private View mProgressView;
    private View mMainView;

    private int fadeTime;

    public NetworkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_progress_layout, this, true);

        // Indexes 0, 1 and 2 are positions in R.styleable.ProgressLayout for the progress, error
        // and no-data layouts. The add order here sets the child indexes that init reads.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ProgressLayout);
        int progressLayoutRef = attributes.getResourceId(0,
                R.layout.view_progress_default);
        View progressView = inflater.inflate(progressLayoutRef, this, false);
        addView(progressView);

        int errorLayoutRef = attributes.getResourceId(1,
                R.layout.view_error_default);
        View errorView = inflater.inflate(errorLayoutRef, this, false);
        addView(errorView);

        int noDataLayoutRef = attributes.getResourceId(2,
                R.layout.view_no_data_default);
        View noDataView = inflater.inflate(noDataLayoutRef, this, false);
        addView(noDataView);

        attributes.recycle();
    }

    public void init() {
        // Until init runs, fadeTime stays 0 and every view field stays null.
        fadeTime = getResources().getInteger(android.R.integer.config_longAnimTime);
        mProgressView = getChildAt(0);
        mErrorView = getChildAt(1);
        mNoDataView = getChildAt(2);
        // If no content child is declared, this is null, and only init and showError check for
        // that.
        mMainView = getChildAt(3);
        mErrorView.setVisibility(GONE);
        mNoDataView.setVisibility(GONE);
        if ( mMainView != null ) {
            mMainView.setVisibility(GONE);
        }
        mProgressView.setVisibility(GONE);
    }

    public void showProgress() {
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Stops a fade-out still running from an earlier show call, because that fade leaves
            // the progress view at alpha 0 and would hide it again when it ends.
            mProgressView.animate().cancel();
        }
        mProgressView.setAlpha(1f);
        mErrorView.setVisibility(GONE);
        mNoDataView.setVisibility(GONE);
        mMainView.setVisibility(GONE);
        mProgressView.setVisibility(VISIBLE);
    }

    public void showContent() {
        mErrorView.setVisibility(GONE);
        mNoDataView.setVisibility(GONE);
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            mMainView.setAlpha(0f);
            mMainView.setVisibility(VISIBLE);
            mMainView.animate().setDuration(fadeTime)
                    .alpha(1f);

            // The progress view is made visible so it can fade out; the end listener then sets it
            // to GONE.
            mProgressView.setVisibility(VISIBLE);
            mProgressView.animate().setDuration(fadeTime)
                    .alpha(0f).setListener(new AnimatorListenerAdapter() {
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

    /**
     * A null or empty tip keeps the message shown last time, or the layout's default.
     */
    public void showError(boolean displayRetryBtn, String tip, final OnClickListener onClickListener) {
        if ( mMainView != null ) {
            mMainView.setVisibility(GONE);
        }
        mNoDataView.setVisibility(GONE);
        TextView tipTv = (TextView) mErrorView.findViewById(R.id.tv_error_message);
        Button retryBtn = (Button) mErrorView.findViewById(R.id.btn_error_view_retry);

        if (!StringUtils.isEmpty(tip)) {
            tipTv.setText(tip);
        }
        if (displayRetryBtn) {
            retryBtn.setVisibility(VISIBLE);
            // A null listener leaves any listener attached by an earlier call on the retry button.
            if (onClickListener != null) {
                retryBtn.setOnClickListener(onClickListener);
            }
        } else {
            retryBtn.setVisibility(GONE);
        }
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            mProgressView.setVisibility(VISIBLE);
            mProgressView.animate().setDuration(fadeTime)
                    .alpha(0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(GONE);
                }
            });

            mErrorView.setAlpha(0f);
            mErrorView.setVisibility(VISIBLE);
            mErrorView.animate().setDuration(fadeTime)
                    .alpha(1f);

        } else {
            mProgressView.setVisibility(GONE);
            mErrorView.setVisibility(VISIBLE);
        }
    }

    public void showNoNetWork(OnClickListener onClickListener) {
        // Same as showErrorView but with the "network invalid" string resource; the no-argument
        // version hides the retry button.
        showError(true, getResources().getString(R.string.network_invalid), onClickListener);
    }

    public void showNoNetWork() {
        showError(false, getResources().getString(R.string.network_invalid), null);
    }

    public void showErrorView(OnClickListener onClickListener) {
        showError(true, getResources().getString(R.string.network_error), onClickListener);
    }

    public void showErrorView() {
        showError(false, getResources().getString(R.string.network_error), null);
    }


        /**
         * Runs the same cross-fade as showError but ends on the no-data view and keeps whatever
         * text and image it already has.
         */
        public void showDefaultNoData() {
        mMainView.setVisibility(GONE);
        mErrorView.setVisibility(GONE);
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            mProgressView.setVisibility(VISIBLE);
            mProgressView.animate().setDuration(fadeTime)
                    .alpha(0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(GONE);
                }
            });
            mNoDataView.setAlpha(0f);
            mNoDataView.setVisibility(VISIBLE);
            mNoDataView.animate().setDuration(fadeTime)
                    .alpha(1f);
        } else {
            mProgressView.setVisibility(GONE);
            mNoDataView.setVisibility(VISIBLE);
        }
    }

    /**
     *
     * Configuring a custom noDataView, use R.id.tv_no_data_message as the displaying Multi-language text.
     */
    public void showNoData(String noDataTip) {
        // A null or empty tip keeps the current message; showNoData() passes null for this reason.
        TextView tipTv = (TextView) mNoDataView.findViewById(R.id.tv_no_data_message);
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
        // The image is always replaced, even when the tip is empty.
        imageView.setImageResource(noDataRes);
        showDefaultNoData();
    }



    public void showNoData() {
        showNoData(null);
    }

    public void showNetworkError(OnClickListener onClickListener) {
        // A null tip keeps the error text from the previous call and shows the retry button with
        // the given listener.
        showError(true, null, onClickListener);
    }

}

/*
 * Shows one of five states inside a frame: the real content, or a loading, no-network, empty or
 * error panel. The content is the first child found after XML inflation, or a view handed to
 * setContentView; each panel is inflated on its first use and added on top. Every public show
 * method checks the thread first and, off the main thread, posts itself to run there. It then
 * hands its view to showView, which makes that view VISIBLE and every other existing view GONE.
 * Panels are reused afterwards, so text and listeners set on them persist between calls.
 */
package com.belvatia.view;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatia.activity.R;

/**
 * 状态布局，根据状态显示内容，加载中，无网络，无内容，错误
 *
 */
public class StatusLayout extends FrameLayout {

    /**
     * Pass this as imgRes to showEmpty to keep whatever image the empty panel already shows.
     */
    public static final int NO_IMG = -1;
    /**
     * 正在加载
     */
    private View mLoadingView;
    /**
     * 无网络
     */
    private View mNetworkView;
    /**
     * 无内容
     */
    private View mEmptyView;
    /**
     * 错误时候的显示内容
     */
    private View mErrorView;
    /**
     * 真正有数据的View
     */
    private View mContentView;

    private LayoutInflater mInflater;

    /**
     * Only the XML constructor exists; mInflater is assigned later, in onFinishInflate.
     */
    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //实例化
        mInflater = LayoutInflater.from(getContext());
        // Takes the first child declared in XML as the content. With no children this is null, and
        // showContent then changes nothing because showView ignores null.
        mContentView = getChildAt(0);
    }

    /**
     * 是否在主线程
     *
     * @return 是否在主线程
     */
    private boolean isMainThread() {
        // Compares the calling thread's looper with the main looper. A thread without a looper
        // gets null and counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 显示加载中
     */
    public void showLoading() {
        if (!isMainThread()) {
            // The posted runnable calls showLoading again, which then runs on the main thread and
            // passes this check.
            post(new Runnable() {
                @Override
                public void run() {
                    showLoading();
                }
            });
            return;
        }
        if (mLoadingView == null) {
            // Inflated with no parent and added last, so it sits above the content and any earlier
            // panels; later calls reuse it.
            mLoadingView = mInflater.inflate(R.layout.view_loading, null);
            addView(mLoadingView);
        }
        // Visibility changes are made on the UI thread. Calls from other threads were posted to it
        // above.
        showView(mLoadingView);
    }

    /**
     * 显示数据
     */
    public void showContent() {
        if (isMainThread()) {
            showView(mContentView);
        } else {
            // mContentView is read when the runnable runs, so a setContentView call in between
            // decides which view is shown.
            post(new Runnable() {
                @Override
                public void run() {
                    showView(mContentView);
                }
            });
        }
    }

    /**
     * 显示无网络信息
     *
     * @param onRetryClickListener 重试的点击事件
     */
    public void showNetwork(final OnClickListener onRetryClickListener) {
        if (!isMainThread()) {
            post(new Runnable() {
                @Override
                public void run() {
                    showNetwork(onRetryClickListener);
                }
            });
            return;
        }
        if (mNetworkView == null) {
            mNetworkView = mInflater.inflate(R.layout.view_no_network, null);
            addView(mNetworkView);
        }
        TextView tvRetry = (TextView) mNetworkView.findViewById(R.id.tv_network_retry);
        // A null listener leaves the previously set retry listener in place.
        if (onRetryClickListener != null) {
            tvRetry.setOnClickListener(onRetryClickListener);
        }
        showView(mNetworkView);
    }

    /**
     * 显示无数据
     *
     * @param imgRes 显示的图片
     * @param tip    显示的提示
     */
    public void showEmpty(final int imgRes, final String tip) {
        if (!isMainThread()) {
            post(new Runnable() {
                @Override
                public void run() {
                    showEmpty(imgRes, tip);
                }
            });
            return;
        }
        if (mEmptyView == null) {
            mEmptyView = mInflater.inflate(R.layout.view_empty, null);
            addView(mEmptyView);
        }
        ImageView ivEmpty = (ImageView) mEmptyView.findViewById(R.id.iv_empty);
        TextView tvTip = (TextView) mEmptyView.findViewById(R.id.tv_empty_tip);
        // The tip is replaced on every call, while the image changes only for a real resource.
        tvTip.setText(tip);

        if (imgRes != NO_IMG) {
            ivEmpty.setImageResource(imgRes);
        }

        showView(mEmptyView);
    }

    /**
     * 显示错误信息
     *
     * @param onRetryClickListener 点击事件
     */
    public void showError(final OnClickListener onRetryClickListener) {
        if (!isMainThread()) {
            post(new Runnable() {
                @Override
                public void run() {
                    showError(onRetryClickListener);
                }
            });
            return;
        }
        if (mErrorView == null) {
            mErrorView = mInflater.inflate(R.layout.view_error, null);
            addView(mErrorView);
        }
        TextView tvRetry = (TextView) mErrorView.findViewById(R.id.tv_error_retry);
        // As with the network panel, a null listener keeps the earlier retry listener.
        if (onRetryClickListener != null) {
            tvRetry.setOnClickListener(onRetryClickListener);
        }

        showView(mErrorView);
    }

    /**
     * 选择显示内容
     *
     * @param view 显示的View
     */
    private void showView(View view) {
        // A null view, or one that is not among the five managed views, leaves every visibility
        // unchanged.
        if (view != null) {
            // Each branch follows the same pattern: the chosen view goes VISIBLE, then each of the
            // other four is hidden if it exists, since panels and content can still be null.
            if (view == mLoadingView) {
                mLoadingView.setVisibility(VISIBLE);
                if (mNetworkView != null) {
                    mNetworkView.setVisibility(GONE);
                }
                if (mContentView != null) {
                    mContentView.setVisibility(GONE);
                }
                if (mEmptyView != null) {
                    mEmptyView.setVisibility(GONE);
                }
                if (mErrorView != null) {
                    mErrorView.setVisibility(GONE);
                }
            } else if (view == mNetworkView) {
                mNetworkView.setVisibility(VISIBLE);
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(GONE);
                }
                if (mContentView != null) {
                    mContentView.setVisibility(GONE);
                }
                if (mEmptyView != null) {
                    mEmptyView.setVisibility(GONE);
                }
                if (mErrorView != null) {
                    mErrorView.setVisibility(GONE);
                }
            } else if (view == mContentView) {
                mContentView.setVisibility(VISIBLE);
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(GONE);
                }
                if (mNetworkView != null) {
                    mNetworkView.setVisibility(GONE);
                }
                if (mEmptyView != null) {
                    mEmptyView.setVisibility(GONE);
                }
                if (mErrorView != null) {
                    mErrorView.setVisibility(GONE);
                }
            } else if (view == mEmptyView) {
                mEmptyView.setVisibility(VISIBLE);
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(GONE);
                }
                if (mNetworkView != null) {
                    mNetworkView.setVisibility(GONE);
                }
                if (mContentView != null) {
                    mContentView.setVisibility(GONE);
                }
                if (mErrorView != null) {
                    mErrorView.setVisibility(GONE);
                }
            } else if (view == mErrorView) {
                mErrorView.setVisibility(VISIBLE);
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(GONE);
                }
                if (mNetworkView != null) {
                    mNetworkView.setVisibility(GONE);
                }
                if (mContentView != null) {
                    mContentView.setVisibility(GONE);
                }
                if (mEmptyView != null) {
                    mEmptyView.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * 修改真正的数据显示内容
     */
    public void setContentView(View contentView) {
        // The new view is added last, above existing panels, and becomes the target of
        // showContent; its visibility is left to the next show call.
        mContentView = contentView;
        addView(contentView);
    }

}

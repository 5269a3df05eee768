package com.belvatia.view.infiniteviewpager.slideview;

import android.content.Context;
import android.view.View;

import com.android.volley.toolbox.NetworkImageView;
import com.belvatia.http.ImageLoaderManager;

/**
 * One slide of the banner pager: the subclass builds its view, this shows the slide's picture in
 * it and hands a tap on it to the slide's listener.
 */
public abstract class BaseSliderView {

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    private final Context mContext;
    private String mUrl;
    private OnSliderClickListener mOnSliderClickListener;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public BaseSliderView image(String url) {
        mUrl = url;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener l) {
        mOnSliderClickListener = l;
        return this;
    }

    public abstract View getView();

    protected void bindEventAndShow(View v, NetworkImageView target) {
        v.setOnClickListener(view -> {
            if (mOnSliderClickListener != null) {
                mOnSliderClickListener.onSliderClick(BaseSliderView.this);
            }
        });
        target.setImageUrl(mUrl, ImageLoaderManager.getInstance().getImageLoader());
    }
}

/*
 * Shares one Volley ImageLoader, built over RequestManager's main queue and a BitmapLruCache,
 * through a lazily created instance. The loadImage overloads either pass a caller's listener
 * straight through or build one with getImageListener that paints an ImageView. That listener
 * shows a placeholder while waiting, cross-fades when a bitmap arrives from the network and shows
 * an error image on failure. The optional OnImageLoadFinish callback reaches the listener only
 * through a field that is set just while the listener is being created.
 */
package com.belvatia.http;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.belvatia.GPUtils.GPApplication;
import com.belvatia.activity.R;

public class ImageLoaderManager {

    private static ImageLoaderManager imageLoaderManager;
    private ImageLoader mImageLoader;
    OnImageLoadFinish onImageLoadFinish;

    public static ImageLoaderManager getInstance() {
        if (imageLoaderManager == null) {
            imageLoaderManager = new ImageLoaderManager();
        }
        return imageLoaderManager;
    }

    public ImageLoaderManager() {
        // GPApplication, which started the request queue first, is not the application any more.
        if (RequestManager.mRequestQueue == null) {
            RequestManager.init(GPApplication.getContext());
        }
        mImageLoader = new ImageLoader(RequestManager.mRequestQueue, new BitmapLruCache(GPApplication.getContext()));
    }

    public ImageLoader.ImageContainer loadImage(String imgUrl, ImageView imageView) {
        return mImageLoader.get(imgUrl, getImageListener(imageView));
    }

    public ImageLoader.ImageContainer loadImage(String imgUrl, ImageView imageView, int maxWidth, int maxHeight) {
        return mImageLoader.get(imgUrl, getImageListener(imageView), maxWidth, maxHeight);
    }

    public ImageLoader.ImageContainer loadImage(String imgUrl, ImageView imageView, int defaultImgRes) {
        // The same resource serves as both the placeholder and the error image.
        return mImageLoader.get(imgUrl, getImageListener(imageView, defaultImgRes, defaultImgRes));
    }

    public ImageLoader.ImageContainer loadImage(String imgUrl, ImageLoader.ImageListener listener) {
        return mImageLoader.get(imgUrl, listener);
    }

    public ImageLoader.ImageContainer loadImage(String imgUrl, ImageLoader.ImageListener listener, int maxWidth, int maxHeight) {
        return mImageLoader.get(imgUrl, listener, maxWidth, maxHeight);
    }

    public ImageLoader.ImageContainer loadImage(String imgUrl, ImageView imageView, OnImageLoadFinish onImageLoadFinish) {
        // getImageListener copies this field into the listener it builds, so the callback is set
        // before that call and cleared right after, leaving later listeners without it.
        this.onImageLoadFinish = onImageLoadFinish;
        ImageLoader.ImageListener listener = getImageListener(imageView);
        this.onImageLoadFinish = null;
        return mImageLoader.get(imgUrl, listener);
    }

    public ImageLoader.ImageListener getImageListener(final ImageView imageView, final int defaultImage, final int errorImage) {
        // Captured once here, so later changes to the field do not affect this listener.
        final OnImageLoadFinish onImageLoadFinish = this.onImageLoadFinish;

        return new ImageLoader.ImageListener() {

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    // Volley passes isImmediate true for results it can hand back at once; only
                    // later network results fade from the placeholder to the bitmap, over 100 ms.
                    if (!isImmediate) {
                        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{
                                GPApplication.getContext().getResources().getDrawable(defaultImage),
                                new BitmapDrawable(GPApplication.getContext().getResources(), response.getBitmap()),});
                        transitionDrawable.setCrossFadeEnabled(true);
                        if (imageView != null) {
                            imageView.setImageDrawable(transitionDrawable);
                            transitionDrawable.startTransition(100);
                        }
                    } else {
                        if (imageView != null) {
                            imageView.setImageBitmap(response.getBitmap());
                        }
                    }
                } else {
                    // Volley's ImageLoader reports a pending load with a null bitmap before
                    // fetching, so the placeholder shows here, and onFinish below also runs on
                    // that call.
                    if (imageView != null) {
                        imageView.setImageResource(defaultImage);
                    }
                }
                if(onImageLoadFinish != null) {
                	onImageLoadFinish.onFinish();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (imageView != null) {
                    imageView.setImageResource(errorImage);
                }
            	if(onImageLoadFinish != null) {
            		onImageLoadFinish.onError();
            	}
            }
        };
    }

    public ImageLoader.ImageListener getImageListener(ImageView imageView) {
        // Uses the preloading drawable for both the waiting state and the error state.
        return getImageListener(imageView, R.drawable.preloading,
                R.drawable.preloading);
    }

	/**
	 * get the ImageLoader.
	 */
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	/**
	 * 加载图片完成回调接口
	 */
	public interface OnImageLoadFinish {
		void onError();

		void onFinish();
	}
}

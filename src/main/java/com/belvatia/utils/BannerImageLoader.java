/*
 * Lets the banner component load its pictures through Volley: createImageView() supplies
 * NetworkImageView instances with a placeholder, and displayImage() gives each one its URL and the
 * shared image loader.
 */
package com.belvatia.utils;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.belvatia.activity.R;
import com.belvatia.http.ImageLoaderManager;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        //使用NetworkImageView加载网络图片
        NetworkImageView networkImageView=(NetworkImageView)imageView;
        networkImageView.setImageUrl((String)path, ImageLoaderManager.getInstance().getImageLoader());
    }
    @Override
    public ImageView createImageView(Context context) {
        //简单的使用NetworkImageView
        NetworkImageView img = new NetworkImageView(context);
        img.setDefaultImageResId(R.drawable.preloading);
        return img;
    }

}

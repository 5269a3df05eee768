package com.velvalix.frame.diandu.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a picture (URL or file path) into a view, showing a placeholder while it loads and when it
 * fails.
 */
public class ImageLoader {

    public static void loadImage(Context context, ImageView view, String url, int placeholder, int error) {
        Glide.with(context).load(url).placeholder(placeholder).error(error).into(view);
    }
}

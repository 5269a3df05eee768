/*
 * Nine-grid adapter over URL strings: onDisplayImage hands each cell view and its URL to
 * ImageLoaderUtils.
 */
package com.belvatia.ui.fragment.parentscircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.belvatia.utils.ImageLoaderUtils;
import com.belvatia.view.WrapperImageView;
import com.belvatia.view.ninegridimageview.NineGridImageViewAdapter;

public class NoteMainImgAdapter2 extends NineGridImageViewAdapter<String>{
    LayoutInflater inflater;

    Context context;

    public NoteMainImgAdapter2(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected void onDisplayImage(Context context, ImageView imageView, String url) {
        // Throws ClassCastException unless the grid supplies WrapperImageView cells.
        WrapperImageView imgView = (WrapperImageView) imageView;
        ImageLoaderUtils.load(imgView, url);
    }
}

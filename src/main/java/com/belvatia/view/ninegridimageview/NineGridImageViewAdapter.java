/*
 * Base for feeding a nine-image grid. Subclasses supply how one image is loaded into an ImageView.
 * They may override the tap handler, which receives the index and the whole list, and how each
 * cell view is created. By default a cell is inflated from a layout and sized as a square.
 */
package com.belvatia.view.ninegridimageview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvatia.activity.R;
import com.belvatia.view.WrapperImageView;

import java.util.List;

public abstract class NineGridImageViewAdapter<T> {
    /**
     * 显示图片
     *
     * @param imageView 图片承载的imageView
     * @param url       具体图片地址
     */
    protected abstract void onDisplayImage(Context context, ImageView imageView, T url);

    /**
     * 点击事件, 如果不需要, 可以重写次空方法
     *
     * @param context
     * @param index
     * @param url
     */
    protected void onItemImageClick(Context context, int index, List<T> url) {
    }

    LayoutInflater inflater;

    /**
     * 生成ImageView容器的方式，你可以通过重写这个方法，返回你自定义的ImageView子类，
     * 来定制图片显示效果
     *
     * @param context
     * @return
     */
    protected WrapperImageView generateImageView(Context context, int imageWidth) {
        // The inflater is taken from the first context passed in and reused for every later call.
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        WrapperImageView imageView = (WrapperImageView) inflater.inflate(R.layout.layout_note_main_item_image, null);
        // Inflating with no parent leaves the view without layout params, so a square imageWidth
        // by imageWidth size is set here. For example, 120 gives a 120x120 cell.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(imageWidth, imageWidth);
        imageView.setLayoutParams(params);
        return imageView;
    }
}

/*
 * Feeds a CustomGridView with one image cell per URL string. The grid asks for getCount and then
 * calls getView per position. Each call builds a new NetworkImageView, crops it to fill a cell of
 * fixed height, shows the preloading drawable, and asks the shared Volley ImageLoader to fetch the
 * URL.
 */
package com.belvatia.ui.fragment.parentscircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.belvatia.activity.R;
import com.belvatia.http.ImageLoaderManager;
import com.belvatia.view.customgridview.BaseAdapter;

import java.util.List;

public class NoteMainImgAdapter extends BaseAdapter {

    LayoutInflater inflater;
    /**
     * Cell height in pixels, applied to every image. Only the three-argument constructor sets it,
     * so the one-argument form leaves it at 0.
     */
    int imgHeight;

    Context context;

    List<String> imgList;

    public NoteMainImgAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public NoteMainImgAdapter(Context context, List<String> imgList, int imgHeight) {
        this(context);
        this.imgList = imgList;
        this.imgHeight = imgHeight;
    }

    public void setData(List<String> list){
        imgList = list;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the grid draws no cells.
        return imgList == null ? 0 : imgList.size();
    }

    public String getItem(int position) {
        return imgList.get(position);
    }

    @Override
    public View getView(int position) {
        NetworkImageView imageView = new NetworkImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                imgHeight);
        imageView.setLayoutParams(params);
        imageView.setDefaultImageResId(R.drawable.preloading);
        imageView.setImageUrl(getItem(position),
                ImageLoaderManager.getInstance().getImageLoader());
        return imageView;
    }
}

/*
 * Supplies cells for a custom grid: one image per path in list, plus a trailing add-image cell
 * while fewer than maxSize paths are present. Each cell is a new WrapperImageView, 150 pixels high
 * and center-cropped, whose path is loaded through ImageLoaderUtils.
 */
package com.belvatia.ui.activity.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.belvatia.activity.R;
import com.belvatia.utils.ImageLoaderUtils;
import com.belvatia.utils.ListUtils;
import com.belvatia.view.WrapperImageView;
import com.belvatia.view.customgridview.BaseAdapter;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
    Context context;
    /**
     * Cap used by the two-argument constructor.
     */
    public static final int DEFAULT_MAX_SIZE = 6;
    int maxSize;
    LayoutInflater inflater;
    List<String> list;

    public ImageAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
        maxSize = DEFAULT_MAX_SIZE;
        inflater = LayoutInflater.from(context);
    }

    public ImageAdapter(Context context, List<String> list, int maxSize) {
        this.context = context;
        this.list = list;
        this.maxSize = maxSize;
        inflater = LayoutInflater.from(context);
    }


    public void setData(List<String> list, int maxSize) {
        this.list = list;
        this.maxSize = maxSize;
    }

    @Override
    public int getCount() {
        // With maxSize 6, a null or empty list gives 1 (the add cell alone), 4 paths give 5, and 6
        // paths give 6 with no add cell.
        return ListUtils.isEmpty(list) ? 1 : (list.size() < maxSize) ? (list.size() + 1) : list.size();
    }

    public String getItem(int position) {
        return list.get(position);
    }


    @Override
    public View getView(int i) {
        WrapperImageView imageView = new WrapperImageView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150);

        imageView.setLayoutParams(layoutParams);

        GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);


        // the last cell is the "add image" button while there is still room
        if ((ListUtils.isEmpty(list) || list.size() < maxSize) && (i == getCount() - 1)) {
            imageView.setImageResource(R.drawable.ic_add_img);
        } else {
            String path = getItem(i);
            // Requests the image at a 300 by 150 size.
            ImageLoaderUtils.loadBigImage(imageView,path,300,150);
        }
        return imageView;
    }

}

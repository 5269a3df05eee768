/*
 * Feeds EvaIconBean image URLs to a custom grid. Each cell is a new full-width ImageView, 150 px
 * tall and center-cropped, whose picture is loaded through ImageLoaderManager. The list comes in
 * through the second constructor or setData, and until one is set the count is zero.
 */
package com.belvatia.ui.activity.merchant.institutionitemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvatia.http.ImageLoaderManager;
import com.belvatia.view.customgridview.BaseAdapter;

import java.util.List;

public class EvaIconGridViewAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    List<EvaIconBean> list;

    public EvaIconGridViewAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public EvaIconGridViewAdapter(Context context, List<EvaIconBean> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list show up the next time
     * getView runs.
     */
    public void setData(List<EvaIconBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list, as after the first constructor without setData, reports zero cells, so the
        // grid sees an empty adapter instead of failing.
        if (list == null)
            return 0;
        return list.size();
    }

    public EvaIconBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position) {
        // getView takes only a position and gets no view to recycle, so each call builds a new
        // ImageView.
        ImageView iv = new ImageView(context);
        // The 150 is given in pixels, which is what LayoutParams expects.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                150);
        iv.setLayoutParams(layoutParams);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ImageLoaderManager.getInstance().loadImage(getItem(position).imgUrl, iv);

        return iv;
    }
}

/*
 * Shows a list of image URLs as swipeable pages, with one image view per URL. instantiateItem
 * builds the view, asks the image loader to load the image at screen size, adds the view to the
 * container and returns the view itself as the page key. That is why isViewFromObject compares by
 * identity and destroyItem removes the key directly. A null list gives zero pages.
 */
package com.belvatia.ui.activity.note.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.belvatia.utils.ImageLoaderUtils;
import com.belvatia.utils.ScreenUtils;
import com.belvatia.view.WrapperImageView;

import java.util.List;

public class NoteImgDetailAdapter extends PagerAdapter {

    private Context mContext;

    public List<String> mImageUrl;

    LayoutInflater inflater;

    int imgWidth,imgHeight;

    public NoteImgDetailAdapter(Context context, List<String> imageUrl)
    {
        this.mContext = context;
        this.mImageUrl = imageUrl;
        this.inflater = LayoutInflater.from(context);
        // The screen size is read once, here, so pages built later keep using these numbers even
        // if the screen size changes.
        this.imgWidth = ScreenUtils.getScreenWidth(mContext);
        this.imgHeight = ScreenUtils.getScreenHeight(mContext);
    }

    @Override
    public int getCount() {

        return mImageUrl == null ? 0 : mImageUrl.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    public Object instantiateItem(ViewGroup container, int position) {

        WrapperImageView imageView = new WrapperImageView(mContext);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(lp);
        GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
        // CENTER puts the image in the middle of the full-screen view without scaling it.
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER);
        // The position comes from the pager and must be below getCount(), so the list must not
        // shrink without notifying the adapter.
        String path = mImageUrl.get(position);
        ImageLoaderUtils.loadBigImage(imageView,path,imgWidth,imgHeight);

        container.addView(imageView);

        return imageView;
    }

    @Override
    public int getItemPosition(Object object) {
        // The key is an image view, which a list of URL strings won't hold, so this yields
        // POSITION_NONE and the pager destroys and rebuilds each page on notifyDataSetChanged.
        int index = mImageUrl.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}

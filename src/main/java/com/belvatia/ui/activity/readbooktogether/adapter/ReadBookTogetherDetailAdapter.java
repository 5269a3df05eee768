/*
 * Supplies ViewPager pages for a picture book: one zoomable PhotoView per image URL, followed by a
 * share page inflated from a layout. getCount adds one for the share page, and instantiateItem
 * picks the page kind by position and adds the view to the container. Each page's view is also its
 * key object, which isViewFromObject and destroyItem rely on.
 */
package com.belvatia.ui.activity.readbooktogether.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatia.activity.R;
import com.belvatia.http.ImageLoaderManager;
import com.belvatia.view.photoview.PhotoView;

import java.util.List;

public class ReadBookTogetherDetailAdapter extends PagerAdapter {
    
    private Context mContext;
    
    public List<String> mImageUrl;

    View.OnClickListener onClickListener;

    public ReadBookTogetherDetailAdapter(Context context, List<String> imageUrl) {
        mContext = context;
        mImageUrl = imageUrl;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // With 5 URLs there are 6 pages: indexes 0–4 are images and 5 is the share page. A null
        // list gives no pages at all, not even the share page.
        return mImageUrl == null ? 0 : mImageUrl.size() + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    LayoutInflater inflater;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 最后一页为分享页，其余为绘本图片
        View imageView;
        if (position == getCount()-1) {
            // Inflating with a null parent ignores the layout root's layout params; addView then
            // applies the container's defaults.
            imageView = inflater.inflate(R.layout.view_shared_book, null);
            TextView sharedTv = (TextView) imageView.findViewById(R.id.tv_shared);
            // The listener is read when the page is created, so setting it later does not reach a
            // share page that already exists.
            if(onClickListener != null) {
                sharedTv.setOnClickListener(onClickListener);
            }
            container.addView(imageView);
        } else {
            imageView = new PhotoView(mContext);
            ((PhotoView) imageView).setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Image loading goes through ImageLoaderManager into the PhotoView.
            ImageLoaderManager.getInstance().loadImage(mImageUrl.get(position), ((PhotoView) imageView));
            container.addView(imageView);
        }
        return imageView;
    }

    public void setOnsharedClickListener( View.OnClickListener onClickListener) {
        this.onClickListener=onClickListener;
    }
}

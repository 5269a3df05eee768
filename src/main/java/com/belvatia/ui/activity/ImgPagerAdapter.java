/*
 * Pager adapter that creates one clickable Fresco image view per URL in imgList, loads the image
 * with ImageLoaderUtils and reports taps with the page index. The page view itself serves as the
 * key object, so isViewFromObject compares identity and destroyItem removes that view.
 * setImageType and setOnImgClickListener set how pages look and how they react to taps.
 */
package com.belvatia.ui.activity;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.belvatia.utils.ImageLoaderUtils;
import com.belvatia.view.WrapperImageView;

import java.util.Arrays;
import java.util.List;

public class ImgPagerAdapter extends PagerAdapter {
	private Context mContext;
	public List<String> imgList;
	private OnImgClickListener onImgClickListener;
	public static final int IMG_TYPE_CENTER=1;
	public static final int IMG_TYPE_CROP=2;
	private int imgType;

	public interface OnImgClickListener {
		void click(int position);
	}

	public ImgPagerAdapter(Context context, String[] imgUrlStrings) {
		this.mContext = context;
		// Arrays.asList gives a fixed-size list backed by the caller's array.
		this.imgList=Arrays.asList(imgUrlStrings);
	}	
	
	public ImgPagerAdapter(Context context, List<String> imgList) {
		this.mContext = context;
		this.imgList=imgList;
	}

	@Override
    public int getCount() {
        // A null list counts as zero pages.
        return imgList == null ? 0 : imgList.size();  
    }

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		WrapperImageView wrapperImage = new WrapperImageView(mContext);
		// The height of 300 is in pixels, since LayoutParams takes raw pixel sizes.
		ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,300);
		wrapperImage.setLayoutParams(params);
		GenericDraweeHierarchy hierarchy = wrapperImage.getHierarchy();
		// Only IMG_TYPE_CROP crops; IMG_TYPE_CENTER and the default 0 both fit the whole image.
		// The type is read as each page is built, so setImageType affects only pages created
		// later.
		if(imgType==IMG_TYPE_CROP){
			hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
		}else{
			hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
		}

		wrapperImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so it can be set after the pages exist.
				if(onImgClickListener!=null){
					onImgClickListener.click(position);
				}
			}
		});
		String path=imgList.get(position);
		ImageLoaderUtils.load(wrapperImage,path);
		container.addView(wrapperImage);
		return wrapperImage;
	}

	public void setOnImgClickListener(OnImgClickListener onImgClickListener) {
		this.onImgClickListener = onImgClickListener;
	}

	public void setImageType(int imgType) {
		this.imgType=imgType;
	}
}

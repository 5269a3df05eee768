/*
 * Supplies ViewPager pages from a pool of 120 views that the constructor inflates up front, so the
 * page count stays 120 whatever the data size. Each page whose position falls inside the static
 * TextBookDetailsActivity.TextBookDetailsInfoList gets that entry's image path loaded into its
 * PhotoView and is attached to the pager. Returning POSITION_NONE from getItemPosition makes the
 * pager rebuild its pages on every data change notification.
 */
package com.belvatia.textbook;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvatia.activity.R;
import com.belvatia.http.ImageLoaderManager;
import com.belvatia.view.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class TextBookPageAdapter extends PagerAdapter {
	private Context context;
	private List<View> pageList;

	public TextBookPageAdapter(Context context) {
		this.context = context;
		pageList = new ArrayList<View>();
		for (int i = 0; i < 120; i++) {// 添加120个页面
			View item = LayoutInflater.from(this.context).inflate(R.layout.textbook_details_item, null);
			pageList.add(item);
		}
	}

	@Override
	public int getCount() {
		// Always the pool size of 120, not the number of textbook entries, so the pager can scroll
		// past the data.
		return pageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(pageList.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object instance = null;

		if (position < TextBookDetailsActivity.TextBookDetailsInfoList.size()) {
			// 注意，position < TextBookDetailsInfoList.size()时才进行加载图片
			//找到界面元素
			PhotoView image = (PhotoView) pageList.get(position).findViewById(R.id.pv_textbook_details_img);
			// load image
			if (TextBookDetailsActivity.TextBookDetailsInfoList.size() != 0) {
				// 获取数据源中的图片
				String imagePath = TextBookDetailsActivity.TextBookDetailsInfoList.get(position).path;
				// 加载图片
				if (imagePath != null) {
					ImageLoaderManager.getInstance().loadImage(imagePath, image);
				}
			}
			// Removing first keeps a pooled view that is still a child from being added a second
			// time, which addView rejects.
			container.removeView(pageList.get(position));
			container.addView(pageList.get(position));
			instance = pageList.get(position);
		}else if (position >= 1){//position即将越界时，保持当前position状态
			// Hands back the previous pool view without attaching anything; for example, with 5
			// entries, position 5 returns pool view 4, and position 0 with an empty list returns
			// null.
			instance = pageList.get(position-1);
		}
		return instance;
	}

	@Override
	public void startUpdate(View arg0) {

	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}

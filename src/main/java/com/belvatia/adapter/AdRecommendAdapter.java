/*
 * Feeds a list widget with ad recommendation rows, each showing a bean's title and a cover image
 * loaded over the network through the shared Volley image loader. Each row view is inflated once,
 * and a holder kept in the view's tag lets recycled rows skip the view lookups. Every method that
 * changes the list edits the backing list and then calls notifyDataSetChanged so the widget
 * redraws. The list is held by reference and shared with whoever passed it in or calls getList().
 */
package com.belvatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.belvatia.activity.R;
import com.belvatia.http.ImageLoaderManager;
import com.belvatia.model.AdRecommendBean;
import com.belvatia.utils.ListUtils;

import java.util.List;

public class AdRecommendAdapter extends BaseAdapter {
	private Context context = null;
	/**
	 * Not copied, so changes made to it from outside the adapter appear only after the next
	 * notifyDataSetChanged call.
	 */
	private List<AdRecommendBean> beanList;

	public AdRecommendAdapter(Context context, List<AdRecommendBean> beanList) {
		this.context = context;
		this.beanList = beanList;
	}

	@Override
	public int getCount() {
		return beanList.size();
	}

	@Override
	public AdRecommendBean getItem(int position) {
		return beanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AdRecommendBean bean = beanList.get(position);

		final AdRecommendViewHolder viewHolder;
		// A null convertView means there is no recycled row to reuse, so a new row is inflated and
		// its holder is stored in the tag.
		if (convertView == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			viewHolder = new AdRecommendViewHolder();
			// attachToRoot is false because the list widget adds the row itself, while parent
			// still supplies the layout params.
			convertView = layoutInflater.inflate(R.layout.ad_recommend_item, parent, false);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.text_view);
			viewHolder.imageView = (NetworkImageView) convertView.findViewById(R.id.image_view);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AdRecommendViewHolder) convertView.getTag();
		}
		viewHolder.textView.setText(bean.title);
		// 设置网络图片
		viewHolder.imageView.setImageUrl(bean.cover_img, ImageLoaderManager.getInstance().getImageLoader());
		return convertView;
	}

	private static class AdRecommendViewHolder {
		TextView textView = null;
		NetworkImageView imageView = null;
	}

	public void addMoreItems(List<AdRecommendBean> appRecommendList) {
		// A null or empty list leaves the rows unchanged and skips the redraw.
		if (!ListUtils.isEmpty(appRecommendList)) {
			beanList.addAll(appRecommendList);
			notifyDataSetChanged();
		}
	}

	public void removeAllItems() {
		beanList.clear();
		notifyDataSetChanged();
	}

	public void addItemsToTop(AdRecommendBean recommendBean) {
		if (recommendBean != null) {
			// Index 0 shifts existing rows down by one: a 3-item list becomes 4, and the old first
			// item moves to position 1.
			beanList.add(0, recommendBean);
			notifyDataSetChanged();
		}
	}

	public List<AdRecommendBean> getList() {
		return beanList;
	}

	public void setData(List<AdRecommendBean> list) {
		// Swaps the reference, so later add and remove calls act on the new list; getCount needs
		// it to be non-null.
		this.beanList = list;
		notifyDataSetChanged();
	}

}

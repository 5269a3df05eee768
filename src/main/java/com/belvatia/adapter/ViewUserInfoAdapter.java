/*
 * Lists a user's articles: each row shows a title and up to three network pictures, and the first
 * row also shows an article count read from ViewUserInfoActivity's static userArticleCount.
 * getView first obtains a holder, either by inflating a row or from a recycled view's tag. It then
 * sets the count strip, then the picture slots from the item's flags and path arrays, and finally
 * the title. Pictures load through the shared Volley ImageLoader from HttpUtils, with a preloading
 * drawable shown before loading and on failure.
 */
package com.belvatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.belvatia.activity.R;
import com.belvatia.activity.ViewUserInfoActivity;
import com.belvatia.bean.FindMoreContent;
import com.belvatia.http.HttpUtils;

import java.util.ArrayList;

public class ViewUserInfoAdapter extends BaseAdapter{
	
	private Context newscontext = null;
	private ArrayList<FindMoreContent> FindMoreList = null;
	private ImageLoader imageLoader ;
	/**
	 * Set only by the three-argument constructor; otherwise it stays 0.
	 */
	private int screenLength;
	
	public ViewUserInfoAdapter(Context NewsContext,ArrayList<FindMoreContent> MyList) {
		newscontext = NewsContext;
		this.FindMoreList = MyList;
		imageLoader=HttpUtils.getImageLoader();
	}
	
	/**
	 * Same as the two-argument constructor, but it also stores height in screenLength.
	 */
	public ViewUserInfoAdapter(Context NewsContext,ArrayList<FindMoreContent> MyList, int height) {
		newscontext = NewsContext;
		this.FindMoreList = MyList;
		screenLength = height;
		imageLoader=HttpUtils.getImageLoader();
	}

	@Override
	public int getCount() {
		return FindMoreList.size();
	}

	@Override
	public FindMoreContent getItem(int position) {
		return FindMoreList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Read before any view work, because the holder setup below already needs picType and
		// articleFormat.
		FindMoreContent myContent = getItem(position);
		// Replaced by the tag's holder when a recycled view carries one.
		ViewHolder1 holder = new ViewHolder1();
		if (convertView == null) {
			convertView = LayoutInflater.from(newscontext).inflate(R.layout.view_userinfo_item, null);
			holder.tvWithPicTitle = (TextView) convertView.findViewById(R.id.tv_find_more_item_with_pic_title);
			holder.ivWithPicPicture1 = (NetworkImageView) convertView.findViewById(R.id.iv_find_more_item_with_pic_picture1);
			holder.ivWithPicPicture2 = (NetworkImageView) convertView.findViewById(R.id.iv_find_more_item_with_pic_picture2);
			holder.ivWithPicPicture3 = (NetworkImageView) convertView.findViewById(R.id.iv_find_more_item_with_pic_picture3);
			holder.news_linear = (LinearLayout)convertView.findViewById(R.id.news_linear);
			holder.news_count = (TextView)convertView.findViewById(R.id.news_count);

			// This sets visibility from picType and articleFormat on a fresh view. The block below may change
			// it for rows that have pictures.
			if (myContent.picType && !myContent.articleFormat.equals("url")) {
				holder.ivWithPicPicture1.setVisibility(View.VISIBLE);
				holder.ivWithPicPicture2.setVisibility(View.VISIBLE);
				holder.ivWithPicPicture3.setVisibility(View.VISIBLE);
			} else {
				holder.ivWithPicPicture1.setVisibility(View.GONE);
				holder.ivWithPicPicture2.setVisibility(View.GONE);
				holder.ivWithPicPicture3.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		} else {
			// A recycled view with no tag, or a tag that is not a ViewHolder1, is thrown away and
			// a fresh row is built the same way as for a null convertView.
			try {
				holder = (ViewHolder1) convertView.getTag();
				if (holder == null) {
					holder = new ViewHolder1();
					convertView = LayoutInflater.from(newscontext).inflate(R.layout.view_userinfo_item, null);
					holder.tvWithPicTitle = (TextView) convertView.findViewById(R.id.tv_find_more_item_with_pic_title);
					holder.ivWithPicPicture1 = (NetworkImageView) convertView.findViewById(R.id.iv_find_more_item_with_pic_picture1);
					holder.ivWithPicPicture2 = (NetworkImageView) convertView.findViewById(R.id.iv_find_more_item_with_pic_picture2);
					holder.ivWithPicPicture3 = (NetworkImageView) convertView.findViewById(R.id.iv_find_more_item_with_pic_picture3);
					holder.news_linear = (LinearLayout)convertView.findViewById(R.id.news_linear);
					holder.news_count = (TextView)convertView.findViewById(R.id.news_count);
					if (myContent.picType && !myContent.articleFormat.equals("url")) { // 有图片且articleFormat不是url时，按照图片类型显示
						holder.ivWithPicPicture1.setVisibility(View.VISIBLE);
						holder.ivWithPicPicture2.setVisibility(View.VISIBLE);
						holder.ivWithPicPicture3.setVisibility(View.VISIBLE);
					} else { // 否则隐藏图片
						holder.ivWithPicPicture1.setVisibility(View.GONE);
						holder.ivWithPicPicture2.setVisibility(View.GONE);
						holder.ivWithPicPicture3.setVisibility(View.GONE);
					}
					convertView.setTag(holder);
				}
			} catch (Exception e) {
				holder = new ViewHolder1();
				convertView = LayoutInflater.from(newscontext).inflate(R.layout.view_userinfo_item, null);
				holder.tvWithPicTitle = (TextView) convertView.findViewById(R.id.tv_find_more_item_with_pic_title);
				holder.ivWithPicPicture1 = (NetworkImageView) convertView.findViewById(R.id.iv_find_more_item_with_pic_picture1);
				holder.ivWithPicPicture2 = (NetworkImageView) convertView.findViewById(R.id.iv_find_more_item_with_pic_picture2);
				holder.ivWithPicPicture3 = (NetworkImageView) convertView.findViewById(R.id.iv_find_more_item_with_pic_picture3);
				holder.news_linear = (LinearLayout)convertView.findViewById(R.id.news_linear);
				holder.news_count = (TextView)convertView.findViewById(R.id.news_count);
				if (myContent.picType && !myContent.articleFormat.equals("url")) { // 有图片且articleFormat不是url时，按照图片类型显示
					holder.ivWithPicPicture1.setVisibility(View.VISIBLE);
					holder.ivWithPicPicture2.setVisibility(View.VISIBLE);
					holder.ivWithPicPicture3.setVisibility(View.VISIBLE);
				} else { // 否则隐藏图片
					holder.ivWithPicPicture1.setVisibility(View.GONE);
					holder.ivWithPicPicture2.setVisibility(View.GONE);
					holder.ivWithPicPicture3.setVisibility(View.GONE);
				}
				convertView.setTag(holder);
			}
		}
		
		// Only the first row shows the count strip. The other rows use INVISIBLE rather than GONE,
		// so the strip keeps its space and the rows keep the same layout.
		if(position==0){
			holder.news_linear.setVisibility(View.VISIBLE);
			// The count comes from a static field of ViewUserInfoActivity, so the row shows
			// whatever that field holds at bind time, not a value held by this adapter.
			holder.news_count.setText(ViewUserInfoActivity.userArticleCount);
		}
		else{
			holder.news_linear.setVisibility(View.INVISIBLE);
		}
		// 有图片且articleFormat不是url时，按照图片类型显示
		if (myContent.picType && !myContent.articleFormat.equals("url")) {
			if (myContent.picPathArrayLocal == null) {
			}
			
			// Each pass first sets slot visibility from the array length, then loads picture i.
			// With 2 paths, both passes show slots 1 and 2 and hide slot 3; pass 0 loads slot 1
			// and pass 1 loads slot 2. A length outside 1 to 3 matches no case, and indexes from 3
			// up load nothing.
			for (int i = 0; i < myContent.picPathArrayLocal.length; i++) {
				// 按图片数量显示或隐藏图片控件
				switch (myContent.picPathArrayLocal.length) {
				case 1:
					holder.ivWithPicPicture1.setVisibility(View.VISIBLE);
					holder.ivWithPicPicture2.setVisibility(View.GONE);
					holder.ivWithPicPicture3.setVisibility(View.GONE);
					break;

				case 2:
					holder.ivWithPicPicture1.setVisibility(View.VISIBLE);
					holder.ivWithPicPicture2.setVisibility(View.VISIBLE);
					holder.ivWithPicPicture3.setVisibility(View.GONE);
					break;

				case 3:
					holder.ivWithPicPicture1.setVisibility(View.VISIBLE);
					holder.ivWithPicPicture2.setVisibility(View.VISIBLE);
					holder.ivWithPicPicture3.setVisibility(View.VISIBLE);
					break;
				}
				// Copies the local paths into the item itself when it has no picPathArray, so
				// later binds of the same item find the array already set.
				if (myContent.picPathArray == null) {
					myContent.picPathArray = myContent.picPathArrayLocal;
				}
				/**
				 * 图片加载前或加载失败时显示默认图片
				 */
				if (myContent.picPathArray != null) {
					switch (i) {
					case 0:
						holder.ivWithPicPicture1.setVisibility(View.VISIBLE);
						holder.ivWithPicPicture1.setDefaultImageResId(R.drawable.preloading);
						holder.ivWithPicPicture1.setErrorImageResId(R.drawable.preloading);
						// A null path clears whatever URL a recycled view was given before.
						if (myContent.picPathArray[0] != null) {
							holder.ivWithPicPicture1.setImageUrl(myContent.picPathArray[0], imageLoader);
						} else {
							holder.ivWithPicPicture1.setImageUrl(null, imageLoader);
						}
						break;
					case 1:
						holder.ivWithPicPicture2.setVisibility(View.VISIBLE);
						holder.ivWithPicPicture2.setDefaultImageResId(R.drawable.preloading);
						holder.ivWithPicPicture2.setErrorImageResId(R.drawable.preloading);
						if (myContent.picPathArray[1] != null) {
							holder.ivWithPicPicture2.setImageUrl(myContent.picPathArray[1], imageLoader);
						} else {
							holder.ivWithPicPicture2.setImageUrl(null, imageLoader);
						}
						break;
					case 2:
						holder.ivWithPicPicture3.setVisibility(View.VISIBLE);
						holder.ivWithPicPicture3.setDefaultImageResId(R.drawable.preloading);
						holder.ivWithPicPicture3.setErrorImageResId(R.drawable.preloading);
						if (myContent.picPathArray[2] != null) {
							holder.ivWithPicPicture3.setImageUrl(myContent.picPathArray[2], imageLoader);
						} else {
							holder.ivWithPicPicture3.setImageUrl(null, imageLoader);
						}
						break;
					}
				}
			}
		} else {
			// Rows without pictures, or whose articleFormat is url, hide all three slots, undoing
			// whatever a recycled view may have shown.
			holder.ivWithPicPicture1.setVisibility(View.GONE);
			holder.ivWithPicPicture2.setVisibility(View.GONE);
			holder.ivWithPicPicture3.setVisibility(View.GONE);
		}
		if (myContent.picType) {
		}
		
		holder.tvWithPicTitle.setText(myContent.title);
		return convertView;
	}

	/**
	 * news_count is private, yet getView can still write it, because Java lets an outer class
	 * reach the private members of its nested class.
	 */
	private class ViewHolder1 {
		public TextView tvWithPicTitle;
		public NetworkImageView ivWithPicPicture1;
		public NetworkImageView ivWithPicPicture2;
		public NetworkImageView ivWithPicPicture3;
		public LinearLayout news_linear;
		private TextView news_count;
	}

}

/*
 * Lists topic categories, each row with a network image, the category label, a topic count, the
 * newest topic title and a button that opens MyFavouriteColumnActivity for that category. Images
 * load through the shared Volley ImageLoader taken from HttpUtils in the constructor. getView
 * looks up the row's child views on each bind, whether the view is new or recycled, and stores
 * them in a holder set as the view's tag.
 */
package com.belvatia.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.belvatia.GPUtils.ACache;
import com.belvatia.ParentsCircle.MyFavouriteColumnActivity;
import com.belvatia.VolleyResponseModel.TopicThemeModel;
import com.belvatia.activity.R;
import com.belvatia.http.HttpUtils;

import java.util.ArrayList;

public class TopicThemeItemAdapter extends BaseAdapter{
	private Context newscontext = null;
	private ArrayList<TopicThemeModel> TopicThemeList = null;
	private ACache myCache;
	private ImageLoader imageLoader;
	public TopicThemeItemAdapter(Context NewsContext,
			ArrayList<TopicThemeModel> _TopicThemeList) {
		newscontext = NewsContext;
		TopicThemeList = _TopicThemeList;
		myCache = ACache.get(newscontext);
		imageLoader = HttpUtils.getImageLoader();
	}

	@Override
	public int getCount() {
		return TopicThemeList.size();
	}

	@Override
	public TopicThemeModel getItem(int position) {
		return TopicThemeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TopicThemeModel topicItem= getItem(position);

		// For a null item the incoming view is returned unbound.
		if (topicItem != null) {
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(newscontext).inflate(
						R.layout.topic_theme_item, null);
				
				holder.topic_Header_iv=(NetworkImageView) convertView.findViewById(R.id.topic_Header_iv);
				holder.topic_title_tv=(TextView) convertView.findViewById(R.id.topic_title_tv);
				holder.topic_count_tv=(TextView) convertView.findViewById(R.id.topic_count_tv);
				holder.article_title_tv=(TextView) convertView.findViewById(R.id.article_title_tv);
				holder.goto_topic_btn= (ImageButton) convertView.findViewById(R.id.goto_topic_btn);
				
				convertView.setTag(holder);
			} else {
				// A recycled view without a holder tag, or whose tag fails the cast, is discarded
				// and a fresh row inflated, so the lookups below run against this adapter's
				// layout.
				try {
					holder = (ViewHolder) convertView.getTag();
					if (holder == null) {
						holder = new ViewHolder();
						convertView = LayoutInflater.from(newscontext).inflate(R.layout.topic_theme_item, null);
						
					}
				} catch (Exception e) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(newscontext).inflate(R.layout.topic_theme_item, null);
				}
				// These lookups repeat even when the tag already held a filled holder, so every
				// path ends with a holder whose fields match the current view.
				holder.topic_Header_iv=(NetworkImageView) convertView.findViewById(R.id.topic_Header_iv);
				holder.topic_title_tv=(TextView) convertView.findViewById(R.id.topic_title_tv);
				holder.topic_count_tv=(TextView) convertView.findViewById(R.id.topic_count_tv);
				holder.article_title_tv=(TextView) convertView.findViewById(R.id.article_title_tv);
				holder.goto_topic_btn= (ImageButton) convertView.findViewById(R.id.goto_topic_btn);
				
				convertView.setTag(holder);
				}
			holder.topic_Header_iv.setImageUrl(topicItem.category_image_url, imageLoader);
			holder.topic_title_tv.setText(topicItem.category_label);
			holder.topic_count_tv.setText(topicItem.topic_num);
			holder.article_title_tv.setText(topicItem.newest_topic_title);
			// A new listener replaces the old one on every bind, so a recycled button opens the
			// category of the row now shown; the label goes into the extras under the key label.
			holder.goto_topic_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(newscontext,MyFavouriteColumnActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("label", topicItem.category_label);
					intent.putExtras(bundle);
					newscontext.startActivity(intent);
				}
			});

		}
		return convertView;
	}

	private class ViewHolder {
		public NetworkImageView topic_Header_iv;
		public TextView topic_title_tv;
		public TextView topic_count_tv;
		public TextView article_title_tv;
		public ImageButton goto_topic_btn;
	}

}

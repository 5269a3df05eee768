/*
 * Backs a settings list whose first row is a non-selectable title and whose other rows each show a
 * text with a chosen or unchosen marker. The caller records the picked row through
 * setClickPosition and must then have the list redraw, because getView reads that field on every
 * bind to pick the marker. Recycled row views carry their holder in the tag, so their child views
 * are looked up only once.
 */
package com.belvatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatia.activity.R;

import java.util.List;

/**
 * 设置界面Apapter
 */
public class SettingApapter extends BaseAdapter {

	Context context;
	List<String> list;
	
	// 点击哪个item，再记住哪个
	int clickPosition;
	public void setClickPosition(int clickPosition) {
		this.clickPosition = clickPosition;
	}

	public SettingApapter(Context context, List<String> list)
	{
		this.context = context;
		this.list = list;
	}
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// Every row reports the same id 0, so ids cannot tell rows apart.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		String str = list.get(position);
		
		ViewHolder vHolder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.setting_list_item, null);
			
			vHolder = new ViewHolder();
			vHolder.myRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.rl_setting_list_item);
			vHolder.myTextView = (TextView)convertView.findViewById(R.id.tv_city_or_grade_show);
			vHolder.myImageView = (ImageView)convertView.findViewById(R.id.ib_if_choose);
			
			convertView.setTag(vHolder);
		}else{
			vHolder = (ViewHolder)convertView.getTag();
		}
		
		vHolder.myTextView.setText(str);
		
		// 如果是0，则是标题项，不可选择
		if(position == 0){
			vHolder.myImageView.setVisibility(View.GONE);
			vHolder.myRelativeLayout.setBackgroundColor(context.getResources().getColor(R.color.action_bar_background));
			vHolder.myTextView.setTextColor(context.getResources().getColor(R.color.white));
			vHolder.myTextView.setTextSize(14);
		}else{
			vHolder.myRelativeLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
			vHolder.myImageView.setVisibility(View.VISIBLE);
			vHolder.myTextView.setTextColor(context.getResources().getColor(R.color.company));
			vHolder.myTextView.setTextSize(13);
			
			if(position == clickPosition){
				vHolder.myImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.setting_choose));
			}else{
				vHolder.myImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.setting_unchoose));
			}
		}
		
		return convertView;
	}

	class ViewHolder{
		public RelativeLayout myRelativeLayout;
		public TextView myTextView;
		public ImageView myImageView;
	}
}

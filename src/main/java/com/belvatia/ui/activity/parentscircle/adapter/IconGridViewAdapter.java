/*
 * Feeds a CustomGridView with icon cells built from a list of IconBean. Each position inflates
 * view_item_icon_gridview and sets its image resource and name. Unlike the category adapter, it
 * has no display mode and never changes the label's visibility.
 */
package com.belvatia.ui.activity.parentscircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatia.activity.R;
import com.belvatia.model.IconBean;
import com.belvatia.view.customgridview.BaseAdapter;

import java.util.List;

public class IconGridViewAdapter extends BaseAdapter{
	Context context;
	List<IconBean> list;
	LayoutInflater inflater;
	public IconGridViewAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public IconGridViewAdapter(Context context, List<IconBean> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}
	
	public void setData(List<IconBean> list){
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list reports zero cells.
		return list == null ? 0 : list.size();
	}

	public IconBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position) {
		View convertView = inflater.inflate(
				R.layout.view_item_icon_gridview, null);
		ImageView iconIv = (ImageView) convertView.findViewById(R.id.iv_function_icon);
		TextView iconNameTv = (TextView) convertView.findViewById(R.id.tv_icon_name);
		
		// Null entries are not skipped here, so every position up to getCount must hold an
		// IconBean.
		iconIv.setImageResource(getItem(position).iconRes);
		iconNameTv.setText(getItem(position).iconName);
		
		return convertView;
	}

}

/*
 * Supplies icon cells to a CustomGridView. Each getView call inflates a new cell from
 * view_item_icon_gridview and fills its image and label from the IconBean at that position. The
 * display mode set at construction decides whether the label is shown or hidden. Data comes from a
 * constructor or from setData.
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

public class AllCategoryGridViewAdapter extends BaseAdapter{
	public static final int TYPE_NORMEL = 1;
	public static final int TYPE_ONLY_ICON = 2;
	Context context;
	List<IconBean> list;
	LayoutInflater inflater;
	/**
	 * Display mode, either TYPE_NORMEL or TYPE_ONLY_ICON. It stays 0 with the two constructors
	 * that take no type, and then getView leaves the label visibility as inflated.
	 */
	int type;

	public AllCategoryGridViewAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public AllCategoryGridViewAdapter(Context context,int type) {
		this(context);
		this.type = type;
	}

	public AllCategoryGridViewAdapter(Context context,
			List<IconBean> iconBeanlist) {
		this.context = context;
		this.list = iconBeanlist;
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<IconBean> iconBeanlist) {
		this.list = iconBeanlist;
	}

	@Override
	public int getCount() {
		// A null list reports zero cells instead of failing.
		return list == null ? 0 : list.size();
	}

	public IconBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position) {

		// Inflates a new cell with no parent on every call, so nothing is reused between
		// positions.
		View convertView = inflater.inflate(
				R.layout.view_item_icon_gridview, null);

		ImageView iconIv = (ImageView) convertView.findViewById(R.id.iv_function_icon);
		TextView iconNameTv = (TextView) convertView.findViewById(R.id.tv_icon_name);
		if(type == TYPE_NORMEL){
			iconNameTv.setVisibility(View.VISIBLE);
		}else if(type == TYPE_ONLY_ICON){
			iconNameTv.setVisibility(View.GONE);
		}
		// A null entry keeps the inflated defaults for image and text, but the visibility chosen
		// above still applies.
		if(getItem(position) != null){
			iconIv.setImageResource(getItem(position).iconRes);
			iconNameTv.setText(getItem(position).iconName);
		}
		
		return convertView;
	}
}

/*
 * List adapter that pairs each model in mData with a row provider from ItemFactory, one view type
 * per distinct provider class. notifyDataSetChanged groups rows by push_date, then rebuilds
 * providers and types. Items must stay as long as mData, because getCount reads one and getItem
 * the other.
 */
package com.belvatia.main.flash;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvatia.main.flash.impl.ItemViewInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FlashAdapter extends BaseAdapter{
	private static final int DEFAULT_MAX_VIEW_TYPE_COUNT = 3;
	private List<BaseFlashModel> mData;
	private Context mContext;
	private int mMaxViewTypeCount;
	private List<IItemInterface> Items = new ArrayList<IItemInterface>();
	private HashMap<Class<? extends IItemInterface>,TypeInfo> mTypes = new HashMap<Class<? extends IItemInterface>,TypeInfo>();
	private Handler mHandler;
	private HashMap<String,ArrayList<String>> mKownlPoint = new HashMap<String,ArrayList<String>>();
	private boolean isFromHomeFrag;
	
	public FlashAdapter(Context context,List<BaseFlashModel> data,Handler handler,int maxViewTypeCount) {
		mData = data;
		mContext = context;
		mHandler = handler;
		// 100 caps the first round of type registration in getTypes, which then replaces it.
		mMaxViewTypeCount = 100;
		getTypes();
	}
	
	public FlashAdapter(Context context,List<BaseFlashModel> data,Handler handler,boolean isFromHomeFrag) {
		this(context,data,handler,DEFAULT_MAX_VIEW_TYPE_COUNT);
		this.isFromHomeFrag = isFromHomeFrag;
	}
	
	private void getTypes(){
		if(mData.size()==0){
			return;
		}
		Items.clear();
		for(BaseFlashModel data : mData){
			Items.add(ItemFactory.getInstance().createProvider(data,mHandler));
		}
		
		for(IItemInterface item:Items){
			addItem(item);
		}
		// Example: two provider classes give max(1, max(2, 3)) = 3, five give 5. An empty list
		// returns early and keeps the old value.
		mMaxViewTypeCount = Math.max(1, Math.max(mTypes.size(), DEFAULT_MAX_VIEW_TYPE_COUNT));
	}


	@SuppressWarnings("unchecked")
	private void addItem(IItemInterface item) {

		final Class<? extends IItemInterface> klass = (Class<? extends IItemInterface>) item.getClass();

		TypeInfo info = mTypes.get(klass);
		int type;
		if (info == null) {
			
			// Types are numbered 0, 1, 2 in first-seen order, and mTypes is never cleared; on
			// later rebuilds the cap is the count set by the previous one, so a new class beyond
			// it throws.
			type = mTypes.size();
			if (type >= mMaxViewTypeCount){
				throw new RuntimeException("This ItemAdapter may handle only " + mMaxViewTypeCount + " different view types.");
			}
			TypeInfo newInfo = new TypeInfo();
			newInfo.count = 1;
			newInfo.type = type;
			mTypes.put(klass, newInfo);
		} else {
			info.count++;
		}
	}

	@Override
	public int getItemViewType(int position) {
		int type = mTypes.get(getItem(position).getClass()).type;
		return mTypes.get(getItem(position).getClass()).type;
	}
	
	@Override
	public int getViewTypeCount() {
		return mMaxViewTypeCount;
	}
		
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return Items.get(position);
	}
	
	/**
	 * Keys are matched against the ten-character push_date prefix on the next
	 * notifyDataSetChanged.
	 */
	public void setKnowPoint(String key,ArrayList<String> point){
		mKownlPoint.put(key, point);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IItemInterface item = (IItemInterface) getItem(position);
		ItemViewInterface cell = (ItemViewInterface)convertView;
		// Only fresh cells are inflated and prepared; a recycled convertView has the same view
		// type, hence the same provider class, and is only rebound.
		if(cell == null){
			cell = item.newView(mContext,null);
			cell.prepareItemView();
			System.out.println("======================+"+cell);
		}

		cell.setObject(item,position,isFromHomeFrag);
		return (View)cell;
	}
	
		
	public void changeDataNotify(){
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		refreshDataSet();
		getTypes();
		super.notifyDataSetChanged();
	}
	
	/**
	 * 按日期把数据分组
	 */
	private void refreshDataSet(){
		// Every model is cast to HomeItemInfo. Consecutive rows with the same first ten characters
		// of push_date form one run; only the run's first row gets the group, and later rows join
		// its list and raise number. Rows with null push_date are skipped and do not break a run.
		HomeItemInfo info;
		String tempTime = "";
		String time;
		HomeItemInfo.GroupData tempData = null;
		for(BaseFlashModel model:mData){
			info = (HomeItemInfo) model;
			if(info.push_date != null){
				if(info.push_date.length()>10){
					time = info.push_date.substring(0,10);
				}else{
					time = info.push_date;
				}
				
				if(TextUtils.equals(tempTime, time)){
					tempData.list.add(info);
					tempData.number = tempData.number+1;
				}else{
					tempTime = time;
					tempData = new HomeItemInfo.GroupData();
					tempData.list.add(info);
					if(mKownlPoint != null){
						tempData.knownPoint = mKownlPoint.get(time);
					}
					info.group = tempData;
				}
			}
		}
	}

	private static class TypeInfo {
		//type计数
		int count;
		//当前type
		int type;
	}
}

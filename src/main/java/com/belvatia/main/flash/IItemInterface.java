/*
 * Base for list row providers: getInformation binds a model and handler, and newView builds the
 * row, which FlashAdapter calls only when no view can be recycled.
 */
package com.belvatia.main.flash;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.belvatia.main.flash.impl.ItemViewInterface;

public abstract class IItemInterface{

	protected Context context; 
	protected int pos;
	protected Handler mhandler;
	protected BaseFlashModel mdata;
	
	public abstract ItemViewInterface newView(Context context, ViewGroup parent);
	
	/**
	 * attachToRoot is false, so parent only supplies layout params; the layout root must implement
	 * ItemViewInterface or the cast fails.
	 */
	protected static ItemViewInterface createCellFromXml(Context context, int layoutID, ViewGroup parent){
		return (ItemViewInterface) LayoutInflater.from(context).inflate(layoutID, parent,false);
	}
						
	public abstract void getInformation(BaseFlashModel data,Handler handler);
	
	public abstract Context getContext ();
	
	public abstract Handler getHandler ();
	
	public abstract BaseFlashModel getData();

}

/*
 * Maps a row view type to a new item view for the shared list adapter. TYPE_COMMENT builds a
 * comment row, TYPE_CATEGORY builds a category row, and any other value returns null. getInstence
 * hands out a single instance that is created lazily on first use.
 */
package com.belvatia.ui.activity.parentscircle.item;

import android.content.Context;

import com.belvatia.ui.commonadapter.ItemViewFactoryInterface;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;

public class ParentsCircleNewsCommentItemFactory implements ItemViewFactoryInterface {
	
	public static final int TYPE_COMMENT = 0;
	public static final int TYPE_CATEGORY = 1;
	
	private static ParentsCircleNewsCommentItemFactory parentsCircleNewsCommentItemFactory;
	
	private ParentsCircleNewsCommentItemFactory(){}
	
	public static ParentsCircleNewsCommentItemFactory getInstence(){
		if(parentsCircleNewsCommentItemFactory == null){
			parentsCircleNewsCommentItemFactory = new ParentsCircleNewsCommentItemFactory();
		}
		return parentsCircleNewsCommentItemFactory;
	}

	@Override
	public ItemViewInterface createView(Context context,int viewType){
		// Each call returns a new view; only the factory itself is shared.
		ItemViewInterface itemView = null;
		switch (viewType) {
			case TYPE_COMMENT:
				itemView = new ParentsCircleNewsCommentItemView(context);
				break;
			case TYPE_CATEGORY:
				itemView = new ParentsCircleCategoryItemView(context);
				break;
		}
		
		return itemView;
	}
}

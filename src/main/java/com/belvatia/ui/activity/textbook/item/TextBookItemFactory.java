/*
 * Turns a type code into a matching item view for the textbook screens through one lazily created
 * shared instance. createView returns a new add, cover or type view for TYPE_ADD, TYPE_BOOK_COVER
 * and TYPE_BOOK_SELECT on each call, and null for any other code.
 */
package com.belvatia.ui.activity.textbook.item;

import android.content.Context;

import com.belvatia.ui.commonadapter.ItemViewFactoryInterface;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;

public class TextBookItemFactory implements ItemViewFactoryInterface {

	public static final int TYPE_ADD = 0;
	public static final int TYPE_BOOK_COVER = 1;
	public static final int TYPE_BOOK_SELECT = 2;

	private static TextBookItemFactory textBookItemFactory;
	private TextBookItemFactory(){}
	public static TextBookItemFactory getInstence(){
		if(textBookItemFactory == null){
			textBookItemFactory = new TextBookItemFactory();
		}
		return textBookItemFactory;
	}

	@Override
	public ItemViewInterface createView(Context context, int type) {
		ItemViewInterface itemView = null;
		switch (type) {
			case TYPE_ADD :
				itemView = new TextBookMainAddItemView(context);
				break;
			case TYPE_BOOK_COVER :
				itemView = new TextBookMainItemView(context);
				break;
			case TYPE_BOOK_SELECT :
				itemView = new TextBookTypeItemView(context);
				break;
		}
		return itemView;
	}
}

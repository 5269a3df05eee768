/*
 * Maps an item-type id to a new item view for the common adapter. Only TYPE_NOTE produces a view,
 * which is a NoteMainItemView.
 */
package com.belvatia.ui.fragment.parentscircle.itemview;

import android.content.Context;

import com.belvatia.ui.commonadapter.ItemViewFactoryInterface;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;

public class NoteItemFactory implements ItemViewFactoryInterface {

    public static final int TYPE_NOTE = 0;

    private static NoteItemFactory noteItemFactory;

    private NoteItemFactory() {
    }

    public static NoteItemFactory getInstance() {
        // Created on the first call and returned unchanged afterwards.
        if (noteItemFactory == null) {
            noteItemFactory = new NoteItemFactory();
        }
        return noteItemFactory;
    }

    @Override
    public ItemViewInterface<?> createView(Context context, int id) {
        ItemViewInterface<?> itemViewInterface = null;
        switch (id) {
            case TYPE_NOTE:
                itemViewInterface = new NoteMainItemView(context);
                break;
            // Any other id returns null, so callers must check the result or pass only known
            // types.
            default:
                break;
        }
        return itemViewInterface;
    }

}

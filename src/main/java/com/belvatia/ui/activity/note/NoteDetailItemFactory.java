/*
 * A single, lazily created factory that turns an item type into a row view for note details. Only
 * TYPE_COMMENT yields a view, a NoteCommentItemView. Any other type, TYPE_CATEGORY included,
 * returns null.
 */
package com.belvatia.ui.activity.note;

import android.content.Context;

import com.belvatia.ui.activity.note.items.NoteCommentItemView;
import com.belvatia.ui.commonadapter.ItemViewFactoryInterface;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;

public class NoteDetailItemFactory implements ItemViewFactoryInterface{
    public static final int TYPE_COMMENT = 0x00;
    public static final int TYPE_CATEGORY = 0x01;

    private static NoteDetailItemFactory noteDetailFactory;
    private NoteDetailItemFactory(){}

    public static NoteDetailItemFactory getInstence()
    {
        // Built on the first call; every later call returns that same instance.
        if (noteDetailFactory == null)
        {
            noteDetailFactory = new NoteDetailItemFactory();
        }
        return noteDetailFactory;
    }
    @Override
    public ItemViewInterface createView(Context context, int itemTypes) {
        ItemViewInterface itemViewInterface = null;
        switch (itemTypes){
            case TYPE_COMMENT:
                itemViewInterface = new NoteCommentItemView(context);
                break;
        }
        return itemViewInterface;
    }
}

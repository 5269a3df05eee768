/*
 * A single, lazily created factory that builds favourite-note rows. It ignores the requested type,
 * so TYPE_READ_BOOK, TYPE_READ_BOOK_MORE and any other value all give the same kind of view.
 */
package com.belvatia.ui.activity.note;

import android.content.Context;

import com.belvatia.ui.commonadapter.ItemViewFactoryInterface;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;

public class NoteFavourateItemFactory  implements ItemViewFactoryInterface{

    public static final int TYPE_READ_BOOK = 0x00;
    public static final int TYPE_READ_BOOK_MORE = 0x01;

    private static NoteFavourateItemFactory noteFavourateItemFactory;

    private NoteFavourateItemFactory(){}
    public static NoteFavourateItemFactory getInstence()
    {
        if (noteFavourateItemFactory == null)
        {
            noteFavourateItemFactory = new NoteFavourateItemFactory();
        }
        return noteFavourateItemFactory;
    }

    @Override
    public ItemViewInterface createView(Context context, int type) {
        // Each call builds a new row, so nothing is shared between callers.
        ItemViewInterface itemViewInterface = new NoteFavourateItemView(context);
        return itemViewInterface;
    }
}

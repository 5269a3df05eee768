/*
 * Supplies the rows of the read-book-together list: one lazily created shared factory whose
 * createView builds a new ReadBookTogetherItemView.
 */
package com.belvatia.ui.activity.readbooktogether.itemview;

import android.content.Context;

import com.belvatia.ui.commonadapter.ItemViewFactoryInterface;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;

/**
 * The rows of the read-book-together screen: one row per labelled set of picture books.
 */
public class ReadBookTogetherItemFactory implements ItemViewFactoryInterface {

    private static ReadBookTogetherItemFactory readBookTogetherItemFactory;

    private ReadBookTogetherItemFactory() {
    }

    /**
     * Creates the single instance on the first call and returns that same one on every later call.
     */
    public static ReadBookTogetherItemFactory getInstence() {
        if (null == readBookTogetherItemFactory) {
            readBookTogetherItemFactory = new ReadBookTogetherItemFactory();
        }
        return readBookTogetherItemFactory;
    }

    @Override
    public ItemViewInterface createView(Context context, int viewType) {
        // viewType is ignored, so every row is built the same way.
        return new ReadBookTogetherItemView(context);
    }
}

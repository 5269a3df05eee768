/*
 * Adapts a list of items to a ListView with one kind of row. getView asks the factory for a new
 * row only when no recycled view is offered, then casts the row to ItemViewInterface and binds the
 * item at that position. Each list method changes the held list and calls notifyDataSetChanged so
 * the list redraws.
 */
package com.belvatia.ui.commonadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter with one kind of row: the factory builds each row view for itemViewType, and the
 * row binds its item.
 */
public class CommonAdapter<T> extends BaseAdapter {

    protected Context context;
    protected int itemViewType;
    protected List<T> mList;
    protected ItemViewFactoryInterface itemViewFactory;

    public CommonAdapter(Context context, int itemViewType, List<T> mList,
                         ItemViewFactoryInterface itemViewFactory) {
        this.context = context;
        this.itemViewType = itemViewType;
        // A null list becomes an empty one, so getCount and the add methods never meet null; a
        // given list is held as is.
        this.mList = mList == null ? new ArrayList<T>() : mList;
        this.itemViewFactory = itemViewFactory;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an item's id changes when items are inserted before it, as
        // addItemsToTop does.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The factory must return a View that implements ItemViewInterface, or the casts here
            // and below throw ClassCastException.
            convertView = (View) itemViewFactory.createView(context, itemViewType);
        }
        ((ItemViewInterface<T>) convertView).bindData(getItem(position));
        return convertView;
    }

    public void setData(List<T> list) {
        mList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    public void addMoreItems(List<T> moreItems) {
        if (moreItems != null) {
            mList.addAll(moreItems);
        }
        notifyDataSetChanged();
    }

    public void addItemsToTop(T item) {
        // Inserts at the head, so every existing item moves down one position.
        mList.add(0, item);
        notifyDataSetChanged();
    }

    public void removeAllItems() {
        // Replaces the list instead of clearing it, so a list the caller passed in keeps its
        // items.
        mList = new ArrayList<T>();
        notifyDataSetChanged();
    }
}

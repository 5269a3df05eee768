/*
 * Adapts items with several row types to a ListView. typeList runs alongside mList by position,
 * and getItemViewType reads the type from it. getView asks the factory for a row of that type when
 * no recycled view is offered, then binds the item. The two-list addMoreItems and removeItem
 * change both lists at the same positions. The one-list addMoreItems grows mList alone, so those
 * items fall back to type 0.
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
 * List adapter with several kinds of rows: typeList holds each item's view type (none: every row is
 * type 0), and the factory builds the row view for that type.
 */
public class CommonComplexAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<Integer> typeList;
    protected List<T> mList;
    protected ItemViewFactoryInterface itemViewFactory;
    /**
     * Returned by getViewTypeCount. ListView uses the types as indexes into its recycle bins, so
     * every value in typeList must lie from 0 to viewTypeCount - 1.
     */
    protected int viewTypeCount;

    /** The adapter shows the given list itself (a list of a subtype of T included), not a copy. */
    @SuppressWarnings("unchecked")
    public CommonComplexAdapter(Context context, List<Integer> typeList, List<? extends T> mList,
                                ItemViewFactoryInterface itemViewFactory, int viewTypeCount) {
        this.context = context;
        this.typeList = typeList == null ? new ArrayList<Integer>() : typeList;
        // A null list becomes an empty ArrayList, so getCount returns 0 instead of failing.
        this.mList = mList == null ? new ArrayList<T>() : (List<T>) mList;
        this.itemViewFactory = itemViewFactory;
        this.viewTypeCount = viewTypeCount;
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
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end of typeList read as type 0, e.g. five items and three types make
        // positions 3 and 4 type 0.
        return position < typeList.size() ? typeList.get(position) : 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled convertView comes from ListView's bin for this same type, so only new
            // rows need the type passed to the factory.
            convertView = (View) itemViewFactory.createView(context, getItemViewType(position));
        }
        ((ItemViewInterface<T>) convertView).bindData(getItem(position));
        return convertView;
    }

    public void addMoreItems(List<? extends T> moreItems) {
        if (moreItems != null) {
            mList.addAll(moreItems);
        }
        notifyDataSetChanged();
    }

    public void addMoreItems(List<? extends T> moreItems, List<Integer> moreTypes) {
        // Types go in before items, so the new types land at the items' positions, provided
        // typeList was as long as mList beforehand.
        if (moreTypes != null) {
            typeList.addAll(moreTypes);
        }
        addMoreItems(moreItems);
    }

    public void removeItem(int position) {
        mList.remove(position);
        // A type is removed only where one is stored, so removing a position that read as the
        // default 0 leaves typeList alone.
        if (position < typeList.size()) {
            typeList.remove(position);
        }
        notifyDataSetChanged();
    }

    public void removeAllItems() {
        // Fresh lists replace the held ones, so lists the caller passed in keep their contents.
        mList = new ArrayList<T>();
        typeList = new ArrayList<Integer>();
        notifyDataSetChanged();
    }
}

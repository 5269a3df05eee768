/*
 * Abstract adapter backed by a list: subclasses build one view per item for a FlowLayout, and
 * callers read items and the count from the held list.
 */
package com.belvatia.activity.widget.clicksetpanel;

import com.zhy.view.flowlayout.FlowLayout;
import android.view.View;

import java.util.List;

public abstract class FlowAdapter<T> {

    private List<T> items;

    public FlowAdapter(List<T> data) {
        this.items = data;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public abstract View getView(FlowLayout layout, int i, T t);

    public interface DataObserver {

    }

    public void registerObserver(DataObserver observer) {
    }
}

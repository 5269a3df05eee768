/*
 * Puts a plain ListView inside a FrameLayout and gives it a SectionedAdapter, which passes counts,
 * items and ids straight from the caller's StickyListHeadersAdapter. Each row is built anew as a
 * vertical stack: the delegate's header view when the row starts a group, then its item view. The
 * wrapper forwards the delegate's change notices, and setAdapter unregisters the previous wrapper
 * first.
 */
package com.belvatia.view.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A list whose rows are grouped under headers: each row that starts a group (its header id
 * differs from the row before) shows the adapter's header view above it. Item clicks report the
 * list's positions, header views added with addHeaderView included, as a ListView does.
 */
public class StickyListHeadersListView extends FrameLayout {

    private final ListView list;
    private SectionedAdapter sectionedAdapter;

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new ListView(context);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ListView getWrappedList() {
        return list;
    }

    public void addHeaderView(View v) {
        list.addHeaderView(v);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        list.setOnItemClickListener(listener);
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        if (sectionedAdapter != null) {
            // Without this, the old delegate would keep notifying a wrapper the list no longer
            // uses.
            sectionedAdapter.detach();
        }
        sectionedAdapter = adapter == null ? null : new SectionedAdapter(adapter);
        // A null adapter clears the list.
        list.setAdapter(sectionedAdapter);
    }

    private static class SectionedAdapter extends BaseAdapter {
        private final StickyListHeadersAdapter delegate;
        private final DataSetObserver observer;

        SectionedAdapter(StickyListHeadersAdapter delegate) {
            this.delegate = delegate;
            // Forwarding both notices lets the ListView, which observes this wrapper, see the
            // delegate's changes.
            delegate.registerDataSetObserver(observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        void detach() {
            delegate.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return delegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return delegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return delegate.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            // Comparing with the row above finds where groups start: header ids 5, 5, 7 put
            // headers above rows 0 and 2 only. Position 0 always gets one.
            if (position == 0 || delegate.getHeaderId(position) != delegate.getHeaderId(position - 1)) {
                row.addView(delegate.getHeaderView(position, null, row));
            }
            // The list's convertView is not passed on: header and item views get null, and each
            // call builds a new row.
            row.addView(delegate.getView(position, null, row));
            return row;
        }
    }
}

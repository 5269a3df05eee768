package com.belvatia.view.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A list whose rows are grouped under headers: a row whose header id differs from the row before
 * it is shown under its header, and the header of the top row stays pinned at the top while the
 * list scrolls.
 */
public class StickyListHeadersListView extends FrameLayout {

    private final ListView list;
    private StickyListHeadersAdapter adapter;
    private View pinned;
    private long pinnedId = Long.MIN_VALUE;

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new ListView(context);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                pinHeader(first - list.getHeaderViewsCount());
            }
        });
    }

    public void addHeaderView(View v) {
        list.addHeaderView(v);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        list.setOnItemClickListener(listener);
    }

    public void setAdapter(final StickyListHeadersAdapter adapter) {
        this.adapter = adapter;
        list.setAdapter(new BaseAdapter() {
            {
                adapter.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.VERTICAL);
                if (position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1)) {
                    row.addView(adapter.getHeaderView(position, null, row));
                }
                row.addView(adapter.getView(position, null, row));
                return row;
            }
        });
    }

    private void pinHeader(int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            if (pinned != null) {
                pinned.setVisibility(GONE);
            }
            return;
        }
        long id = adapter.getHeaderId(position);
        if (pinned == null || id != pinnedId) {
            if (pinned != null) {
                removeView(pinned);
            }
            pinned = adapter.getHeaderView(position, null, this);
            pinnedId = id;
            addView(pinned, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        pinned.setVisibility(VISIBLE);
    }
}

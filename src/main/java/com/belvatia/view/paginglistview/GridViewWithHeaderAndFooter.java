/*
 * Wraps the caller's adapter in FixedRowsAdapter, which lays cells out in whole rows: the header
 * rows, then the data padded to a full row, then the footer rows. dataPosition maps a grid
 * position to a data position, or to -1 outside the data. The click wrapper and every adapter
 * lookup share it. Adding a header or footer sets the adapter again so the grid recounts its
 * cells.
 */
package com.belvatia.view.paginglistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid with header rows above and footer rows below its items. Each header or footer takes a
 * whole row: it sits in the row's first cell, drawn across the grid's width, and the row's other
 * cells stay empty. Item clicks report the position in the data adapter; clicks on headers,
 * footers and empty cells are not reported.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final List<FrameLayout> headers = new ArrayList<>();
    private final List<FrameLayout> footers = new ArrayList<>();
    private ListAdapter dataAdapter;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View v) {
        headers.add(fullWidth(v));
        // Before any adapter is set the view is only stored; it appears once setAdapter is called.
        if (dataAdapter != null) setAdapter(dataAdapter);
    }

    public void addFooterView(View v) {
        footers.add(fullWidth(v));
        if (dataAdapter != null) setAdapter(dataAdapter);
    }

    public int getHeaderViewCount() {
        return headers.size();
    }

    public int getFooterViewCount() {
        return footers.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        dataAdapter = adapter;
        // The header and footer lists are kept, so they show again under a later adapter.
        super.setAdapter(adapter == null ? null : new FixedRowsAdapter());
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int dataPosition = dataPosition(position);
                if (dataPosition >= 0) listener.onItemClick(parent, view, dataPosition, id);
            }
        });
    }

    private FrameLayout fullWidth(View v) {
        FrameLayout frame = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // The frame takes the grid's inner width, not the cell's, so the header spans the
                // row. While that width is not positive it uses the cell's spec.
                int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                        - GridViewWithHeaderAndFooter.this.getPaddingLeft() - GridViewWithHeaderAndFooter.this.getPaddingRight();
                super.onMeasure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : widthMeasureSpec, heightMeasureSpec);
            }
        };
        frame.addView(v);
        return frame;
    }

    private int columns() {
        // At least 1, so the row arithmetic never divides by zero.
        return Math.max(getNumColumns(), 1);
    }

    private int dataPosition(int position) {
        // Example with 3 columns, 1 header and 7 items: position 3 gives 0 and position 9 gives 6.
        // Positions 10 and 11, the row's padding, give 7 and 8, which are past the count and so
        // -1.
        int p = position - headers.size() * columns();
        return p >= 0 && p < dataAdapter.getCount() ? p : -1;
    }

    /** The data's cells, padded to whole rows, between the header and footer rows. */
    private class FixedRowsAdapter extends BaseAdapter {

        private int dataCells() {
            int cols = columns();
            // Rounds the item count up to whole rows: 7 items in 3 columns give (7 + 2) / 3 * 3 =
            // 9 cells.
            return (dataAdapter.getCount() + cols - 1) / cols * cols;
        }

        @Override
        public int getCount() {
            // With 1 header, 1 footer, 3 columns and 7 items this is 2 * 3 + 9 = 15 cells.
            return (headers.size() + footers.size()) * columns() + dataCells();
        }

        @Override
        public Object getItem(int position) {
            int p = dataPosition(position);
            return p >= 0 ? dataAdapter.getItem(p) : null;
        }

        @Override
        public long getItemId(int position) {
            int p = dataPosition(position);
            return p >= 0 ? dataAdapter.getItemId(p) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return dataAdapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return dataAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int p = dataPosition(position);
            // Header, footer and padding cells use the ignore type, so the grid does not recycle
            // them as data cells.
            return p >= 0 ? dataAdapter.getItemViewType(p) : AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False, so the grid asks isEnabled for each cell, and headers, footers and padding
            // are not clickable.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int p = dataPosition(position);
            return p >= 0 && dataAdapter.isEnabled(p);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cols = columns();
            int p = dataPosition(position);
            if (p >= 0) return dataAdapter.getView(p, convertView, parent);
            int headerCells = headers.size() * cols;
            int footerStart = headerCells + dataCells();
            FrameLayout row = null;
            // In the example, positions 0 to 2 form the header row and the footer starts at 3 + 9
            // = 12. position / cols picks which header or footer row.
            if (position < headerCells) row = headers.get(position / cols);
            else if (position >= footerStart) row = footers.get((position - footerStart) / cols);
            // Only the row's first cell gets the frame, and it gets the same frame instance each
            // time.
            if (row != null && position % cols == 0) return row;
            // The empty cells of a row take the height of the row's header or footer.
            final FrameLayout rowView = row;
            View empty = new View(parent.getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // Padding cells after the last data item have no row and take height 0.
                    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rowView == null ? 0 : rowView.getMeasuredHeight());
                }
            };
            empty.setVisibility(View.INVISIBLE);
            return empty;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the data adapter, so its change notices refresh the grid.
            dataAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            dataAdapter.unregisterDataSetObserver(observer);
        }
    }
}

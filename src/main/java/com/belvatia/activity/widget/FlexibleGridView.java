package com.belvatia.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A grid of the adapter's views, laid out in rows of {@code columnCount} equal-width cells with the
 * given horizontal and vertical space between them; each row is as tall as its tallest cell.
 */
public class FlexibleGridView extends ViewGroup {

    public interface FlexibleGridViewAdapter {
        /** The number of cells the grid is asked to show (the grid reads it back through getCount). */
        default void setCount(int count) {
        }

        int getCount();

        View getView(ViewGroup viewGroup);

        void bindView(View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private FlexibleGridViewAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private int columnCount = 1;
    /** 0: cells share each row's width equally (the only layout the screens ask for). */
    private int style;
    private int horizontalSpace;
    private int verticalSpace;

    public FlexibleGridView(Context context) {
        this(context, null);
    }

    public FlexibleGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlexibleGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = Math.max(1, columnCount);
        requestLayout();
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
        requestLayout();
    }

    public void setSpace(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        requestLayout();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public FlexibleGridViewAdapter getAdapter() {
        return adapter;
    }

    /** Builds one cell per item: the adapter makes the view, binds it, and a tap reports its position. */
    public void setAdapter(FlexibleGridViewAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        if (adapter == null) return;
        int count = adapter.getCount();
        adapter.setCount(count);
        for (int i = 0; i < count; i++) {
            View view = adapter.getView(this);
            adapter.bindView(view, i);
            final int position = i;
            view.setOnClickListener(v -> {
                if (onItemClickListener != null) onItemClickListener.onItemClick(v, position);
            });
            addView(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellWidth = cellWidth(width);
        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            int childHeightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), childHeightSpec);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (i % columnCount == columnCount - 1 || i == count - 1) {
                height += rowHeight + (i == count - 1 ? 0 : verticalSpace);
                rowHeight = 0;
            }
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = cellWidth(r - l);
        int top = getPaddingTop();
        int rowHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int column = i % columnCount;
            int left = getPaddingLeft() + column * (cellWidth + horizontalSpace);
            child.layout(left, top, left + cellWidth, top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (column == columnCount - 1) {
                top += rowHeight + verticalSpace;
                rowHeight = 0;
            }
        }
    }

    private int cellWidth(int width) {
        int inner = width - getPaddingLeft() - getPaddingRight() - horizontalSpace * (columnCount - 1);
        return Math.max(0, inner / columnCount);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}

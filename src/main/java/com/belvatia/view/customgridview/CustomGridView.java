/*
 * Lays out item views as a table with a fixed number of columns, padding the last row with blank
 * views so every row has the same cell count. Items come from an adapter or from a stored view
 * list. setAdapter clears the table, reads the count, derives the row count and builds all rows,
 * so column count, spacing and the click listener must be set before it or followed by refresh.
 * Cells in a row share the width equally, cells after the first get a left margin, and real items
 * report clicks by position.
 */
package com.belvatia.view.customgridview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.belvatia.activity.R;
import com.belvatia.utils.ListUtils;
import com.belvatia.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomGridView extends TableLayout {

    public static final int COLUMN_COUNT = 2;
    public static final int ROW_SPACE = 16;
    public static final int COLUMN_SPACE = 16;

    Context mContext;
    /**
     * Number of real items; positions at or above it are padding cells.
     */
    int mItemCount;
    /**
     * Recomputed from mItemCount and mColumnCount before each build.
     */
    int mRowCount;
    int mColumnCount = COLUMN_COUNT;
    int mRowSpace = ROW_SPACE;
    int mColumnSpace = COLUMN_SPACE;
    List<View> mItemViewList = new ArrayList<>();

    BaseAdapter adapter;

    public CustomGridView(Context context) {
        super(context);
        mContext = context;
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomGridView);
        // attribute indices: 0 = column count, 1 = column space, 2 = row space
        mColumnCount = typedArray.getInt(0, COLUMN_COUNT);
        // getDimension returns pixels; when the attribute is absent the default 16 is used as a
        // raw pixel value.
        mColumnSpace = (int) typedArray.getDimension(1, COLUMN_SPACE);
        mRowSpace = (int) typedArray.getDimension(2, ROW_SPACE);
        typedArray.recycle();
    }

    @Deprecated
    private void init(List<View> list) {
        mItemViewList = list;
        mItemCount = list.size();
        calculateRowCount();
        createView();
    }

    OnGridItemClickListener listener;

    /**
     * Builds one row and appends it to this table; position p is rowNum * mColumnCount + i, so
     * with 2 columns row 1 holds positions 2 and 3.
     */
    private TableRow createRowView(int rowNum) {
        TableRow tr = new TableRow(mContext);
        for (int i = 0; i < mColumnCount; i++) {
            int p = mColumnCount * rowNum + i;
            View v = getItemView(p);
            TableRow.LayoutParams layoutParams;
            // Width 0 with weight 1 splits the row evenly; height follows the item's own layout
            // params when it has them.
            int height = LayoutParams.WRAP_CONTENT;
            if (v != null && v.getLayoutParams() != null) {
                height = v.getLayoutParams().height;
            }
            layoutParams = new TableRow.LayoutParams(0, height);
            layoutParams.weight = 1;
            // add margin
            if (p % mColumnCount != 0) { // except the first view
                layoutParams.leftMargin = mColumnSpace;
                v.setLayoutParams(layoutParams);
            }
            tr.addView(v, layoutParams);
            if (listener != null && p < mItemCount) {
                // Padding cells past the last item get no click listener.
                v.setOnClickListener(getOnClickListener(p));
            }
        }
        // Rows fill the table width; createView then adjusts the margins on these same params.
        TableLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(tr, lp);
        return tr;
    }

    /**
     * Each listener captures its own position; the grid listener is read at click time.
     */
    private View.OnClickListener getOnClickListener(final int p) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClickListener(p);
            }
        };
    }

    /**
     * Positions past the last item get a blank View; otherwise the adapter is used when set, else
     * the stored list.
     */
    private View getItemView(int p) {
        View view;
        if (p > mItemCount - 1) {
            // padding empty view
            view = new View(mContext);
        } else {
            view = adapter == null ? mItemViewList.get(p) : adapter.getView(p);
        }
        return view;
    }

    private void createView() {
        for (int i = 0; i < mRowCount; i++) {
            TableRow tr = createRowView(i);
            // The cast holds because createRowView added the row with TableLayout.LayoutParams.
            LayoutParams layoutParams = (LayoutParams) tr.getLayoutParams();
            layoutParams.bottomMargin = mRowSpace;
            // Only the first row gets a top margin, and it treats mRowSpace as dp converted to
            // pixels, while bottom margins use it as pixels.
            if (i == 0) {
                layoutParams.topMargin = (int) ScreenUtils.dpToPx(mContext, mRowSpace);
            }
            tr.setLayoutParams(layoutParams);
        }
    }

    private void calculateRowCount() {
        // Double division then ceil rounds up: 5 items in 2 columns gives 3 rows, the last holding
        // one padding cell.
        mRowCount = (int) Math.ceil((double) mItemCount / mColumnCount);
    }

    public void setColumnCount(int columnCount) {
        // Zero is ignored because the count is used as a divisor and in a modulo; a new count
        // applies only on the next setAdapter or refresh.
        if (columnCount != 0) {
            mColumnCount = columnCount;
        }
    }

    @Deprecated
    public void setElements(List<View> list) {
        if (!ListUtils.isEmpty(list)) {
            init(list);
        }
    }

    /**
     * Takes effect on the next build; rows already laid out keep their margins.
     */
    public void setRowSpace(int space) {
        this.mRowSpace = space;
    }

    public void setColumnSpace(int space) {
        this.mColumnSpace = space;
    }

    public void setAdapter(BaseAdapter adapter) {
        // Clearing first makes a rebuild replace the rows instead of appending to them.
        this.removeAllViews();
        // init view
        this.adapter = adapter;
        // The adapter must be non-null; its count decides how many cells get real views.
        this.mItemCount = adapter.getCount();
        calculateRowCount();
        createView();
    }


    public interface OnGridItemClickListener {
        void onItemClickListener(int p);
    }

    /**
     * Click listeners are attached while rows are built, so set this before setAdapter or call
     * refresh afterwards.
     */
    public void setOnGridItemClickListener(OnGridItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds every row from the current adapter, picking up changed data, spacing or column
     * count.
     */
    public void refresh() {
        setAdapter(adapter);
    }
}

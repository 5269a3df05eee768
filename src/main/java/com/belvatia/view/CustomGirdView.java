/*
 * Lays out a list of views as an equal-width grid on a TableLayout. setElements records the views,
 * derives the row count from the column count and builds one TableRow per row. Each cell gets zero
 * width and weight 1, so the columns share the width equally, with dp gaps between columns and
 * below every row. Column count and spacing are read only while rows are built, so they must be
 * set beforehand. Each setElements call appends new rows to any already present.
 */
package com.belvatia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.belvatia.utils.ListUtils;
import com.belvatia.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomGirdView extends TableLayout {

	int mColumnCount = 2;
	int mRowCount = 1;
	int mItemCount;
	int mRowSpace = ROW_SPACE;
	int mColumnSpace = COLUMN_SPACE;
	
	public final static int COLUMN_COUNT = 2;
	public final static int ROW_SPACE = 8;
	public final static int COLUMN_SPACE = 8;
	
	Context mContext;
	List<View> mItemViewList = new ArrayList<View>();
	OnItemClickListener mOnItemClickListener;

	public CustomGirdView(Context context) {
		super(context);
		mContext = context;
	}

	public CustomGirdView(Context context, AttributeSet set) {
		super(context, set);
		mContext = context;
	}

	/**
	 * Both spacings default to the 8 dp constants and keep any earlier setRowSpace/setColumnSpace
	 * values. setColumnCount must come before setElements.
	 */
	private void init(List<View> itemViewList){
		mItemViewList = itemViewList;
		mItemCount = mItemViewList.size();
		
		// The row count must be computed before createView, which loops over it.
		calculateRowCount();
		createView();
	}
	
	private TableRow createRowView(int rowNum) {
		TableRow tableRow = new TableRow(mContext);
		for (int i = 0; i < mColumnCount; i++) {
			// Row-major index: with 2 columns, row 1 holds positions 2 and 3.
			int position = mColumnCount * rowNum + i;
			View itemView = getItemView(position);
			TableRow.LayoutParams layoutParams;
			// A cell keeps its view's own height when that view has layout params, and otherwise
			// wraps its content. Its width is always zero and is filled by weight.
			if(itemView == null ||itemView.getLayoutParams() == null){
				layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT);
			}else {
				layoutParams = new TableRow.LayoutParams(0, itemView.getLayoutParams().height);
			}
			layoutParams.weight = 1;
			// Every column except the first gets a left gap
			if (position % mColumnCount != 0) {
				layoutParams.leftMargin = (int)ScreenUtils.dpToPx(mContext, mColumnSpace);
				itemView.setLayoutParams(layoutParams);
			}
			tableRow.addView(itemView, layoutParams);
		}

		// Rows span the table's width; createView later adds a bottom margin to these same params.
		LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(tableRow, layoutParams1);
		return tableRow;

	}

	// Positions past the last item are filled with empty placeholder views
	private View getItemView(final int position) {
		View mView;
		// For example, 5 items in 2 columns: row 2 asks for positions 4 and 5, and position 5 gets
		// a blank View so that the last real item keeps half the width.
		if (position > mItemCount - 1) {
			 mView = new View(mContext);
			 return mView;
		}else{
			 mView = mItemViewList.get(position);
		}
		return mView;
	}

	private void createView() {
		for (int i = 0; i < mRowCount; i++) {
			TableRow tableRow = createRowView(i);
			LayoutParams layoutParams = (LayoutParams)tableRow.getLayoutParams();
			// Every row, the last one included, gets the row gap as a bottom margin, converted
			// from dp to pixels.
			layoutParams.bottomMargin = (int)ScreenUtils.dpToPx(mContext, mRowSpace);
			tableRow.setLayoutParams(layoutParams);
		}
	}

	private void calculateRowCount() {
		// The cast to double keeps the fraction: 5 items over 2 columns is 2.5, which rounds up to
		// 3 rows, whereas integer division would give 2 and leave out the fifth item.
		mRowCount = (int) Math.ceil((double) mItemCount / mColumnCount);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setColumnCount(int columnCount) {
		// Zero is ignored because the count is used as a divisor and modulus when rows are built.
		if (columnCount == 0) {
			return;
		}
		mColumnCount = columnCount;
	}
	
	public void setElements(List<View> itemViewList) {
		// A null or empty list, as ListUtils.isEmpty judges it, builds nothing and leaves existing
		// rows as they are.
		if (!ListUtils.isEmpty(itemViewList)) {
			init(itemViewList);
		}
	}

	public void setRowSpace(int rowSpace) {
		// The value is in dp and affects only rows built after this call.
		mRowSpace = rowSpace;
	}

	public void setColumnSpace(int columnSpace) {
		mColumnSpace = columnSpace;
	}
	
	public interface OnItemClickListener {
		void onItemClick(int position);
	}

}

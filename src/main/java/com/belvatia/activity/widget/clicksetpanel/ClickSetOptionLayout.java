/*
 * A click-to-place option board: options from a FlowAdapter are wrapped in frames and laid out in
 * wrapping rows, and a tap on one asks OptionClickListener for a target rectangle. If a rectangle
 * is given, the option is animated there and the remaining options are re-packed and animated into
 * fresh rows. The row lists inherited from FlowLayout (lines, lineWidths, lineHeights) and the
 * list of placed views are the shared state. Movement is done only with translations measured from
 * each child's recorded layout position, so prepareLayout must run before any translation is
 * computed.
 */
package com.belvatia.activity.widget.clicksetpanel;

import com.zhy.view.flowlayout.FlowLayout;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 请使用 FlowAdapter 设置 view
 */

public class ClickSetOptionLayout<T> extends FlowLayout implements FlowAdapter.DataObserver {

    private boolean expanded = true;//true = 展开 false = 收起
    /**
     * Each option frame's left and top margin, which is also the gap above the first row; at
     * density 2 this is 20 px.
     */
    private int itemMargin = dpToPx(10);
    /**
     * Inset of the adapter's view inside its frame on all four sides; at density 3 it becomes
     * (int)(7.5 + 0.5) = 8 px.
     */
    private int itemPadding = dpToPx((float) 2.5);
    /**
     * Rectangle from OptionClickListener.getOptionRect for the option being placed; reflowRows
     * reads it when animating, and placeView clears it.
     */
    private RectF targetRect;

    private FlowAdapter adapter;

    private OptionClickListener optionClickListener;
    private CompleteListener completeListener;

    /**
     * Copy of the last ACTION_UP, kept because performClick receives no event and needs the tap
     * coordinates.
     */
    private MotionEvent pendingTouchEvent;

    // Options placed in a blank, each option's position from the layout pass, and how far below the stem the rows start.
    private List<View> selectedViews = new ArrayList<>();
    private List<Position> childPositions = new ArrayList<>();
    private int topOffset;

    public ClickSetOptionLayout(Context context) {
        this(context, null);
    }

    public ClickSetOptionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickSetOptionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    /**
     * Rebuilds all children from the adapter; every adapter view must already carry layout params,
     * since their width and height are copied into the frame's params.
     */
    private void populateViews() {
        removeAllViews();
        if (adapter == null) return;
        // Registers this layout as an observer again on each rebuild.
        adapter.registerObserver(this);
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            Object content = adapter.getItem(i);
            View contentView = adapter.getView(this, i, content);
            FrameLayout layout = new FlowView(getContext());
            MarginLayoutParams params = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(itemMargin, itemMargin, 0, 0);
            layout.setLayoutParams(params);
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(contentView.getLayoutParams().width, contentView.getLayoutParams().height);
            p.setMargins(itemPadding, itemPadding, itemPadding, itemPadding);
            contentView.setLayoutParams(p);
            layout.addView(contentView);
            addView(layout);
        }
    }

    /**
     * start fly animation to target position
     */
    public void flyTo(RectF targetRect, View flowItem) {
        // Translation is measured from the recorded layout position, so the view must be a direct
        // child and prepareLayout must have run; a 100 px tall rectangle and a 60 px tall option
        // give topPadding 20, centring it vertically.
        if (flowItem == null) return;
        float topPadding = (float) (targetRect.bottom - targetRect.top - flowItem.getHeight()) * 1 / 2;
        float x = targetRect.left - childPositions.get(childIndexOf(flowItem)).getLeft();
        float y = targetRect.top - childPositions.get(childIndexOf(flowItem)).getTop() + topPadding;
        flowItem.animate().translationX(x).translationY(y).setDuration(300).start();
    }

    /**
     * Greedily re-packs every view left in the rows into new rows that fit the content width,
     * rebuilding widths and heights; with animatorOn it first flies targetView to the top-left of
     * targetRect, so targetRect must be set.
     */
    private void reflowRows(View targetView, boolean animatorOn) {
        List<View> row = new ArrayList<>();
        List<List<View>> rows = new ArrayList<>();
        List<Integer> rowWidths = new ArrayList<>();
        List<Integer> rowHeights = new ArrayList<>();

        if (animatorOn) {
            float x = targetRect.left - childPositions.get(childIndexOf(targetView)).getLeft();
            float y = targetRect.top - childPositions.get(childIndexOf(targetView)).getTop();
            targetView.animate().translationX(x).translationY(y).setDuration(300).start();
        }

        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int rowWidth = 0;
        int rowHeight = 0;
        for (int i = 0; i < lines.size(); i++) {
            currentLine = lines.get(i);
            for (int j = 0; j < currentLine.size(); j++) {
                View view = currentLine.get(j);
                MarginLayoutParams layoutParams = (MarginLayoutParams) view.getLayoutParams();
                int margins = layoutParams.leftMargin + layoutParams.rightMargin;
                int measuredWidth = view.getMeasuredWidth() + margins;
                // A view that does not fit closes the current row, and the new row's height starts
                // from that view.
                if (rowWidth + measuredWidth > width) {
                    rowWidths.add(rowWidth);
                    rowHeights.add(rowHeight);
                    rows.add(row);
                    row = new ArrayList<>();
                    rowWidth = 0;
                    rowHeight = view.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
                }
                row.add(view);
                rowWidth += measuredWidth;
                rowHeight = Math.max(rowHeight, view.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin);
            }
        }
        // The last, still open row is always appended, so lines never ends up empty.
        rows.add(row);
        rowHeights.add(rowHeight);
        rowWidths.add(rowWidth);
        lines = rows;
        currentLine = row;
        lineWidths = rowWidths;
        lineHeights = rowHeights;
    }

    /**
     * Matches by identity against the placed list.
     */
    private boolean isOptionSelected(FlowView flowView) {
        return selectedViews.contains(flowView);
    }

    /**
     * Returns a placed option to the board: it is appended to the last row, or starts a new row if
     * too wide, then all rows re-animate.
     */
    public void placeView(View view) {
        targetRect = null;
        addToRow(view);
        layoutRows();
    }

    /**
     * layout rows
     */
    private void layoutRows() {
        // Recomputes positions, drops placed views from the rows, then animates each remaining
        // option to its slot.
        float topPadding = 0;
        prepareLayout();
        for (int i = 0; i < lines.size(); i++) {
            currentLine = lines.get(i);

            // One empty row means every option has been placed, so the complete listener fires; it
            // fires again on each later call while this holds.
            if (lines.size() == 1 && currentLine.size() == 0) {
                if (completeListener != null) completeListener.onComplete();
            }

            if (i == 0) {
                // Rows start below the top offset plus itemMargin and each later row adds the
                // previous row's height, so with a 20 px offset, margin 20 and a first row 60 px
                // high, the second row starts at 100.
                topPadding = itemMargin + topOffset;
            } else {
                topPadding += lineHeights.get(i - 1);
            }
            int leftPadding = 0;
            for (int j = 0; j < currentLine.size(); j++) {
                View child = currentLine.get(j);
                MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
                float failLeft = childPositions.get(childIndexOf(child)).getLeft();
                float failTop = childPositions.get(childIndexOf(child)).getTop();

                // Target slot minus recorded position gives the translation; left adds the left
                // margin because leftPadding counts whole widths including margins.
                float left = leftPadding - failLeft + layoutParams.leftMargin;
                float top = topPadding - failTop;
                leftPadding += child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
                child.animate()
                        .translationX(left)
                        .translationY(top)
                        .setDuration(300)
                        .start();
            }
        }
    }

    /**
     * Collapses the board to only the placed options; after this getRealHeight reports 0.
     */
    public void hideUnselectedViews() {
        if (selectedViews == null) return;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (!selectedViews.contains(child)) {
                child.setVisibility(GONE);
            }
        }
        expanded = false;
    }

    /**
     * get real height of this view
     */
    public int getRealHeight() {
        // Sums the row heights; a collapsed board reports 0.
        int realHeight = 0;
        for (int i = 0; i < lineHeights.size(); i++) {
            int y = lineHeights.get(i);
            realHeight += y;
        }
        return expanded ? realHeight : 0;
    }

    /**
     * Hides a frame whose wrapped view from getFlowView is GONE before FlowLayout measures, so the
     * frame takes no space in the rows; every child is cast to FlowView.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            FlowView child = (FlowView) getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            if (child.getFlowView() == null) continue;
            if (child.getFlowView().getVisibility() == GONE) {
                child.setVisibility(GONE);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A new press discards any copy left from an earlier gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN && pendingTouchEvent != null) {
            pendingTouchEvent.recycle();
            pendingTouchEvent = null;
        }
        // Stored before super.onTouchEvent, which triggers performClick for this clickable view on
        // release.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (pendingTouchEvent != null) pendingTouchEvent.recycle();
            pendingTouchEvent = MotionEvent.obtain(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Hit-tests the stored release point, consumes the copy, and then either reports a tap on a
     * placed option or tries to place an unplaced one.
     */
    @Override
    public boolean performClick() {
        MotionEvent motionEvent = pendingTouchEvent;
        if (motionEvent == null) {
            return super.performClick();
        }
        int x = (int) pendingTouchEvent.getX();
        int y = (int) pendingTouchEvent.getY();
        pendingTouchEvent.recycle();
        pendingTouchEvent = null;

        // Every child is cast to FlowView; a tap on empty space is still consumed.
        FlowView view = (FlowView) findChildAt(x, y);
        if (view == null) return true;
        if (optionClickListener == null) return true;
        if (isOptionSelected(view)) {
            // Only the selection flag is cleared here; moving the option back into the rows
            // happens through placeView.
            view.setSelected(false);
            optionClickListener.onOptionClick(view);
        } else {
            view.setSelected(true);
            targetRect = optionClickListener.getOptionRect(view);
            // A null rectangle means the option may not be placed, so the selection is undone and
            // nothing moves.
            if (targetRect == null) {
                view.setSelected(false);
                return true;
            }
            selectView(view, true);
            layoutRows();
        }
        return true;
    }

    /**
     * find child index for view
     */
    private int childIndexOf(View view) {
        // Returns -1 when the view is not a direct child, which would fail the childPositions
        // lookups in the callers.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (getChildAt(i) == view) {
                return i;
            }
        }
        return -1;
    }

    /**
     * getHitRect gives bounds in this layout's coordinates including translation, so a flown
     * option is hit where it is drawn; GONE children are skipped and the first match wins.
     */
    private View findChildAt(int x, int y) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            Rect rect = new Rect();
            child.getHitRect(rect);
            if (rect.contains(x, y)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Removes the view from its row, marks it placed and re-packs; returning right away matters
     * because the row is modified during iteration.
     */
    private void selectView(View view, boolean animatorOn) {
        for (int i = 0; i < lines.size(); i++) {
            currentLine = lines.get(i);
            for (View child : currentLine) {
                if (child == view) {
                    currentLine.remove(view);
                    selectedViews.add(view);
                    reflowRows(view, animatorOn);
                    return;
                }
            }
        }
    }

    /**
     * Replaces all children with views built from the new adapter.
     */
    public void setAdapter(FlowAdapter adapter) {
        this.adapter = adapter;
        populateViews();
    }

    /**
     * Returns the first child whose content equals the given value, or null; every child is cast
     * to FlowView.
     */
    public View findViewByContent(T content) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            FlowView child = (FlowView) getChildAt(i);
            if (child.getContent().equals(content)) return child;
        }
        return null;
    }

    public void setCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public void setOptionClickListener(OptionClickListener optionClickListener) {
        this.optionClickListener = optionClickListener;
    }

    /**
     * Places an option without animation, centred vertically in loc like flyTo; the remaining rows
     * are re-packed but not re-animated until layoutRows runs.
     */
    public void setOptionToLoc(RectF loc, View targetView) {
        if (targetView == null) return;
        float topPadding = (float) (loc.bottom - loc.top - targetView.getHeight()) * 1 / 2;
        float x = loc.left - childPositions.get(childIndexOf(targetView)).getLeft();
        float y = loc.top - childPositions.get(childIndexOf(targetView)).getTop() + topPadding;
        targetView.animate().translationX(x).translationY(y).setDuration(0).start();
        selectView(targetView, false);
    }

    /**
     * Stored only; takes effect on the next layoutRows, whereas setTopPaddingAndFly applies it at
     * once.
     */
    public void setTopPadding(int topPadding) {
        this.topOffset = topPadding;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Positions are re-recorded after each layout pass so translations stay relative to the
        // current layout.
        super.onLayout(changed, l, t, r, b);
        prepareLayout();
    }

    /**
     * Keeps each option's laid-out position; the animations translate the options from there.
     */
    private void prepareLayout() {
        // getLeft and getTop ignore translation, so these are the un-animated positions, indexed
        // like getChildAt.
        childPositions.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            childPositions.add(new Position(child.getLeft(), child.getTop()));
        }
        // Keeps placed views out of the rows even if the layout pass put them back.
        for (List<View> line : lines) line.removeAll(selectedViews);
    }

    private static class Position {
        private final int left;
        private final int top;

        Position(int left, int top) {
            this.left = left;
            this.top = top;
        }

        int getLeft() {
            return left;
        }

        int getTop() {
            return top;
        }
    }

    public void setTopPaddingAndFly(int topPadding) {
        this.topOffset = topPadding;
        layoutRows();
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel.
     */
    private int dpToPx(float dp) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) (dp * metrics.density + 0.5f);
    }

    /**
     * Precondition: lines and lineWidths hold at least one row, as reflowRows ensures.
     */
    private void addToRow(View view) {
        int rowIndex = lines.size() - 1;

        int rowWidth = lineWidths.get(rowIndex);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();

        MarginLayoutParams layoutParams = (MarginLayoutParams) view.getLayoutParams();
        int margins = layoutParams.leftMargin + layoutParams.rightMargin;
        int measuredWidth = view.getMeasuredWidth() + margins;
        int measuredHeight = view.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;

        //如果超出宽度就换行
        if (rowWidth + measuredWidth > width) {
            currentLine = new ArrayList<>();
            currentLine.add(view);
            lines.add(currentLine);

            lineWidths.add(measuredWidth);
            lineHeights.add(measuredHeight);
        } else {
            rowWidth += measuredWidth;
            lineWidths.set(rowIndex, rowWidth);
            int rowHeight = lineHeights.get(rowIndex);
            rowHeight = Math.max(rowHeight, measuredHeight);
            lineHeights.set(rowIndex, rowHeight);
            currentLine = lines.get(rowIndex);
            currentLine.add(view);
            lines.set(rowIndex, currentLine);
        }
        //添加进row后就从未选中里面去掉这个view
        selectedViews.remove(view);
    }

    public interface OptionClickListener {

        /**
         * Returns where the given option should go, or null to refuse the placement.
         */
        RectF getOptionRect(FlowView flowView);

        /**
         * Called when an already placed option is tapped again.
         */
        void onOptionClick(FlowView flowView);

    }

    public interface CompleteListener {
        void onComplete();
    }
}

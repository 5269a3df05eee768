/*
 * Makes a RecyclerView page through its items one at a time. A PagerSnapHelper centres one child.
 * onScrolled passes each child's distance from the middle to the ScaleTransformer. Once scrolling
 * stops on a new position, onScrollStateChanged reports the centred item to every listener. Touch
 * can be switched off entirely, and slow flings can be refused so the list settles on the nearest
 * item instead.
 */
package com.velvalix.frame.diandu.view.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.velvalix.frame.diandu.view.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that stops on one item at a time, centred; the others are drawn through a transformer.
 * Listeners hear which item is current after each move.
 */
public class DiscreteScrollView extends RecyclerView {

    /** Hears the item in the middle change. */
    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int position);
    }

    private final LinearLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    /**
     * Called in the order they were added, each with the same holder and position.
     */
    private final List<OnItemChangedListener<ViewHolder>> listeners = new ArrayList<>();
    private ScaleTransformer transformer;
    private boolean canScroll = true;
    private boolean slideOnFling = true;
    /**
     * Fling speed, in pixels per second, below which a fling is dropped when slideOnFling is
     * false.
     */
    private int slideOnFlingThreshold = 2100;
    /**
     * Last position reported to listeners; it is NO_POSITION until the first settle, so the first
     * stop on a snapped item always reports.
     */
    private int currentPosition = NO_POSITION;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Horizontal by default; setOrientation later changes this same manager, which the snap
        // helper and onScrolled both read.
        layoutManager = new LinearLayoutManager(context, HORIZONTAL, false);
        setLayoutManager(layoutManager);
        // Attaching installs the helper's fling handling and its snap when scrolling stops, which
        // fling and onScrollStateChanged depend on.
        snapHelper.attachToRecyclerView(this);
    }

    public void setOrientation(com.velvalix.frame.diandu.view.discretescrollview.Orientation orientation) {
        layoutManager.setOrientation(orientation.value);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setSlideOnFling(boolean slideOnFling) {
        this.slideOnFling = slideOnFling;
    }

    public void setSlideOnFlingThreshold(int threshold) {
        slideOnFlingThreshold = threshold;
    }

    /**
     * Changes only the item animator's move duration; with no animator set, the call does nothing.
     */
    public void setItemTransitionTimeMillis(int millis) {
        if (getItemAnimator() != null) {
            getItemAnimator().setMoveDuration(millis);
        }
    }

    public void setItemTransformer(ScaleTransformer transformer) {
        this.transformer = transformer;
    }

    @SuppressWarnings("unchecked")
    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        listeners.add((OnItemChangedListener<ViewHolder>) listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // With canScroll false the RecyclerView never sees the event, so it neither takes touches
        // from its children nor scrolls.
        return canScroll && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return canScroll && super.onTouchEvent(e);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // The fling is dropped only when both axes are under the threshold: with threshold 2100,
        // velocityX 1500 and velocityY 0 return false, while velocityX 2500 goes on to super. A
        // dropped fling leaves the list to snap to the nearest item when it goes idle.
        if (!slideOnFling && Math.abs(velocityX) < slideOnFlingThreshold && Math.abs(velocityY) < slideOnFlingThreshold) {
            return false;
        }
        return super.fling(velocityX, velocityY);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Items are rescaled only here, so they keep their scale until the list first scrolls.
        if (transformer != null) {
            boolean vertical = layoutManager.getOrientation() == VERTICAL;
            int size = vertical ? getHeight() : getWidth();
            int center = size / 2;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                float childCenter = vertical
                        ? (child.getTop() + child.getBottom()) / 2f
                        : (child.getLeft() + child.getRight()) / 2f;
                // Example: a width of 1000 gives a centre of 500. A child spanning 750 to 1250 has
                // its centre at 1000 and an offset of 0.5, which the default 0.8 minimum scales to
                // 0.9. A zero size, before layout, gives offset 0 rather than dividing by zero.
                float offset = size == 0 ? 0 : (childCenter - center) / size;
                transformer.transformItem(child, offset);
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            // Runs only after scrolling has stopped; the snap view is the child the helper centres
            // on.
            View snapped = snapHelper.findSnapView(layoutManager);
            int position = snapped == null ? NO_POSITION : getChildAdapterPosition(snapped);
            // Skips a stop with no snapped child or on the position already reported, so settling
            // back onto the same item fires nothing.
            if (position != NO_POSITION && position != currentPosition) {
                currentPosition = position;
                ViewHolder holder = getChildViewHolder(snapped);
                for (OnItemChangedListener<ViewHolder> listener : listeners) {
                    listener.onCurrentItemChanged(holder, position);
                }
            }
        }
    }
}

/*
 * Follows the horizontal scroll of a card RecyclerView to keep a current page index. When the
 * offset has moved a full page, it posts a ChangePositionEvent on EventBus. It also sets the Y
 * scale of the current card and its two neighbours from how far the page has scrolled. attach must
 * be called once: it adds the scroll listener, defers measuring the page width until after layout,
 * and attaches a SnapStateHelper whose snapping is switched off while the list rests at either
 * end. scrollOffset is summed from dx values, so it counts from where the list stood at attach.
 */
package com.velvalix.frame.diandu.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velvalix.frame.diandu.event.ChangePositionEvent;

import org.greenrobot.eventbus.EventBus;

import common.ui.util.dimen.PxUtils;

public class CardSnapController {
    /**
     * At 1.0 every scale formula below yields 1, so cards are not visibly scaled.
     */
    private float sideScale = 1.0f;
    private int currentPosition;
    private int pageWidth;
    private int recyclerWidth;
    private int viewWidth;
    private Context context;
    private int scrollOffset;
    private RecyclerView recyclerView;

    /**
     * Both values are in dp; together they take (15 + 15) * 2 = 60 dp off the RecyclerView width
     * to get the page width.
     */
    private int leftPadding = 15;
    private int rightPadding = 15;

    private SnapStateHelper snapHelper = new SnapStateHelper();

    /**
     * The scroll offset at which the given page starts.
     */
    private int offsetForPosition(int position) {
        return position * pageWidth;
    }

    private void dispatchPositionChange() {
        // Skips until initLayout has measured a page, which also avoids dividing by zero.
        if (pageWidth <= 0) return;
        // With pageWidth 900 and currentPosition 0, an offset of 899 changes nothing, while 950
        // gives 950 / 900 = 1. Integer division floors positive offsets to the page they fall in.
        boolean isChanged = Math.abs(scrollOffset - currentPosition * pageWidth) >= pageWidth;
        if (isChanged) {
            currentPosition = scrollOffset / pageWidth;
            ChangePositionEvent event = new ChangePositionEvent();
            event.setPosition(currentPosition);
            EventBus.getDefault().post(event);
        }
    }

    private void initLayout() {
        // Deferred with post so the width is read after the view has been laid out rather than as
        // 0.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                viewWidth = recyclerView.getWidth();
                recyclerWidth = viewWidth - PxUtils.dpToPx(context,
                        (leftPadding + rightPadding) * 2);
                pageWidth = recyclerWidth;
                // Scrolls to whatever currentPosition holds, so setCurrentPosition must be called
                // before attach to choose the starting card.
                recyclerView.smoothScrollToPosition(currentPosition);
                updateScales();
            }
        });
    }

    private void updateScales() {
        View leftView = null;
        View currentView = null;
        View rightView = null;

        // The fraction of a page moved away from the current page, floored at 0.0001 for the scale
        // factor. With a sideScale of 0.8, a rate of 0 gives the current card 1 and its neighbours
        // 0.8. A rate of 0.5 gives all three 0.9.
        double rateOfPageScrolled = (1.0d * Math.abs(scrollOffset - currentPosition * pageWidth) / pageWidth);
        float transScale = (float) Math.max(rateOfPageScrolled, 0.0001);

        // Neighbours are looked up only within adapter bounds. findViewByPosition returns null for
        // views not laid out, so each view is null-checked before scaling.
        if (currentPosition > 0) {
            leftView = recyclerView.getLayoutManager().findViewByPosition(currentPosition - 1);
        }

        currentView = recyclerView.getLayoutManager().findViewByPosition(currentPosition);

        if (currentPosition < (recyclerView.getAdapter().getItemCount() - 1)) {
            rightView = recyclerView.getLayoutManager().findViewByPosition(currentPosition + 1);
        }

        // Update Y scale
        if (leftView != null) {
            leftView.setScaleY((1 - sideScale) * transScale + sideScale);
        }

        if (currentView != null) {
            currentView.setScaleY((sideScale - 1) * transScale + 1);
        }

        if (rightView != null) {
            rightView.setScaleY((1 - sideScale) * transScale + sideScale);
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void attach(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        context = recyclerView.getContext();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling stops exactly at offset 0 or at the last page's offset, snapping
                // is disabled so the helper does not pull the end cards.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Los extremos deshabilitan el snap
                    snapHelper.snapDisabled =
                            scrollOffset == 0
                                    || scrollOffset == offsetForPosition(recyclerView.getAdapter().getItemCount() - 1);
                } else {
                    // Any drag or settle re-enables snapping.
                    snapHelper.snapDisabled = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Vertical-only movement is ignored, since the offset and page index are
                // horizontal.
                if (dx != 0) {
                    scrollOffset += dx;
                    dispatchPositionChange();
                    updateScales();
                }
            }
        });

        initLayout();

        snapHelper.attachToRecyclerView(recyclerView);
    }
}

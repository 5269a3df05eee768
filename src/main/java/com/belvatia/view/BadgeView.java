/*
 * Shows a rounded red count badge pinned to the top-right of a target view. The constructor only
 * styles the badge and hides it. The first show() moves the target into a new FrameLayout at the
 * target's own slot in its parent and adds the badge above it; later calls only change visibility.
 * Margins from setBadgeMargin are kept in two fields and applied to the badge's FrameLayout params
 * once it has them.
 */
package com.belvatia.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red count over the top-right corner of a target view. On the first show the target is
 * put in a FrameLayout, in its place, with the badge above it.
 */
public class BadgeView extends TextView {

    private final View mTarget;
    private int mHorizontalMargin;
    private int mVerticalMargin;

    public BadgeView(Context context, View target) {
        super(context);
        mTarget = target;
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        int pad = dip(4);
        setPadding(pad, 0, pad, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(dip(8));
        setBackground(background);
        // Starts hidden, so nothing appears until show() is called.
        setVisibility(GONE);
    }

    /**
     * Converts dp to pixels, rounding half up: 3 dp at density 1.5 is 4.5 + 0.5 = 5 px.
     */
    private int dip(int dip) {
        return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        mHorizontalMargin = dip(horizontal);
        mVerticalMargin = dip(vertical);
        // Before the first show the badge has no FrameLayout params, so the margins are only
        // stored here and applied when show() builds the params.
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            applyMargins((FrameLayout.LayoutParams) getLayoutParams());
            requestLayout();
        }
    }

    private void applyMargins(FrameLayout.LayoutParams params) {
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        // The vertical margin is measured from the top edge and the horizontal one from the right
        // edge, matching the top-right gravity.
        params.setMargins(0, mVerticalMargin, mHorizontalMargin, 0);
    }

    public void show(boolean animate) {
        show();
    }

    public void show() {
        // A badge that already has a parent was placed earlier, so later calls skip the wrapping.
        if (getParent() == null && mTarget != null) {
            ViewParent parent = mTarget.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                // The index and params are read before removal so the container takes the target's
                // exact slot and size in the parent.
                int index = group.indexOfChild(mTarget);
                ViewGroup.LayoutParams targetParams = mTarget.getLayoutParams();
                group.removeView(mTarget);
                FrameLayout container = new FrameLayout(getContext());
                group.addView(container, index, targetParams);
                container.addView(mTarget, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                applyMargins(params);
                container.addView(this, params);
            }
        }
        // This also runs when the target had no ViewGroup parent; the badge is then visible but
        // not placed anywhere on screen.
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}

/*
 * Shows and removes one guide step on the activity's decor view. The caller first sets mView and,
 * optionally, options and animation. play then adds a full-window TourGuideOverlay and, when an
 * animation is set, a TextView with its text. cleanUp or dismiss removes both. The overlay and the
 * text view are kept in fields so that removal can find them, and play does nothing without a
 * target view.
 */
package com.velvalix.frame.diandu.tourguide;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shows one guide step: an overlay over the whole window with a hole around the target view, and
 * the step's text beside it. cleanUp removes both.
 */
public class TourGuideBuilderBase {
    public enum TouchType {
        CLICK_ONLY, SWIPE_ONLY, CLICK_AND_SWIPE
    }

    protected final Activity mActivity;
    protected View mView;
    protected TourGuideOptions options;
    protected TourGuideAnimation animation;
    protected TourGuidePointer pointer;
    protected TourGuideOverlay mTourGuideHandler;
    private TextView textView;

    public TourGuideBuilderBase(Activity activity) {
        mActivity = activity;
    }

    protected void applyOptions(TourGuideOptions options) {
        this.options = options;
    }

    protected void applyPointer(TourGuidePointer pointer) {
        this.pointer = pointer;
    }

    protected void applyAnimation(TourGuideAnimation animation) {
        this.animation = animation;
    }

    protected void play() {
        if (mView == null) {
            return;
        }
        final ViewGroup root = (ViewGroup) mActivity.getWindow().getDecorView();
        // Without options the TourGuideOptions defaults apply: not dismissible and no click
        // listener, so a tap on the overlay is not handled here.
        TourGuideOptions shown = options != null ? options : new TourGuideOptions();
        mTourGuideHandler = new TourGuideOverlay(mActivity, mView, TouchType.CLICK_ONLY, shown);
        // A custom listener wins over dismissible, so with a listener set a tap does not remove
        // the step unless that listener calls dismiss.
        if (shown.clickListener != null) {
            mTourGuideHandler.setOnClickListener(shown.clickListener);
        } else if (shown.dismissible) {
            mTourGuideHandler.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cleanUp();
                }
            });
        }
        root.addView(mTourGuideHandler, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (animation != null) {
            textView = new TextView(mActivity);
            textView.setText(animation.text);
            textView.setTextColor(animation.textColor);
            textView.setBackgroundColor(animation.backgroundColor);
            // Margins come from the target's screen coordinates. For example, a view at (40, 300)
            // that is 60 high puts the text at left 40, top 360, just below it.
            int[] location = new int[2];
            mView.getLocationOnScreen(location);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Any gravity without the full BOTTOM bits, including the default CENTER, centres the
            // text in the window.
            if ((animation.gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                lp.topMargin = location[1] + mView.getHeight();
                lp.leftMargin = location[0];
            } else {
                lp.gravity = Gravity.CENTER;
            }
            root.addView(textView, lp);
        }
    }

    /**
     * Each view is removed and its field cleared, so a second call, or a call before play, removes
     * nothing.
     */
    protected void cleanUp() {
        ViewGroup root = (ViewGroup) mActivity.getWindow().getDecorView();
        if (mTourGuideHandler != null) {
            root.removeView(mTourGuideHandler);
            mTourGuideHandler = null;
        }
        if (textView != null) {
            root.removeView(textView);
            textView = null;
        }
    }

    /** The overlay of the step on screen, or null. */
    public View getCurrentView() {
        return mTourGuideHandler;
    }

    public void dismiss() {
        cleanUp();
    }
}

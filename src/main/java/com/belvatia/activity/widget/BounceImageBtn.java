package com.belvatia.activity.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/** An image button that shrinks while pressed and bounces back, then runs its action. */
public class BounceImageBtn extends AppCompatImageView {

    public interface BounceAction {
        void run();
    }

    private BounceAction action;
    private AnimatorSet animator;

    public BounceImageBtn(Context context) {
        this(context, null);
    }

    public BounceImageBtn(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setAction(BounceAction action) {
        this.action = action;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scaleTo(0.9f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scaleTo(1f);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (action != null) {
            action.run();
            return true;
        }
        return handled;
    }

    private void scaleTo(float scale) {
        if (animator != null) animator.cancel();
        animator = new AnimatorSet();
        animator.playTogether(ObjectAnimator.ofFloat(this, SCALE_X, scale), ObjectAnimator.ofFloat(this, SCALE_Y, scale));
        animator.setDuration(120L);
        animator.start();
    }

    /** Stops the press animation (the row is recycled). */
    public void recycle() {
        if (animator != null) animator.cancel();
        setScaleX(1f);
        setScaleY(1f);
    }

    /** Drops the action and the animation for good. */
    public void release() {
        recycle();
        animator = null;
        action = null;
    }
}

/*
 * Counts a number up or down in the text by animating an int property from a start value to an end
 * value, with an optional callback when the run ends. The custom property routes each animated
 * value through setNumber, which stores it and writes it as text. start reconfigures the one
 * animator built at construction, and stop cancels it.
 */
package com.belvatia.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Property;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * 获得元宝的数据滚动显示
 *
 */
public class ScrollNumberView extends TextView{
    int number;
    GetGoldAnimatorEndListener listener;
    ObjectAnimator objectAnimator;

    public ScrollNumberView(Context context) {
        super(context, null);
        init();
    }

    public ScrollNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // The get/set pair lets ObjectAnimator read and write the number field without reflection.
        // The 0, 0 values are placeholders that start replaces.
        objectAnimator = ObjectAnimator.ofInt(this, new Property<ScrollNumberView, Integer>(Integer.class, "number") {
            @Override
            public Integer get(ScrollNumberView object) {
                return object.getNumber();
            }

            @Override
            public void set(ScrollNumberView object, Integer value) {
                object.setNumber(value);
            }
        }, 0, 0);
        // Linear, so the value moves evenly; for example, start(0, 200, 2000) advances about 100
        // per second.
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener!=null)
                    listener.end();
            }
        });
    }

    public void start(int start, int end, int duration){
        objectAnimator.setIntValues(start, end);
        objectAnimator.setDuration(duration);
        objectAnimator.start();
    }

    public void stop(){
        if (objectAnimator.isStarted())
            objectAnimator.cancel();
    }

    /**
     * Changes only the text; number and getNumber keep the last animated value.
     */
    public void setNumberText(int number){
        setText(String.valueOf(number));
    }

    public int getNumber(){
        return number;
    }

    /**
     * Also runs on each animation frame, so the text matches the field throughout a run.
     */
    private void setNumber(int number){
        this.number = number;
        setText(String.valueOf(number));
    }

    public void setAnimatorEndListener(GetGoldAnimatorEndListener listener){
        this.listener = listener;
    }

    public interface GetGoldAnimatorEndListener{
        void end();
    }
}

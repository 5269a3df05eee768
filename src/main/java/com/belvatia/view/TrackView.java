/*
 * Draws filled, outlined rectangles over the view, each given as fractions of the view's measured
 * size, and reports which one a tap lands in. setTracks supplies the coordinate arrays, and
 * convertTrack scales them to pixels at each draw or tap, so the rectangles follow size changes.
 * In single mode a tap animates one highlight from its last position to the tapped track through
 * moveTrack. In multi mode tapped tracks accumulate in a list until resetMulti. Display mode draws
 * every track and passes touches on. Taps reach displayTracks through the GestureDetector built in
 * the constructor.
 */
package com.belvatia.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import androidx.annotation.ColorRes;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class TrackView extends View{

    /**
     * Draws every track and does not consume touch events.
     */
    public static final int TYPE_DISPLAY = 1;

    /**
     * One highlight that moves, animated, to each tapped track; this is the default type.
     */
    public static final int TYPE_SINGLE = 2;

    /**
     * Each tapped track stays highlighted until resetMulti clears the list.
     */
    public static final int TYPE_MULTI = 3;

    /**
     * Fill opacity from 0 to 1; drawTrack multiplies it by 255, so 0.2 gives an alpha of 51.
     */
    public static final float DEFAULT_ALPHA = 0.2f;

    /**
     * Outline width in pixels, given to the stroke paint on every draw.
     */
    public static final int DEFAULT_STROKE_WIDTH = 4;

    public static final String DEFAULT_COLOR_SOLID = "#5e9adf";

    public static final String DEFAULT_COLOR_STROKE = "#0e784d";

    private Paint mPaintSolid;

    private Paint mPaintStroke;

    private Context mContext;

    private int mColorSolid;

    private int mColorStroke;

    private float mAlpha = DEFAULT_ALPHA;

    /**
     * Rectangle drawn in single mode, replaced on each animation frame; it is null until the first
     * moveTrack, and onDraw skips it while it is null or empty.
     */
    private RectF mRectF;

    /**
     * Start point of the next animation; it begins as an all-zero rect, so the first highlight
     * grows out of the top-left corner.
     */
    private RectF preRectF;

    private int type = TYPE_SINGLE;

    private boolean show = true;

    private GestureDetector gestureDetector;

    /**
     * Track corners as fractions of the view size, in the order left, top, right, bottom; they
     * must be set before a tap or a draw in display mode.
     */
    private List<float[]> origTrackCoords;

    /**
     * Pixel rectangles tapped in multi mode; tapping a track again adds it again.
     */
    private List<RectF> selectedTrack = new ArrayList<>();

    private OnTrackClickListener onTrackClickListener;

    private AnimateListener animateListener;

    public TrackView(Context context){
        this(context, null);
    }

    public TrackView(Context context, AttributeSet attrs){
        super(context, attrs);
        mContext = context;
        mColorSolid = Color.parseColor(DEFAULT_COLOR_SOLID);
        mColorStroke = Color.parseColor(DEFAULT_COLOR_STROKE);
        mPaintSolid = new Paint();
        mPaintStroke = new Paint();
        preRectF = new RectF();
        gestureDetector = new GestureDetector(context, new MyGestureListener());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // hide clears this flag and moveTrack sets it again.
        if (show) {
            if (type == TYPE_SINGLE) {
                if (mRectF != null && !mRectF.isEmpty())
                    drawTrack(canvas, mRectF);
            } else if (type == TYPE_DISPLAY) {
                // Converted on every draw, so the rectangles use the current measured size.
                for (int i = 0; i < origTrackCoords.size(); i++) {
                    RectF rectF = convertTrack(origTrackCoords.get(i));
                    drawTrack(canvas, rectF);
                }
            } else if (type == TYPE_MULTI) {
                for (RectF rectF : selectedTrack) {
                    drawTrack(canvas, rectF);
                }
            }
        }
    }

    /**
     * Fill is drawn first and the outline on top of it. Colours are reapplied on each call, so
     * colour setters take effect at the next redraw, and setting the stroke colour restores that
     * colour's own alpha, so the fill alpha does not carry over to the outline.
     */
    private void drawTrack(Canvas canvas, RectF rectF) {
        mPaintSolid.setColor(mColorSolid);
        mPaintSolid.setAlpha((int) (255 * mAlpha));
        mPaintSolid.setStyle(Paint.Style.FILL);
        canvas.drawRect(rectF, mPaintSolid);
        mPaintStroke.setColor(mColorStroke);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setStrokeWidth(DEFAULT_STROKE_WIDTH);
        canvas.drawRect(rectF, mPaintStroke);
    }

    /**
     * Every track is tested with strict inequalities, so a tap exactly on an edge misses. Tracks
     * that overlap all match, and each is reported and handled in turn. For example, {0.1, 0.1,
     * 0.5, 0.5} in a 200 by 100 view becomes (20, 10, 100, 50), and a tap at (60, 30) hits index
     * 0.
     */
    private void displayTracks(float clickX, float clickY) {
        for (int i = 0; i < origTrackCoords.size(); i++) {
            RectF rectf = convertTrack(origTrackCoords.get(i));
            if (clickX > rectf.left && clickX < rectf.right && clickY > rectf.top && clickY < rectf.bottom) {
                if (onTrackClickListener != null) {
                    onTrackClickListener.onTrackClick(i);
                }
                // Any other type reaching here is multi, since display mode never receives
                // touches.
                if (type == TYPE_SINGLE) {
                    moveTrack(rectf);
                } else {
                    selectedTrack.add(rectf);
                    invalidate();
                }
            }
        }
    }

    /**
     * Animates linearly from preRectF to newRectF over 200 ms. Each frame stores the interpolated
     * rect as both the drawn rect and the next start, so a call made during an animation starts
     * from where the highlight currently is. The listeners receive the target rect, not the
     * interpolated one.
     */
    @Deprecated
    public void moveTrack(final RectF newRectF) {
        show = true;
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new MyTypeEvaluator(), preRectF, newRectF);
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRectF = (RectF) animation.getAnimatedValue();
                preRectF = mRectF;
                invalidate();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (animateListener != null) {
                    animateListener.onEnd(newRectF);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (animateListener != null) {
                    animateListener.onStart(newRectF);
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * Interpolates each edge separately into a new RectF; at fraction 0.5 a left edge going from 0
     * to 100 gives 50.
     */
    class MyTypeEvaluator implements TypeEvaluator<RectF>{
        @Override
        public RectF evaluate(float fraction, RectF startValue, RectF endValue) {
            RectF rectF = new RectF();
            rectF.left = startValue.left + (endValue.left - startValue.left) * fraction;
            rectF.top = startValue.top + (endValue.top - startValue.top) * fraction;
            rectF.right = startValue.right + (endValue.right - startValue.right) * fraction;
            rectF.bottom = startValue.bottom + (endValue.bottom - startValue.bottom) * fraction;
            return rectF;
        }
    }

    /**
     * Multiplies horizontal fractions by the measured width and vertical ones by the measured
     * height. It returns null when the array is null or shorter than four, and ignores any extra
     * elements. Before the view is measured, every edge comes out as 0.
     */
    public RectF convertTrack(float[] floats) {
        RectF rectF = null;
        if (floats != null && floats.length >= 4) {
            rectF = new RectF();
            rectF.left = getMeasuredWidth()* floats[0];
            rectF.top = getMeasuredHeight() * floats[1];
            rectF.right = getMeasuredWidth() * floats[2];
            rectF.bottom = getMeasuredHeight() * floats[3];
        }
        return rectF;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false in display mode lets the events reach views beneath. The other modes
        // consume every event so the detector sees whole gestures.
        if (type == TYPE_DISPLAY) return false;
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void resetRectF(RectF rectF) {
        rectF.left = 0;
        rectF.top = 0;
        rectF.right = 0;
        rectF.bottom = 0;
    }

    public void setTracks(List<float[]> tracks){
        this.origTrackCoords = tracks;
    }

    public void hide(){
        show = false;
        invalidate();
    }

    /**
     * Moves the single highlight to a track without calling the click listener; position must be a
     * valid index into the list given to setTracks.
     */
    public void controlTrack(int position){
        moveTrack(convertTrack(origTrackCoords.get(position)));
    }

    /**
     * Zeroes the start rect so the next animation grows from the top-left corner again. After an
     * animation frame preRectF is the same object as mRectF, so the drawn highlight also becomes
     * empty and disappears at the next redraw.
     */
    public void resetTrack(){
        if (preRectF != null) resetRectF(preRectF);
    }

    /**
     * Takes effect at the next draw and the next touch; nothing is redrawn here.
     */
    public void setType(int type){
        this.type = type;
    }

    /**
     * Takes a colour resource id, not a colour value, plus a fill opacity from 0 to 1.
     */
    public void setSolidColor(@ColorRes int resId, float alpha){
        mColorSolid = mContext.getResources().getColor(resId);
        mAlpha = alpha;
    }

    public void setStrokeColor(@ColorRes int color) {
        mColorStroke = mContext.getResources().getColor(color);
    }

    public void resetMulti() {
        selectedTrack.clear();
        invalidate();
    }

    public void setOnTrackClickListener(OnTrackClickListener onTrackClickListener) {
        this.onTrackClickListener = onTrackClickListener;
    }

    /**
     * Receives the index of the tapped track in the list given to setTracks.
     */
    public interface OnTrackClickListener {
        void onTrackClick(int position);
    }

    public void setAnimateListener(AnimateListener animateListener) {
        this.animateListener = animateListener;
    }

    /**
     * Both callbacks receive the animation's target rect.
     */
    public interface AnimateListener{
        void onStart(RectF rectF);
        void onEnd(RectF rectF);
    }

    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Fires when a finger lifts after a tap that was not a scroll or a long press.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            displayTracks(e.getX(), e.getY());
            return true;
        }
    }

}

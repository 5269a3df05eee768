/*
 * Draws an animated voice-playback icon: a filled dot followed by up to three concentric 80-degree
 * arcs that open to the right. A private handler advances a progress counter every 200 ms while
 * the drawable is running, and each step shows one more piece until the icon is full, then the
 * cycle starts again. onBoundsChange must run before drawing because it computes the padding and
 * arc centre from the bounds size. Stopping clears the counter, which leaves the full icon
 * showing.
 */
package com.belvatia.activity.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class VoiceTrumpetIndicator extends Drawable implements Animatable{

    private Rect drawBounds = new Rect();

    /**
     * Drives the animation loop: each PLUS message advances the drawable by one step and posts the
     * next PLUS 200 ms later, so a single pending message keeps the loop alive until it is
     * removed. The drawable is held only weakly, so once it has been collected the handler returns
     * without reposting and the loop ends.
     */
    private static class VoiceHandler extends Handler {

        private static final int PLUS = 1;

        private VoiceTrumpetIndicator mIndicator;
        private WeakReference<VoiceTrumpetIndicator> mWeakIndicator;

        public VoiceHandler(VoiceTrumpetIndicator indicator) {
            mWeakIndicator = new WeakReference<VoiceTrumpetIndicator>(indicator);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mIndicator = mWeakIndicator.get();
            if(mIndicator == null){
                return;
            }
            mIndicator.plusProgress();
            sendEmptyMessageDelayed(PLUS,200);
        }
    }

    private VoiceHandler mHandler ;

    private float mLeftPadding;
    private float mTopPadding;
    private float mStrokeWidth;
    private float mGapWidth;
    private float mCenterXOffset;
    private float mCenterX;
    private float mCenterY;
    private float mRadius;

    private Paint mPointPaint;
    private Paint mPaint;

    private int mProgress;

    public VoiceTrumpetIndicator(int color,float strokeWidth,float gapWidth) {
        this.mStrokeWidth = strokeWidth;
        this.mGapWidth = gapWidth;
        // sin(PI/4) is about 0.707, so a stroke width of 4 gives an offset of about 2.83.
        mCenterXOffset = (float) (mStrokeWidth *Math.sin(Math.PI/4));
        // Equals the radius drawSector computes for i = 4, the outermost arc: with stroke 4 and
        // gap 2 this is 14 + 6 + 2.83 = 22.83.
        mRadius = mStrokeWidth *7/2+mGapWidth*3+ mCenterXOffset;

        mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointPaint.setColor(color);
        mPointPaint.setStyle(Paint.Style.FILL);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);

    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        int progress;
        // Maps the counter onto pieces shown: remainder 1 draws the dot only, 2 and 3 add arcs,
        // and 0 draws all four. A counter of 0 after a reset therefore shows the full icon.
        if(mProgress % 4 == 0){
            progress = 4;
        }else{
            progress = mProgress % 4;
        }
        for(int i=1;i<=progress;i++){
            if(i == 1){
                drawCenterCircle(canvas);
            }else{
                drawSector(canvas,i);
            }
        }
    }

    private void drawCenterCircle(@NonNull Canvas canvas) {
        // The dot radius is 0.75 of the stroke width, and its left edge sits at mLeftPadding.
        float radius = mStrokeWidth / 2 * 1.5f;
        canvas.drawCircle(mLeftPadding +radius,getHeight()/2,radius,mPointPaint);
    }

    private void drawSector(@NonNull Canvas canvas,int i) {
        // Each ring adds one stroke and one gap to the radius: with stroke 4 and gap 2, i = 2
        // gives 2.83 + 6 + 2 = 10.83, and i = 3 gives 16.83.
        float radius = mCenterXOffset + mStrokeWidth *(i-0.5f) + (i-1)*mGapWidth;
        RectF oval = new RectF();
        oval.left = mCenterX -radius;
        oval.top = mCenterY -radius;
        oval.right = mCenterX +radius;
        oval.bottom = mCenterY +radius;
        // The sweep runs from -40 to +40 degrees around the 3 o'clock direction, drawn as an open
        // stroke without lines to the centre.
        canvas.drawArc(oval,-40,80,false,mPaint);
    }

    @Override
    public void setAlpha(@IntRange(from = 0x0, to = 0xFF) int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        setDrawBounds(bounds);
        // Centres a run of four strokes and three gaps across the width: a width of 100 with
        // stroke 4 and gap 2 gives (100 - 16 - 6) / 2 = 39.
        mLeftPadding = (getWidth() - mStrokeWidth *4 - mGapWidth *3 )/2;
        mTopPadding = (float) ((getHeight() - mRadius * 2 * Math.sin(Math.PI / 4))/2);
        // The arcs share a centre that sits mCenterXOffset to the left of the first stroke's
        // middle. Positions use only the width and height of the bounds and are measured from the
        // canvas origin.
        mCenterX = mLeftPadding + mStrokeWidth /2 - mCenterXOffset;
        // getHeight() / 2 is integer division, so an odd height rounds down before the conversion
        // to float.
        mCenterY = getHeight()/2;
    }

    @Override
    public void start() {
        if(mHandler == null){
            mHandler = new VoiceHandler(this);
        }
        // Clearing any pending PLUS first keeps exactly one message in flight, so calling start
        // repeatedly does not speed up the animation.
        mHandler.removeMessages(VoiceHandler.PLUS);
        mHandler.sendEmptyMessageDelayed(VoiceHandler.PLUS,200);
    }

    @Override
    public void stop() {
        if(mHandler != null){
            mHandler.removeMessages(VoiceHandler.PLUS);
            mHandler = null;
            // Resetting happens only when a handler existed, and it redraws the icon at full size.
            resetProgress();
        }
    }

    @Override
    public boolean isRunning() {
        // Running is tied to the handler existing; stop sets it back to null.
        return mHandler != null;
    }

    private void setDrawBounds(Rect drawBounds) {
        setDrawBounds(drawBounds.left, drawBounds.top, drawBounds.right, drawBounds.bottom);
    }
    private void setDrawBounds(int left, int top, int right, int bottom) {
        // Stores a fresh Rect, so later changes to the Rect passed in by the caller do not affect
        // the stored size.
        this.drawBounds = new Rect(left, top, right, bottom);
    }

    public int getWidth(){
        return drawBounds.width();
    }

    public int getHeight(){
        return drawBounds.height();
    }

    private void plusProgress() {
        mProgress ++;
        // invalidateSelf asks the attached callback, usually the host view, to redraw, which runs
        // draw with the new counter.
        invalidateSelf();
    }

    public void resetProgress() {
        mProgress = 0;
        invalidateSelf();
    }


}

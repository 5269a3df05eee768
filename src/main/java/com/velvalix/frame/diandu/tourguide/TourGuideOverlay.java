/*
 * Full-screen view that dims the activity and cuts a hole over a target view. The constructor
 * records the target's screen position, computes a default circle radius and, for rounded
 * rectangles, a fixed hole rectangle, while init allocates an off-screen bitmap sized to the
 * screen width and real height. onDraw fills that bitmap with the options' background color,
 * clears the hole shape with a CLEAR-mode paint and draws the bitmap onto the view's canvas.
 * Touches inside the target's bounds pass through unless the options block them; the enter
 * animation starts on attach, and the exit animation ends by removing the view from its parent.
 */
package com.velvalix.frame.diandu.tourguide;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import java.util.ArrayList;

import dev.tools.core.util.log.Logger;

public class TourGuideOverlay extends FrameLayout {
    /**
     * Off-screen layer that holds the dimmed background and the hole; it is released on detach.
     */
    Bitmap overlayBitmap;
    /**
     * Each set is ended and stripped of listeners on detach.
     */
    private ArrayList<AnimatorSet> animatorSets;
    private Activity activity;
    private float density;
    private int holeRadius;
    private RectF holeRect;
    private Paint holePaint;
    /**
     * Screen position captured once in the constructor; drawing uses it, so the drawn hole does
     * not follow later moves of the target, while isInsideHole reads a fresh position.
     */
    private int[] targetLocation;
    private View targetView;
    private TourGuideBuilderBase.TouchType touchType;
    private TourGuideOptions tourGuideOptions;
    private TextPaint textPaint;
    private Paint overlayPaint;
    private Paint transparentPaint;
    /**
     * Ensures the exit animation listener is set and the animation started only once.
     */
    private boolean listenerAttached = false;
    private Canvas overlayCanvas;


    /**
     * activity must be assigned before init, which reads it, and touchType before
     * enforceMotionType. The target should already be laid out, because its width, height and
     * position are read here.
     */
    public TourGuideOverlay(Activity activity, View view, TourGuideBuilderBase.TouchType type, TourGuideOptions tourGuideOptions) {
        super(activity);
        this.activity = activity;
        this.targetView = view;
        init(null, 0);
        this.touchType = type;
        enforceMotionType();
        this.tourGuideOptions = tourGuideOptions;
        int[] location = {0, 0};
        this.targetView.getLocationOnScreen(location);
        this.targetLocation = location;
        this.density = activity.getResources().getDisplayMetrics().density;
        // Half of the larger side plus 20dp; for a 100x60 px view at density 2 this gives 50 + 40
        // = 90 px, and an unlaid-out view gets just 20dp.
        this.holeRadius = ((this.targetView.getHeight() > this.targetView.getWidth() ? this.targetView.getHeight() : this.targetView.getWidth()) / 2) + ((int) (this.density * 20.0f));
        TourGuideOptions options = this.tourGuideOptions;
        if (options != null && options.holeShape == TourGuideOptions.HoleShape.ROUNDED_RECTANGLE) {
            int padding = (int) (options.holePadding * this.density);
            // For padding 5dp at density 2 (10 px), a target at (100,200) sized 80x40 with zero
            // offsets gives RectF(90,190,190,250).
            this.holeRect = new RectF((this.targetLocation[0] - padding) + this.tourGuideOptions.holeOffsetLeft, (this.targetLocation[1] - padding) + this.tourGuideOptions.holeOffsetTop, this.targetLocation[0] + this.targetView.getWidth() + padding + this.tourGuideOptions.holeOffsetLeft, this.targetLocation[1] + this.targetView.getHeight() + padding + this.tourGuideOptions.holeOffsetTop);
        }
    }

    /**
     * On API 17 and later getRealMetrics includes the system bars; on API 14 to 16 the hidden
     * getRawHeight is called by reflection, falling back to getMetrics on failure; below API 14 it
     * returns 0.
     */
    public static int getRealScreenHeight(Context context) {
        DisplayMetrics displayMetrics;
        int height = 0;
        Display defaultDisplay = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            displayMetrics = new DisplayMetrics();
            defaultDisplay.getRealMetrics(displayMetrics);
        } else if (sdkInt < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return height;
        } else {
            try {
                return (Integer) Display.class.getMethod("getRawHeight").invoke(defaultDisplay);
            } catch (Exception e) {
                displayMetrics = new DisplayMetrics();
                defaultDisplay.getMetrics(displayMetrics);
            }
        }
        height = displayMetrics.heightPixels;
        return height;
    }

    private void init(AttributeSet attributeSet, int defStyle) {
        // FrameLayout skips onDraw unless this flag is cleared, and the overlay is painted
        // entirely in onDraw.
        setWillNotDraw(false);
        this.textPaint = new TextPaint();
        this.textPaint.setFlags(1);
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        Point point = new Point();
        point.x = this.activity.getResources().getDisplayMetrics().widthPixels;
        point.y = getRealScreenHeight(this.activity);
        // One full-screen ARGB_8888 bitmap is allocated per overlay, 4 bytes per pixel.
        this.overlayBitmap = Bitmap.createBitmap(point.x, point.y, Bitmap.Config.ARGB_8888);
        this.overlayCanvas = new Canvas(this.overlayBitmap);
        this.overlayPaint = new Paint();
        this.overlayPaint.setColor(-872415232);
        this.transparentPaint = new Paint();
        this.transparentPaint.setColor(getResources().getColor(android.R.color.transparent));
        this.transparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.holePaint = new Paint();
        this.holePaint.setColor(-1);
        // CLEAR mode sets the covered pixels to fully transparent, which is what cuts the hole
        // through the dim layer.
        this.holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.holePaint.setFlags(1);
        Log.d("tourguide", "getHeight: " + point.y);
        Log.d("tourguide", "getWidth: " + point.x);
    }

    /**
     * Tests raw screen coordinates against the target's current bounds, edges included; hole
     * padding, offsets and shape are ignored.
     */
    private boolean isInsideHole(MotionEvent motionEvent) {
        int[] location = {0, 0};
        this.targetView.getLocationOnScreen(location);
        return motionEvent.getRawY() >= ((float) location[1]) && motionEvent.getRawY() <= ((float) (location[1] + this.targetView.getHeight())) && motionEvent.getRawX() >= ((float) location[0]) && motionEvent.getRawX() <= ((float) (location[0] + this.targetView.getWidth()));
    }

    /**
     * Does nothing for a null target or a type other than CLICK_ONLY or SWIPE_ONLY.
     */
    private void enforceMotionType() {
        Log.d("tourguide", "enforceMotionType 1");
        View view = this.targetView;
        if (view != null) {
            Log.d("tourguide", "enforceMotionType 2");
            TourGuideBuilderBase.TouchType type = this.touchType;
            if (type != null && type == TourGuideBuilderBase.TouchType.CLICK_ONLY) {
                Log.d("tourguide", "enforceMotionType 3");
                Log.d("tourguide", "only Clicking");
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Stops parents from intercepting the gesture, and returning false leaves
                        // the view's own click handling to run.
                        targetView.getParent().requestDisallowInterceptTouchEvent(true);
                        return false;
                    }
                });
                return;
            }
            TourGuideBuilderBase.TouchType swipeType = this.touchType;
            if (swipeType != null && swipeType == TourGuideBuilderBase.TouchType.SWIPE_ONLY) {
                Log.d("tourguide", "enforceMotionType 4");
                Log.d("tourguide", "only Swiping");
                // SWIPE_ONLY turns off clicks on the target.
                this.targetView.setClickable(false);
            }
        }
    }

    /**
     * Any listener already set on the options' exit animation is replaced; when it ends, the
     * overlay removes itself from its parent.
     */
    private void startExitAnimation() {
        if (!this.listenerAttached) {
            this.listenerAttached = true;
            Log.d("tourguide", "Overlay exit animation listener is overwritten...");
            final TourGuideOverlay overlay = this;
            this.tourGuideOptions.exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    ((ViewGroup) ((FrameLayout) overlay).getParent()).removeView(overlay);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            startAnimation(this.tourGuideOptions.exitAnimation);
        }
    }

    /**
     * Does nothing if the overlay is not attached; without an exit animation it is removed at
     * once.
     */
    protected void removeOverlay() {
        if (getParent() != null) {
            TourGuideOptions tourGuideOptions = this.tourGuideOptions;
            if (tourGuideOptions == null || tourGuideOptions.exitAnimation == null) {
                ((ViewGroup) getParent()).removeView(this);
            } else {
                startExitAnimation();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (this.targetView != null) {
            if (isInsideHole(motionEvent)) {
                TourGuideOptions tourGuideOptions = this.tourGuideOptions;
                // With disableClickThroughHole a touch inside the target's bounds is consumed here
                // and reaches neither the overlay's children nor the views underneath.
                if (tourGuideOptions != null && tourGuideOptions.disableClickThroughHole) {
                    Log.d("tourguide", "block user clicking through hole");
                    return true;
                }
            }
            // touches inside the hole pass through to the target view
            if (isInsideHole(motionEvent)) {
                // Returning false tells the parent the overlay did not handle the touch, so it
                // goes on to the views beneath.
                return false;
            }
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TourGuideOptions tourGuideOptions = this.tourGuideOptions;
        if (tourGuideOptions != null) {
            Animation animation = tourGuideOptions.enterAnimation;
            if (animation != null) {
                startAnimation(animation);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching the bitmap from its canvas and dropping the reference lets the full-screen
        // bitmap be reclaimed.
        this.overlayCanvas.setBitmap(null);
        this.overlayBitmap = null;
        ArrayList<AnimatorSet> sets = this.animatorSets;
        if (sets != null && !sets.isEmpty()) {
            for (int i = 0; i < this.animatorSets.size(); i++) {
                this.animatorSets.get(i).end();
                this.animatorSets.get(i).removeAllListeners();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clearing to fully transparent each frame removes the previous frame's hole; with null
        // options the bitmap stays transparent and nothing is dimmed.
        this.overlayBitmap.eraseColor(0);
        TourGuideOptions tourGuideOptions = this.tourGuideOptions;
        if (tourGuideOptions != null) {
            this.overlayCanvas.drawColor(tourGuideOptions.backgroundColor);
            // holePadding is in dp and is converted to pixels with the screen density.
            int padding = (int) (this.tourGuideOptions.holePadding * this.density);
            Logger.log("TOURGUIDE", String.format("**********PADDING: %s**********", Integer.valueOf(padding)));
            TourGuideOptions options = this.tourGuideOptions;
            if (options.holeShape == TourGuideOptions.HoleShape.RECTANGLE) {
                Canvas holeCanvas = this.overlayCanvas;
                int[] location = this.targetLocation;
                // Same bounds as the rounded-rectangle formula in the constructor, but recomputed
                // from targetLocation on every draw.
                holeCanvas.drawRect(location[0] - padding + options.holeOffsetLeft, location[1] - padding + options.holeOffsetTop, location[0] + this.targetView.getWidth() + padding + this.tourGuideOptions.holeOffsetLeft, this.targetLocation[1] + this.targetView.getHeight() + padding + this.tourGuideOptions.holeOffsetTop, this.holePaint);
            } else if (options.holeShape == TourGuideOptions.HoleShape.NO_HOLE) {
                // A zero radius clears nothing, so the whole screen stays dimmed.
                this.overlayCanvas.drawCircle(this.targetLocation[0] + (this.targetView.getWidth() / 2) + this.tourGuideOptions.holeOffsetLeft, this.targetLocation[1] + (this.targetView.getHeight() / 2) + this.tourGuideOptions.holeOffsetTop, 0.0f, this.holePaint);
            } else if (options.holeShape == TourGuideOptions.HoleShape.ROUNDED_RECTANGLE) {
                // corner radius defaults to 10dp
                int cornerRadius = (int) (options.holeCornerRadius != 0 ? options.holeCornerRadius * this.density : this.density * 10.0f);
                Canvas holeCanvas = this.overlayCanvas;
                RectF rect = this.holeRect;
                float radius = cornerRadius;
                holeCanvas.drawRoundRect(rect, radius, radius, this.holePaint);
            } else {
                // A holeRadius of -1 selects the computed default; any other value is used as
                // pixels, without density scaling.
                int radius = options.holeRadius;
                if (radius == -1) {
                    radius = this.holeRadius;
                }
                this.overlayCanvas.drawCircle(this.targetLocation[0] + (this.targetView.getWidth() / 2) + this.tourGuideOptions.holeOffsetLeft, this.targetLocation[1] + (this.targetView.getHeight() / 2) + this.tourGuideOptions.holeOffsetTop, radius, this.holePaint);
            }
        }
        // Hole positions are screen coordinates drawn at the bitmap's origin, so they line up only
        // when the overlay's top-left corner sits at the screen origin.
        canvas.drawBitmap(this.overlayBitmap, 0.0f, 0.0f, null);
    }

    /**
     * Changes the view used for touch tests and motion rules only; targetLocation, holeRadius and
     * holeRect keep the constructor's values, so the drawn hole stays at the first target.
     */
    public void setViewHole(View view) {
        this.targetView = view;
        enforceMotionType();
    }
}

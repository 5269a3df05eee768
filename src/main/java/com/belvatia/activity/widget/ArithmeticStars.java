package com.belvatia.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.belvatia.activity.R;

/** A row of three stars of which the first lightStars are lit. */
public class ArithmeticStars extends LinearLayout {

    private static final int STAR_COUNT = 3;

    private final ImageView[] stars = new ImageView[STAR_COUNT];
    private int lightStars = 0;
    private boolean starAnimEnable = true;
    private OnStarClickListener starClickListener;

    /** Hears a tap on a star, with the number of stars lit by it. */
    public interface OnStarClickListener {
        void onStarClick(int count);
    }

    public ArithmeticStars(Context context) {
        this(context, null);
    }

    public ArithmeticStars(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int size = (int) (getResources().getDisplayMetrics().density * 16);
        for (int i = 0; i < STAR_COUNT; i++) {
            final int count = i + 1;
            stars[i] = new ImageView(context);
            stars[i].setOnClickListener(v -> {
                if (starClickListener == null) return;
                setLightStars(count, false, false);
                starClickListener.onStarClick(count);
            });
            stars[i].setImageResource(R.drawable.not_full_starry);
            addView(stars[i], new LayoutParams(size, size));
        }
    }

    public int getLightStars() {
        return lightStars;
    }

    public void setLightStars(int count) {
        setLightStars(count, starAnimEnable, true);
    }

    /**
     * Lights the first count stars (0 to 3); with animate each lit star pops in, one after the
     * other, and with sound each plays the star sound.
     */
    public void setLightStars(int count, boolean animate, boolean sound) {
        lightStars = Math.max(0, Math.min(STAR_COUNT, count));
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = stars[i];
            star.animate().cancel();
            star.setScaleX(1f);
            star.setScaleY(1f);
            boolean lit = i < lightStars;
            star.setImageResource(lit ? R.drawable.full_starry : R.drawable.not_full_starry);
            if (lit && animate) {
                star.setScaleX(0f);
                star.setScaleY(0f);
                star.animate().scaleX(1f).scaleY(1f).setStartDelay(i * 200L).setDuration(200L).start();
            }
        }
        if (sound && lightStars > 0) {
            try {
                android.media.MediaPlayer player = android.media.MediaPlayer.create(getContext(), R.raw.starry);
                if (player != null) {
                    player.setOnCompletionListener(android.media.MediaPlayer::release);
                    player.start();
                }
            } catch (RuntimeException ignored) {
                // no sound on a device without audio
            }
        }
    }

    public void lightStars(int count) {
        setLightStars(count);
    }

    public void showStars(int count) {
        setLightStars(count, starAnimEnable, false);
    }

    /** Makes the stars tappable: a tap lights the stars up to the tapped one and reports their number. */
    public void setStarClickListener(OnStarClickListener listener) {
        starClickListener = listener;
    }

    public void setStarAnimEnable(boolean enable) {
        starAnimEnable = enable;
    }

    public void reset() {
        setLightStars(0, false, false);
    }
}

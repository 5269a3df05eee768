/*
 * Wraps a TrackView with a follow button and a translation label, inflated from a layout, and
 * places them around whichever track the TrackView animates to. Because the group is the
 * TrackView's AnimateListener, onStart hides the button and sizes the label to the target width,
 * and onEnd shows and places each of them if its flag allows. The flag and value setters only
 * store values, which take effect at the next animation. Tapping the follow button passes the last
 * values given to setAudio to the listener.
 */
package com.belvatia.view;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvatia.activity.R;
import com.belvatia.model.TextBookBean;
import com.belvatia.utils.CommonUtil;

public class TrackViewGroup extends FrameLayout implements TrackView.AnimateListener {

    private TrackView trackView;

    private FrameLayout flFollow;

    private TextView tvScore;

    private TextView tvTranslate;

    private Context mContext;

    /**
     * Translation label is shown by default.
     */
    private boolean showTranslate = true;

    /**
     * Follow button stays hidden until showFollow(true, ...) is called.
     */
    private boolean showFollow = false;

    private String score;

    private OnFollowClickListener onFollowClickListener;

    private int bookId;

    private TextBookBean.Track track;

    private String uri;

    private int duration;

    private String translate;

    /**
     * Gap in pixels between a track rect and the translation label.
     */
    public static final int SPACE = 16;


    public TrackViewGroup(Context context) {
        this(context, null);
    }

    public TrackViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrackViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        inflate(context, R.layout.layout_track_view_group, this);
        trackView = (TrackView) findViewById(R.id.track_view);
        flFollow = (FrameLayout) findViewById(R.id.fl_follow);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvTranslate = (TextView) findViewById(R.id.tv_translate);
        CommonUtil.exchangeFont(mContext, tvScore);
        // This registration is what drives onStart and onEnd below.
        trackView.setAnimateListener(this);
        flFollow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onFollowClickListener != null) {
                    // Passes whatever setAudio last stored; before the first call these are zero
                    // and null.
                    onFollowClickListener.onFollowClick(bookId, track, uri, duration);
                }
            }
        });
    }

    public TrackView getTrackView() {
        return trackView;
    }

    public void showTranslate(boolean show) {
        showTranslate = show;
    }

    public void showFollow(boolean show, String score) {
        showFollow = show;
        this.score = score;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public void setAudio(int bookId, TextBookBean.Track bookTrack, String uri, int duration) {
        this.bookId = bookId;
        this.uri = uri;
        this.duration = duration;
        this.track = bookTrack;
    }

    /**
     * Unlike the flag setters, this also hides both views at once.
     */
    public void hideFollowAndTranslate() {
        showFollow = false;
        showTranslate = false;
        flFollow.setVisibility(GONE);
        tvTranslate.setVisibility(INVISIBLE);
    }

    public void setOnFollowClickListener(OnFollowClickListener onFollowClickListener) {
        this.onFollowClickListener = onFollowClickListener;
    }

    @Override
    public void onStart(RectF rectF) {
        flFollow.setVisibility(GONE);
        if (showTranslate) {
            // Kept INVISIBLE rather than GONE, so the label is still measured at its new width and
            // onEnd can read its height.
            tvTranslate.setVisibility(INVISIBLE);
            int width = (int) (rectF.right - rectF.left);
            LayoutParams layoutParams = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
            tvTranslate.setLayoutParams(layoutParams);
            tvTranslate.setText(translate);
        }
    }

    @Override
    public void onEnd(final RectF rectF) {
        if (showFollow) {
            flFollow.setVisibility(VISIBLE);
            tvScore.setText(score);
            layoutFollowView(rectF);
        }
        // The label is only shown when there is translation text.
        if (showTranslate && !TextUtils.isEmpty(translate)) {
            tvTranslate.setVisibility(VISIBLE);
            tvTranslate.setText(translate);
            layoutTranslateView(rectF);
        }
    }

    /**
     * default: centered on the rect's top-left corner
     * @param rectF document rect
     */
    private void layoutFollowView(RectF rectF) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // When the rect's left edge is nearer to the edge than the button is wide, the button is
        // centred on the right edge instead; with a 60-wide button and a rect from 40 to 200, 40 <
        // 60 gives a margin of 200 - 30 = 170.
        if (rectF.left < flFollow.getMeasuredWidth()) {
            layoutParams.leftMargin = (int) (rectF.right - flFollow.getMeasuredWidth() / 2);
        } else {
            layoutParams.leftMargin = (int) rectF.left - flFollow.getMeasuredWidth() / 2;
        }
        // Same rule vertically: a rect too close to the top puts the button on its bottom edge.
        if (rectF.top < flFollow.getMeasuredHeight()) {
            layoutParams.topMargin = (int) (rectF.bottom - flFollow.getMeasuredHeight() / 2);
        } else  {
            layoutParams.topMargin = (int) (rectF.top) - flFollow.getMeasuredHeight() / 2;
        }
        flFollow.setLayoutParams(layoutParams);
    }

    /**
     * default under
     * @param rectF document rect
     */
    private void layoutTranslateView(RectF rectF) {
        int width = (int) (rectF.right - rectF.left);
        LayoutParams layoutParams = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        // Places the label SPACE below the rect unless there is not enough room beneath it. With a
        // group 800 high, a rect bottom of 750 and a label 40 high, 800 - 750 - 16 = 34 < 40, so
        // the label goes above the rect, at top - 16 - 40.
        if (getMeasuredHeight() - rectF.bottom - SPACE < tvTranslate.getMeasuredHeight()) {
            layoutParams.topMargin = (int) (rectF.top) - SPACE - tvTranslate.getMeasuredHeight();
        } else {
            layoutParams.topMargin = (int) (rectF.bottom) + SPACE;
        }
        // The label is left-aligned with the rect and exactly as wide as it.
        layoutParams.leftMargin = (int) (rectF.left);
        tvTranslate.setLayoutParams(layoutParams);
    }

    public interface OnFollowClickListener {
        void onFollowClick(int bookId, TextBookBean.Track bookTrack, String uri, int duration);
    }
}

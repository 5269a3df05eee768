/*
 * Overlays a title bubble and a translation label on a TrackView, placing them around the
 * rectangle the track view reports. The constructor inflates the layout, finds the child views and
 * registers itself as the track view's animate listener. That way onAnimateStart and onAnimateEnd
 * receive the target bounds. On start, each view is shown and positioned only if its flag is set,
 * and the label also needs text. On end, the bubble is hidden and the label is kept invisible at
 * the new width. reset() clears both flags and hides both views.
 */
package com.belvatia.activity.widget;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvatia.activity.R;
import com.belvatia.activity.data.model.FingerReaderTrack;
import com.belvatia.activity.utils.FontUtils;

public class TrackViewGroup extends FrameLayout implements TrackView.AnimateListener {

    private TrackView trackView;
    private FrameLayout topBubble;
    private TextView topLabel;
    private TextView bottomLabel;
    private boolean bottomEnabled = true;
    private boolean topEnabled = false;
    private String translate;
    private String title;
    private Context context;

    public TrackViewGroup(Context context) {
        this(context, null);
    }

    public TrackViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrackViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.layout_track_view_group, this);
        trackView = findViewById(R.id.track_view);
        topBubble = findViewById(R.id.layout_bubble);
        topLabel = findViewById(R.id.tv_title);
        bottomLabel = findViewById(R.id.tv_content);
        // Only the title label gets the replacement font.
        FontUtils.exchangeFont(this.context, topLabel);
        trackView.setAnimateListener(this);
    }

    private void layoutBubble(RectF bounds) {
        FrameLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // If the rectangle's left edge is closer to the parent's edge than the bubble is wide, the
        // bubble centres on the right edge instead. With a bubble 80 wide, left 50 and right 300
        // give leftMargin 260, while left 200 gives 160.
        if (bounds.left < topBubble.getMeasuredWidth()) {
            params.leftMargin = (int) (bounds.right - topBubble.getMeasuredWidth() / 2);
        } else {
            params.leftMargin = (int) bounds.left - topBubble.getMeasuredWidth() / 2;
        }

        // The same choice applies vertically: with a bubble 60 tall, a top of 30 places it centred
        // on the bottom edge.
        if (bounds.top < topBubble.getMeasuredHeight()) {
            params.topMargin = (int) (bounds.bottom - topBubble.getMeasuredHeight() / 2);
        } else {
            params.topMargin = (int) bounds.top - topBubble.getMeasuredHeight() / 2;
        }

        topBubble.setLayoutParams(params);
    }

    private void layoutBottomLabel(RectF bounds) {
        // The label takes the rectangle's width and lines up with its left edge.
        int width = (int) (bounds.right - bounds.left);
        FrameLayout.LayoutParams params = new LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The label goes 16 px below the rectangle unless the space left below is less than its
        // height. Parent 1000 tall, bottom 900 and label 120 give 84 < 120, so it goes above at
        // top − 136. Measured sizes come from the last measure pass, not from the text just set.
        if (getMeasuredHeight() - bounds.bottom - 16 < bottomLabel.getMeasuredHeight()) {
            params.topMargin = (int) bounds.top - 16 - bottomLabel.getMeasuredHeight();
        } else {
            params.topMargin = (int) bounds.bottom + 16;
        }

        params.leftMargin = (int) bounds.left;
        bottomLabel.setLayoutParams(params);
    }

    @Override
    public void onAnimateEnd(RectF bounds) {
        topBubble.setVisibility(View.GONE);
        if (bottomEnabled) {
            // INVISIBLE keeps the label's space in layout. The fresh params have zero margins, so
            // the label sits at the top-left at the rectangle's width.
            bottomLabel.setVisibility(View.INVISIBLE);
            int width = (int) (bounds.right - bounds.left);
            FrameLayout.LayoutParams params = new LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            bottomLabel.setLayoutParams(params);
            bottomLabel.setText(translate);
        }

    }


    @Override
    public void onAnimateStart(RectF bounds) {
        // Called when the track starts moving to the target rectangle, so the views are placed there.
        if (topEnabled) {
            topBubble.setVisibility(View.VISIBLE);
            topLabel.setText(title);
            layoutBubble(bounds);
        }
        // A null or empty translation keeps the label hidden even when the bottom label is
        // enabled.
        if (bottomEnabled && !TextUtils.isEmpty(translate)) {
            bottomLabel.setVisibility(View.VISIBLE);
            bottomLabel.setText(translate);
            layoutBottomLabel(bounds);
        }
    }


    public void setBottomEnabled(boolean enable) {
        bottomEnabled = enable;
    }


    public void setAudio(int duration, FingerReaderTrack track, String content, int id) {

    }

    public void reset() {
        topEnabled = false;
        bottomEnabled = false;
        topBubble.setVisibility(View.GONE);
        bottomLabel.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns the underlying track view
     */
    public TrackView getTrackView() {
        return trackView;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }
}

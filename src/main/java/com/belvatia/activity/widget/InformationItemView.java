/*
 * Builds a vertical stack in code: one horizontal row holding the left icon, a weighted title, the
 * right label, the badge and the trailing icon, then an optional divider under it. The constructor
 * builds every child first and only then reads the XML attributes into them, so those settings
 * land on views that already exist. After that the public setters change single children in place,
 * and the badge is shown or hidden from a count.
 */
package com.belvatia.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.belvatia.activity.R;

/**
 * A settings row: icon and title on the left; on the right a label, an unread badge and an icon
 * (an arrow or a switch image), with an optional divider below.
 */
public class InformationItemView extends LinearLayout {

    private final ImageView leftIcon;
    private final TextView leftText;
    private final TextView rightText;
    private final TextView badge;
    private final ImageView rightIcon;
    private final View divider;

    public InformationItemView(Context context) {
        this(context, null);
    }

    public InformationItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Each size is a dp value times the display density, truncated to whole pixels by the int
        // casts.
        float dp = getResources().getDisplayMetrics().density;

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding((int) (15 * dp), 0, (int) (15 * dp), 0);
        row.setMinimumHeight((int) (50 * dp));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        leftIcon = new ImageView(context);
        row.addView(leftIcon, new LayoutParams((int) (22 * dp), (int) (22 * dp)));
        leftText = new TextView(context);
        leftText.setTextColor(Color.parseColor("#333333"));
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // A zero width with weight 1 makes the title take the row's leftover width, which pushes
        // the label, badge and icon to the right edge.
        LayoutParams leftParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        leftParams.leftMargin = (int) (10 * dp);
        row.addView(leftText, leftParams);

        rightText = new TextView(context);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        row.addView(rightText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        badge = new TextView(context);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth((int) (16 * dp));
        GradientDrawable badgeShape = new GradientDrawable();
        badgeShape.setColor(Color.parseColor("#FF3B30"));
        badgeShape.setCornerRadius(8 * dp);
        badge.setBackground(badgeShape);
        badge.setVisibility(GONE);
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (16 * dp));
        badgeParams.leftMargin = (int) (6 * dp);
        row.addView(badge, badgeParams);

        rightIcon = new ImageView(context);
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.leftMargin = (int) (6 * dp);
        row.addView(rightIcon, iconParams);

        divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
        divider.setVisibility(GONE);
        // The height is at least 1px: at density 1, 0.5 truncates to 0, and without the max the
        // divider would vanish.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, (int) (0.5f * dp))));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InformationItemView);
        // -1 marks a missing attribute. With no icon the left image is hidden, so the title starts
        // at the row padding plus its 10dp margin.
        int leftRes = a.getResourceId(R.styleable.InformationItemView_iiv_left_icon, -1);
        if (leftRes != -1) leftIcon.setImageResource(leftRes);
        else leftIcon.setVisibility(GONE);
        leftText.setText(a.getString(R.styleable.InformationItemView_iiv_left_text));
        // The attribute's integer goes straight into setVisibility, so it must hold one of View's
        // visibility values (VISIBLE when absent).
        rightIcon.setVisibility(a.getInt(R.styleable.InformationItemView_iiv_right_mode, VISIBLE));
        // The right label is grey #7D8289 unless the attribute sets a colour.
        rightText.setTextColor(a.getColor(R.styleable.InformationItemView_iiv_right_text_color, Color.parseColor("#7D8289")));
        setRightLabel(a.getString(R.styleable.InformationItemView_iiv_right_text));
        // The trailing icon falls back to the right arrow when no drawable is given.
        int iconRes = a.getResourceId(R.styleable.InformationItemView_iiv_trailing_icon, R.drawable.ic_index_right);
        rightIcon.setImageResource(iconRes);
        a.recycle();
    }

    @Nullable
    public String getRightLabel() {
        // Converts the displayed text, which may carry spans, to a plain String for callers.
        CharSequence text = rightText.getText();
        return text == null ? null : text.toString();
    }

    public void setRightLabel(@Nullable String label) {
        rightText.setText(label);
    }

    public void setLeftLabel(@Nullable String label) {
        leftText.setText(label);
    }

    public void setRightIconRes(@DrawableRes int res) {
        rightIcon.setImageResource(res);
        // Setting an icon also makes it visible, even when the XML right mode had hidden it.
        rightIcon.setVisibility(VISIBLE);
    }

    public void setShowDivider(boolean show) {
        divider.setVisibility(show ? VISIBLE : GONE);
    }

    /** Shows the count on a red badge; 0 or less hides it. */
    public void setUnreadBadge(int count) {
        // Zero and negative counts both just hide the badge, with no text change.
        if (count <= 0) {
            hideUnreadBadge();
            return;
        }
        // The badge caps at two digits: 99 shows "99", 100 and above show "99+".
        badge.setText(count > 99 ? "99+" : String.valueOf(count));
        badge.setVisibility(VISIBLE);
    }

    public void hideUnreadBadge() {
        badge.setVisibility(GONE);
    }
}

package com.belvatia.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.belvatia.activity.R;

/**
 * A rounded action button with two looks: available (status true) and unavailable (status false).
 * While unavailable, a click goes to the OnDisableClickListener (to tell the user why) instead of
 * the click listener.
 */
public class ShadowButton extends AppCompatTextView {

    public interface OnDisableClickListener {
        void onClick(View view);
    }

    private boolean status = true;
    private int primaryColor = Color.parseColor("#FF8A00");
    private OnClickListener clickListener;
    private OnDisableClickListener disableClickListener;
    private final GradientDrawable shape = new GradientDrawable();

    public ShadowButton(Context context) {
        this(context, null);
    }

    public ShadowButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // app:sb_status="false" starts it unavailable (the login's next button, until a phone is typed)
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShadowButton);
        status = ta.getBoolean(R.styleable.ShadowButton_sb_status, true);
        ta.recycle();
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        shape.setCornerRadius(getResources().getDisplayMetrics().density * 24);
        setBackground(shape);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status) {
                    if (clickListener != null) clickListener.onClick(v);
                } else if (disableClickListener != null) {
                    disableClickListener.onClick(v);
                }
            }
        });
        updateLook();
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        clickListener = l;
    }

    public void setDisableClickListener(OnDisableClickListener listener) {
        disableClickListener = listener;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
        updateLook();
    }

    /** The login screens' name for the status. */
    public boolean getEnable() {
        return status;
    }

    public void setEnable(boolean enable) {
        setStatus(enable);
    }

    /** The colour of the available look. */
    public int getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(int color) {
        primaryColor = color;
        updateLook();
    }

    private void updateLook() {
        shape.setColor(status ? primaryColor : Color.parseColor("#C8CDD2"));
    }
}

/*
 * Wraps a single child view kept at index 0 and shows an option's state by swapping that child's
 * background among four drawables: selected, unselected, correct and wrong. getContent reads the
 * option text from that child, or from the child's own first child.
 */
package com.belvatia.activity.widget.clicksetpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvatia.activity.R;

public class FlowView extends FrameLayout {

    private int selectedBackground = R.drawable.bg_flow_option_selected;
    private int unselectedBackground = R.drawable.bg_flow_option_unselected;
    private int correctBackground = R.drawable.bg_flow_option_correct;
    private int wrongBackground = R.drawable.bg_flow_option_wrong;

    public FlowView(@NonNull Context context) {
        this(context, null);
    }

    public FlowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * In the ViewGroup case the first inner child must be a TextView, or the cast throws. With no
     * child at all the result is the empty string.
     */
    public String getContent() {
        if (getFlowView() != null && getFlowView() instanceof ViewGroup) {
            return ((TextView) (((ViewGroup) getFlowView()).getChildAt(0))).getText().toString();
        } else if (getFlowView() != null && getFlowView() instanceof TextView) {
            return ((TextView) (getFlowView())).getText().toString();
        }
        return "";
    }

    public View getFlowView() {
        return getChildAt(0);
    }

    /**
     * true applies the correct drawable and false the wrong one; before a child is added nothing
     * happens.
     */
    public void setResult(boolean result) {
        if (getFlowView() != null) {
            if (result) {
                getFlowView().setBackgroundResource(correctBackground);
            } else {
                getFlowView().setBackgroundResource(wrongBackground);
            }
        }
    }

    /**
     * Does not call super, so only the child's background changes and the frame's own selected
     * state stays as it was.
     */
    @Override
    public void setSelected(boolean selected) {
        if (getFlowView() != null) {
            if (selected) {
                getFlowView().setBackgroundResource(selectedBackground);
            } else {
                getFlowView().setBackgroundResource(unselectedBackground);
            }
        }
    }
}

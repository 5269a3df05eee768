package com.belvatia.utils;

import android.graphics.drawable.ColorDrawable;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup over the whole screen; with clickDismiss, a tap on it closes it.
 */
public class PopupWindowUtils {

    private PopupWindowUtils() {
    }

    /** A full-screen popup of the given layout; it stays until the code dismisses it. */
    public static PopupWindow createPopupWindowFullScreen(Context context, int layoutRes) {
        return createPopupWindowFullScreen(LayoutInflater.from(context).inflate(layoutRes, null), false);
    }

    public static PopupWindow createPopupWindowFullScreen(View contentView, boolean clickDismiss) {
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(clickDismiss);
        if (clickDismiss) {
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }
        return popupWindow;
    }
}

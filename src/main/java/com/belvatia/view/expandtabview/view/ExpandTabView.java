package com.belvatia.view.expandtabview.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * A row of filter tabs, one per entry of the map given to setValue (keys 0, 1, 2, ...). A tap
 * drops that tab's list (a PopView) below the row; picking an entry shows it on the tab and
 * reports the tab's index and the entry to the OnItemClickListener. While disabled, taps do
 * nothing.
 */
public class ExpandTabView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(int selectPosition, String itemName);
    }

    private OnItemClickListener onItemClickListener;
    private PopupWindow popupWindow;

    public ExpandTabView(Context context) {
        this(context, null);
    }

    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** One tab per key; tab 1 starts with secondCategory, the others with their first entry. */
    public void setValue(Map<Integer, List<String>> data, String secondCategory) {
        removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            final List<String> items = data.get(i);
            final int position = i;
            final TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setTextColor(Color.parseColor("#333333"));
            String first = items == null || items.isEmpty() ? "" : items.get(0);
            tab.setText(i == 1 && secondCategory != null ? secondCategory : first);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEnabled() && items != null) showList(tab, position, items);
                }
            });
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void showList(final TextView tab, final int position, List<String> items) {
        dismiss();
        PopView popView = new PopView(getContext());
        popView.setData(items, tab.getText().toString());
        popView.setBackgroundColor(Color.WHITE);
        popView.setOnSelectListener(new PopView.OnSelectListener() {
            @Override
            public void getValue(String value) {
                dismiss();
                tab.setText(value);
                if (onItemClickListener != null) onItemClickListener.onItemClick(position, value);
            }
        });
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(this);
    }

    private void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
        popupWindow = null;
    }
}

/*
 * Lists strings as plain text rows for a drop-down and colours the row that equals the selected
 * text. A row tap stores that row's text as the selection, redraws the list so the colour moves,
 * then reports the view and position to the listener.
 */
package com.belvatia.view.expandtabview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The entries of a filter tab's drop-down list; the entry the tab shows is highlighted, and a tap
 * selects an entry and reports it to the OnItemClickListener.
 */
public class TextAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context mContext;
    private final List<String> mList;
    private String selectedText;
    private OnItemClickListener mOnItemClickListener;

    public TextAdapter(Context context, List<String> list, String selectedText) {
        mContext = context;
        mList = list;
        this.selectedText = selectedText;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a recycled TextView when one is given and otherwise makes a new one.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        view.setPadding(32, 24, 32, 24);
        final String text = getItem(position);
        view.setText(text);
        // Rows are compared by equality, so several entries with the same text are all coloured.
        view.setTextColor(text.equals(selectedText) ? Color.parseColor("#2EB872") : Color.parseColor("#333333"));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedText = text;
                // Redraws every row so that only the new selection keeps the colour.
                notifyDataSetChanged();
                if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(v, position);
            }
        });
        return view;
    }
}

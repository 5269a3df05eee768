package com.belvatia.view.expandtabview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of a drop-down filter: one text each; the row equal to the chosen text is shown chosen, and
 * a tap chooses its row and tells the listener.
 */
public class TextAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    private final Context context;
    private final List<String> list;
    private String selected;
    private OnItemClickListener listener;

    public TextAdapter(Context context, List<String> list, String selected) {
        this.context = context;
        this.list = list;
        this.selected = selected;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText(list.get(position));
        boolean chosen = list.get(position).equals(selected);
        text.setTextColor(chosen ? Color.parseColor("#2E9BF0") : Color.parseColor("#333333"));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = list.get(position);
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
        return text;
    }
}

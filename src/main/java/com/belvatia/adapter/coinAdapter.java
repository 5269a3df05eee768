/*
 * List rows for coin tasks, built from three parallel arrays indexed by row position: name, reward
 * and state. Refresh swaps all three at once and redraws the list. getView reuses recycled rows
 * and chooses the state label and colour from the state string.
 */
package com.belvatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvatia.activity.R;

/**
 * The coin tasks' rows: name, reward and state ("unfinished", "finished": ready to collect,
 * "CoinGotten": collected).
 */
public class coinAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    /**
     * The names array sets the row count, so nums and status must have at least as many entries.
     */
    private String[] mNames;
    private String[] mNums;
    private String[] mStatus;

    public coinAdapter(Context context, String[] names, String[] nums, String[] status) {
        mInflater = LayoutInflater.from(context);
        Refresh(names, nums, status);
    }

    /**
     * All three arrays are replaced together before notifyDataSetChanged, so a row never mixes old
     * and new data.
     */
    public void Refresh(String[] names, String[] nums, String[] status) {
        mNames = names;
        mNums = nums;
        mStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null names array shows an empty list.
        return mNames == null ? 0 : mNames.length;
    }

    @Override
    public Object getItem(int position) {
        return mNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled one; every field is then reset
        // below, so a reused row keeps nothing from its previous use.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.coin_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_coin_name)).setText(mNames[position]);
        ((TextView) convertView.findViewById(R.id.tv_coin_num)).setText(mNums[position]);
        TextView state = (TextView) convertView.findViewById(R.id.tv_coin_status);
        // Each comparison starts from the constant, so a null state falls to the last branch:
        // "CoinGotten" is gray, "finished" is green, and anything else is red.
        if ("CoinGotten".equals(mStatus[position])) {
            state.setText("已领取");
            state.setBackgroundResource(R.color.common_gray);
        } else if ("finished".equals(mStatus[position])) {
            state.setText("领取");
            state.setBackgroundResource(R.color.common_green);
        } else {
            state.setText("未完成");
            state.setBackgroundResource(R.color.common_red);
        }
        return convertView;
    }
}

/*
 * Shows a fixed set of nine hot cities as text cells; tapping a cell passes that City to the
 * listener, if one is set.
 */
package com.belvatia.activity.ui.city;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvatia.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of hot cities shown in the CityAdapter header. Entries are built as City(name, pinyin,
 * province).
 */
public class HotAdapter extends RecyclerView.Adapter<HotAdapter.Item> {

    private List<City> mCities;
    private OnItemClickListener mItemClickListener;

    /**
     * The list is built per instance, and CityAdapter creates a new instance on every header bind.
     */
    public HotAdapter() {
        mCities = new ArrayList<>();
        City city = new City("北京", "beijing", "北京");
        mCities.add(city);
        city = new City("上海", "shanghai", "上海");
        mCities.add(city);
        city = new City("广州", "guangzhou", "广东");
        mCities.add(city);
        city = new City("深圳", "shenzhen", "广东");
        mCities.add(city);
        city = new City("杭州", "hangzhou", "浙江");
        mCities.add(city);
        city = new City("南京", "nanjing", "江苏");
        mCities.add(city);
        city = new City("天津", "tianjing", "天津");
        mCities.add(city);
        city = new City("武汉", "wuhan", "湖北");
        mCities.add(city);
        city = new City("重庆", "chongqing", "重庆");
        mCities.add(city);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public Item onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_city_picker_hot, parent, false);
        return new Item(view);
    }

    @Override
    public void onBindViewHolder(final Item holder, int position) {
        holder.mText.setText(mCities.get(holder.getAdapterPosition()).getName());
        holder.mText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (mItemClickListener != null) {
                    // getAdapterPosition is read at click time, so the lookup uses the row's
                    // current position rather than one captured when it was bound.
                    mItemClickListener.onClickItem(mCities.get(holder.getAdapterPosition()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Only the constructor assigns mCities, and it always assigns a list, so after
        // construction this returns the list size.
        return mCities == null ? 0 : mCities.size();
    }

    public static class Item extends RecyclerView.ViewHolder {

        private TextView mText;

        public Item(View itemView) {
            super(itemView);
            mText = itemView.findViewById(R.id.tv_city);
        }
    }
}

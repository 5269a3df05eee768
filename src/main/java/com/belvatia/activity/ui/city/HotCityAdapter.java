/*
 * Supplies the grid of hot cities shown inside the city list header. The nine cities are built in
 * the constructor and stay fixed. A tap on a name passes that City to the listener, which
 * CityListAdapter forwards on to its own listener.
 */
package com.belvatia.activity.ui.city;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvatia.activity.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class HotCityAdapter extends RecyclerView.Adapter<HotCityAdapter.HotCityHolder> {
    /**
     * The list is created with the field and filled only by the constructor, so its order is the
     * grid order.
     */
    private List<City> cities = new ArrayList<>();
    private OnItemClickListener listener;

    public HotCityAdapter() {
        // Each city is built from three values, and the second is the romanized form used
        // elsewhere in this package for letter grouping.
        this.cities.add(new City("北京", "beijing", "北京"));
        this.cities.add(new City("上海", "shanghai", "上海"));
        this.cities.add(new City("广州", "guangzhou", "广东"));
        this.cities.add(new City("深圳", "shenzhen", "广东"));
        this.cities.add(new City("杭州", "hangzhou", "浙江"));
        this.cities.add(new City("南京", "nanjing", "江苏"));
        this.cities.add(new City("天津", "tianjing", "天津"));
        this.cities.add(new City("武汉", "wuhan", "湖北"));
        this.cities.add(new City("重庆", "chongqing", "重庆"));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        List<City> list = this.cities;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public void setListener(OnItemClickListener cityClickListener) {
        this.listener = cityClickListener;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public HotCityHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // All rows share one layout because there is only one view type.
        return new HotCityHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_crush_city_item_hot, viewGroup, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(final HotCityHolder hotCityHolder, int position) {
        // For this fixed list the holder's position matches the bound position.
        hotCityHolder.nameView.setText(this.cities.get(hotCityHolder.getAdapterPosition()).getName());
        hotCityHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Taps are ignored until setListener is called, although they are still tracked.
                if (HotCityAdapter.this.listener != null) {
                    // The city is read by the holder's position at the moment of the tap, which
                    // here always points into the fixed nine-item list.
                    HotCityAdapter.this.listener.onClickItem(HotCityAdapter.this.cities.get(hotCityHolder.getAdapterPosition()));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public static class HotCityHolder extends RecyclerView.ViewHolder {
        /**
         * The name view is looked up once per holder and reused on every bind.
         */
        private TextView nameView;

        public HotCityHolder(View view) {
            super(view);
            this.nameView = view.findViewById(R.id.name);
        }
    }
}

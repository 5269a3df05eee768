/*
 * Shows a flat list of search-result city names, one row per result, and reports the tapped city
 * to a listener. Results arrive through setResults, which replaces the whole list and redraws
 * every row. Until results are set, the list is empty.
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

import java.util.List;

public class CitySearchAdapter extends RecyclerView.Adapter<CitySearchAdapter.SearchResultHolder> {
    private OnItemClickListener listener;
    private List<City> results;

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        List<City> list = this.results;
        // A null result list, as before the first setResults call, counts as zero rows.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public void setResults(List<City> list) {
        this.results = list;
        // The whole list is redrawn because the new list is taken as is, with no comparison to the
        // old one.
        notifyDataSetChanged();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public SearchResultHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new SearchResultHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_crush_city_item_result, viewGroup, false));
    }

    public void setListener(OnItemClickListener cityClickListener) {
        this.listener = cityClickListener;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(final SearchResultHolder searchResultHolder, int position) {
        // Unlike the main list there is no header, so adapter positions and list indexes are the
        // same.
        searchResultHolder.nameView.setText(this.results.get(position).getName());
        searchResultHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (CitySearchAdapter.this.listener != null) {
                    // The city is looked up by the holder's current position at tap time rather
                    // than by the position captured at bind.
                    CitySearchAdapter.this.listener.onClickItem(CitySearchAdapter.this.results.get(searchResultHolder.getAdapterPosition()));
                }
                // The click is tracked even when no listener is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public static class SearchResultHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        public SearchResultHolder(View view) {
            super(view);
            this.nameView = view.findViewById(R.id.name);
        }
    }
}

/*
 * Builds a city-picker list whose first row is a header and whose remaining rows are the cities,
 * so every city sits one adapter position after its list index. The header holds the located city
 * name and a three-column grid of hot cities from HotCityAdapter, and taps on either are sent to
 * the same single listener as taps on city rows. A city row shows a letter tip only when its first
 * letter differs from the city above it. buildSectionIndex records the adapter position where each
 * such letter run starts, so getSectionPosition can turn a letter into a scroll target.
 */
package com.belvatia.activity.ui.city;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvatia.activity.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.List;

/**
 * Two row types share this adapter, so holders are cast by the type that getItemViewType reports
 * for the position.
 */
public class CityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<City> cities;
    private OnItemClickListener listener;
    private LocateBean locate;
    /**
     * Maps a section key to the adapter position of that section's first row, and also holds a
     * fixed key for the header at position 0.
     */
    private HashMap<String, Integer> sectionIndex;

    public CityListAdapter(List<City> list) {
        this.cities = list;
        // The list must not be null here, because buildSectionIndex reads its size straight away
        // even though getItemCount tolerates null.
        buildSectionIndex();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int position) {
        // Only position 0 is the header type 1, and every other position is a city row of type 2.
        return position != 0 ? 2 : 1;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {
            return new LocateHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_crush_city_item_locate, viewGroup, false));
        }
        return new CityItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_crush_city_item_city, viewGroup, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        List<City> list = this.cities;
        // The extra item is the header, so a null list still yields one row.
        return list != null ? list.size() + 1 : 1;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == 1) {
            LocateHolder locateHolder = (LocateHolder) viewHolder;
            // A new layout manager and hot-city adapter are created on every header bind,
            // including the rebind that setLocate triggers.
            locateHolder.cityList.setLayoutManager(new GridLayoutManager(locateHolder.itemView.getContext(), 3));
            HotCityAdapter hotCityAdapter = new HotCityAdapter();
            hotCityAdapter.setListener(new OnItemClickListener() {
                @Override // com.belvatia.activity.ui.city.OnItemClickListener
                public void onClickItem(City cityItem) {
                    if (CityListAdapter.this.listener != null) {
                        CityListAdapter.this.listener.onClickItem(cityItem);
                    }
                }
            });
            locateHolder.cityList.setAdapter(hotCityAdapter);
            if (this.locate != null) {
                // With no location set, the text keeps whatever the layout or an earlier bind left
                // there.
                locateHolder.locateView.setText(this.locate.getCity().replace("市", ""));
            }
            locateHolder.locateView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (CityListAdapter.this.listener != null && CityListAdapter.this.locate != null) {
                        // The city built here has empty values for its second and third arguments,
                        // and only the name and a province with suffix characters stripped are
                        // filled.
                        City cityItem = new City(CityListAdapter.this.locate.getCity().replace("市", ""), "", "");
                        cityItem.setProvince(CityListAdapter.this.locate.getProvince().replace("省", "").replace("市", ""));
                        CityListAdapter.this.listener.onClickItem(cityItem);
                    }
                    // The tracking call runs on every tap, whether or not a listener or location
                    // was present.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } else {
            CityItemHolder cityItemHolder = (CityItemHolder) viewHolder;
            // Adapter position minus one gives the list index, for example position 1 shows the
            // city at index 0.
            cityItemHolder.nameView.setText(this.cities.get(position - 1).getName());
            // From position 2 on, the row compares its letter with the city one row above;
            // position 1 is the first city and always shows its tip.
            if (position >= 2) {
                String previousLetter = CityPickerUtils.INSTANCE.getFirstLetter(this.cities.get(position - 2).getPinyin());
                String letter = CityPickerUtils.INSTANCE.getFirstLetter(this.cities.get(position - 1).getPinyin());
                if (TextUtils.equals(previousLetter, letter)) {
                    // Both branches set visibility explicitly because a recycled holder may still
                    // show a tip from its previous row.
                    cityItemHolder.tipView.setVisibility(View.GONE);
                } else {
                    cityItemHolder.tipView.setText(letter);
                    cityItemHolder.tipView.setVisibility(View.VISIBLE);
                }
            } else {
                String letter = CityPickerUtils.INSTANCE.getFirstLetter(this.cities.get(position - 1).getPinyin());
                cityItemHolder.tipView.setText(letter);
                cityItemHolder.tipView.setVisibility(View.VISIBLE);
            }
            cityItemHolder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (CityListAdapter.this.listener != null) {
                        // The position is read at click time, not the bound position, so the tap maps to
                        // the city now at that row.
                        CityListAdapter.this.listener.onClickItem(CityListAdapter.this.cities.get(viewHolder.getAdapterPosition() - 1));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    /**
     * Walks the cities in order and stores index plus one wherever the first letter changes, for
     * example letters X, X, Y at indices 0, 1, 2 give X to 1 and Y to 3.
     */
    public void buildSectionIndex() {
        this.sectionIndex = new HashMap<>();
        this.sectionIndex.put("定位", 0);
        int size = this.cities.size();
        for (int i = 0; i < size; i++) {
            // The empty string for index 0 makes the first city begin a section whatever its
            // letter is.
            String previousLetter = i >= 1 ? CityPickerUtils.INSTANCE.getFirstLetter(this.cities.get(i - 1).getPinyin()) : "";
            String letter = CityPickerUtils.INSTANCE.getFirstLetter(this.cities.get(i).getPinyin());
            if (!TextUtils.equals(previousLetter, letter)) {
                // If one letter appears in two separate runs, the later run overwrites the earlier
                // position.
                this.sectionIndex.put(letter, Integer.valueOf(i + 1));
            }
        }
    }

    public void setLocate(LocateBean locateBean) {
        this.locate = locateBean;
        // Only the header row is rebound, so the city rows are not redrawn.
        notifyItemChanged(0);
    }

    public void setListener(OnItemClickListener cityClickListener) {
        this.listener = cityClickListener;
    }

    public int getSectionPosition(String letter) {
        Integer position = this.sectionIndex.get(letter);
        // A return of -1 means the letter has no section, and callers must check for it before
        // scrolling.
        return position == null ? -1 : position.intValue();
    }

    public static class LocateHolder extends RecyclerView.ViewHolder {
        private RecyclerView cityList;
        private TextView locateView;

        public LocateHolder(View view) {
            super(view);
            this.locateView = view.findViewById(R.id.locate);
            this.cityList = view.findViewById(R.id.city_list);
        }
    }

    public static class CityItemHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView tipView;

        public CityItemHolder(View view) {
            super(view);
            this.tipView = view.findViewById(R.id.tip);
            this.nameView = view.findViewById(R.id.name);
        }
    }
}

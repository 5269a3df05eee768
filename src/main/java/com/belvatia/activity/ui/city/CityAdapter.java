/*
 * Shows a header row at position 0 followed by one row per city, so adapter position p shows
 * mCities index p-1. The header holds the located city's text and a nested three-column grid of
 * hot cities from a fresh HotAdapter. Clicks from the located city, the hot grid and the city rows
 * all go to the single OnItemClickListener. initLetters maps each first letter to the position
 * where its group starts, for getLetterPosition. Groups are found by comparing each city with the
 * one before it, so the list is expected to be ordered by the first letter of the pinyin.
 */
package com.belvatia.activity.ui.city;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvatia.activity.R;

import java.util.HashMap;
import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM   = 2;

    private List<City>                mCities;
    private HashMap<String, Integer> mLetterIndex;
    private LocateBean                mLocateCity;
    private OnItemClickListener       mItemClickListener;

    public CityAdapter(List<City> mCities) {
        this.mCities = mCities;
        initLetters();
    }

    /**
     * Maps each first letter to the adapter position of the first city in its run, which is the
     * list index plus one for the header, and maps "定位" to the header at 0. Example: pinyins
     * beijing, baoding, chengdu give B→1 and C→3. If a letter shows up again after a different
     * letter, the later position overwrites the earlier one.
     */
    public void initLetters() {
        mLetterIndex = new HashMap<>();
        mLetterIndex.put("定位", 0);
        final int len = mCities.size();
        for (int i = 0; i < len; i++) {
            String last = "";
            if (i >= 1) {
                last = CityPickerUtils.INSTANCE.getFirstLetter(mCities.get(i - 1).getPinyin());
            }
            final String current = CityPickerUtils.INSTANCE.getFirstLetter(mCities.get(i).getPinyin());
            if (!TextUtils.equals(last, current)) {
                mLetterIndex.put(current, i + 1);
            }
        }
    }

    /**
     * Only position 0 is refreshed, because the header is the only row that shows the located
     * city.
     */
    public void setLocateCity(LocateBean city) {
        this.mLocateCity = city;
        notifyItemChanged(0);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_HEADER) {
            final View header = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_city_picker_header, parent, false);
            holder = new Header(header);
        } else {
            final View item = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_city_picker_item, parent, false);
            holder = new Item(item);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            final Header item = (Header) holder;
            // A new layout manager and HotAdapter are made on every header bind, so each rebind
            // rebuilds the hot-city grid.
            item.mHotRv.setLayoutManager(new GridLayoutManager(item.itemView.getContext(), 3));
            final HotAdapter adapter = new HotAdapter();
            adapter.setItemClickListener(new OnItemClickListener() {
                @Override
                public void onClickItem(City city) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onClickItem(city);
                    }
                }
            });
            item.mHotRv.setAdapter(adapter);
            if (mLocateCity != null) {
                // Every occurrence of the character 市 is removed before the name is shown.
                item.mLocate.setText(mLocateCity.getCity().replace("市", ""));
            }
            item.mLocate.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Needs both a listener and a located city. The City is built from the
                    // stripped name with empty second and third constructor arguments, and its
                    // province is set afterwards with 省 and 市 removed.
                    if (mItemClickListener != null && mLocateCity != null) {
                        final City city = new City(mLocateCity.getCity().replace("市", ""), "", "");
                        city.setProvince(mLocateCity.getProvince().replace("省", "").replace("市", ""));
                        mItemClickListener.onClickItem(city);
                    }
                }
            });
        } else {
            final Item item = (Item) holder;
            // The minus one skips the header, so position 1 shows the first city.
            item.mCity.setText(mCities.get(position - 1).getName());
            // The letter label appears only on the first city of a group. Position 1 always shows
            // it, and later rows compare their letter with the previous city's letter.
            if (position >= 2) {
                final String last = CityPickerUtils.INSTANCE.getFirstLetter(mCities.get(position - 2).getPinyin());
                final String current = CityPickerUtils.INSTANCE.getFirstLetter(mCities.get(position - 1).getPinyin());
                if (TextUtils.equals(last, current)) {
                    item.mLetter.setVisibility(View.GONE);
                } else {
                    item.mLetter.setText(current);
                    item.mLetter.setVisibility(View.VISIBLE);
                }
            } else {
                final String current = CityPickerUtils.INSTANCE.getFirstLetter(mCities.get(position - 1).getPinyin());
                item.mLetter.setText(current);
                item.mLetter.setVisibility(View.VISIBLE);
            }
            item.mCity.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (mItemClickListener != null) {
                        // The position is read when the click happens, not when the row is bound,
                        // so it follows the row's current place; minus one skips the header.
                        mItemClickListener.onClickItem(mCities.get(holder.getAdapterPosition() - 1));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The header is always counted, so the count is at least 1 even with no cities.
        return mCities == null ? 1 : mCities.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * Returns -1 for a letter that has no entry in the index.
     */
    public int getLetterPosition(String letter) {
        Integer position = mLetterIndex.get(letter);
        return position == null ? -1 : position;
    }

    public static class Header extends RecyclerView.ViewHolder {
        private TextView     mLocate;
        private RecyclerView mHotRv;

        public Header(View itemView) {
            super(itemView);
            mLocate = itemView.findViewById(R.id.tv_located_city);
            mHotRv = itemView.findViewById(R.id.rv_hot_city);
        }
    }

    public static class Item extends RecyclerView.ViewHolder {
        private TextView mCity;
        private TextView mLetter;

        public Item(View itemView) {
            super(itemView);
            mLetter = itemView.findViewById(R.id.tv_letter);
            mCity = itemView.findViewById(R.id.tv_city);
        }
    }
}

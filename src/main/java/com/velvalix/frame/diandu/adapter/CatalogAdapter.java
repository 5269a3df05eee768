/*
 * Shows a book's catalog in a RecyclerView with two row kinds, chosen by each entry's type: type 1
 * rows use the header layout, and every other type uses the item layout, indented by its type.
 * Until setCatalogs supplies a list, getItemCount reports zero rows. setCatalogs swaps the list
 * and rebinds every row. Taps on a header with no children, or on any item row, hand that Catalog
 * to the listener set through setOnCatalogClickListener.
 */
package com.velvalix.frame.diandu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvalix.frame.diandu.R;
import com.velvalix.frame.diandu.bean.Catalog;
import com.velvalix.frame.diandu.listener.CatalogClickListener;

import java.util.List;

public class CatalogAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held by reference from setCatalogs; null means an empty list.
     */
    private List<Catalog>catalogs;
    private CatalogClickListener clickListener;
    public CatalogAdapter(Context context){
        this.context=context;
    }
    public void setOnCatalogClickListener(CatalogClickListener clickListener){
        this.clickListener=clickListener;
    }
    public void setCatalogs(List<Catalog>catalogs){
        this.catalogs=catalogs;
        // Rebinds all rows, since the whole list may have changed.
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return catalogs==null?0:catalogs.size();
    }
    @Override
    public int getItemViewType(int position) {
        // The view type is the entry's own type value, and onCreateViewHolder compares it with 1;
        // positions come only from within getItemCount, so the list is non-null here.
        return catalogs.get(position).getType();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Catalog catalog=catalogs.get(position);
        if(holder instanceof CatalogHeaderViewHolder){
            CatalogHeaderViewHolder catalogHeaderViewHolder=(CatalogHeaderViewHolder)holder;
            catalogHeaderViewHolder.nameView.setText(catalog.getNodeName());
            // Only a leaf header shows its start page; a header with children hides the page view
            // with GONE so it takes no space.
            if(!catalog.isHasChild()){
                catalogHeaderViewHolder.pageView.setVisibility(View.VISIBLE);
                catalogHeaderViewHolder.pageView.setText("第" + catalog.getBeginName() + "页");
            }else{
                catalogHeaderViewHolder.pageView.setVisibility(View.GONE);
            }
            catalogHeaderViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Headers with children ignore taps; the entry is read again from the list
                    // held at tap time, not the one bound here.
                    if(!catalogs.get(position).isHasChild()){
                        clickListener.onCatalogClick(catalogs.get(position));
                    }
                }
            });
        }else if(holder instanceof CatalogItemViewHolder){
            CatalogItemViewHolder catalogItemViewHolder=(CatalogItemViewHolder)holder;
            // Indent the entry by its level
            String shift = "";
            // For type 3 the loop adds three spaces, so a node named Unit shows as three spaces
            // then Unit.
            for (int i = 0; i < catalog.getType(); i++) {
                shift += " ";
            }
            catalogItemViewHolder.nameView.setText(shift+catalog.getNodeName());
            catalogItemViewHolder.pageView.setText("第"+catalog.getBeginName()+"页");
            catalogItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the entry captured at bind time.
                    clickListener.onCatalogClick(catalog);
                }
            });
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Matches the type returned by getItemViewType: 1 gives a header, and any other value
        // gives an item row.
        if(viewType==1){
            View headerView= LayoutInflater.from(context).inflate(R.layout.item_click_read_catalog_header,parent,false);
            return new CatalogHeaderViewHolder(headerView);
        }else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_click_read_catalog, parent, false);
            return new CatalogItemViewHolder(itemView);
        }
    }

    /**
     * Header and item holders both read the page text from the view with id audio_page, but their
     * name views use different ids.
     */
    public static class CatalogHeaderViewHolder extends RecyclerView.ViewHolder{
        public TextView nameView;
        public TextView pageView;
        public CatalogHeaderViewHolder(View itemView) {
            super(itemView);
            nameView=(TextView)itemView.findViewById(R.id.section_name);
            pageView=(TextView)itemView.findViewById(R.id.audio_page);
        }
    }
    public static class CatalogItemViewHolder extends RecyclerView.ViewHolder{
        public TextView nameView;
        public TextView pageView;
        public CatalogItemViewHolder(View itemView) {
            super(itemView);
            nameView=(TextView) itemView.findViewById(R.id.audio_name);
            pageView=(TextView) itemView.findViewById(R.id.audio_page);
        }
    }
}

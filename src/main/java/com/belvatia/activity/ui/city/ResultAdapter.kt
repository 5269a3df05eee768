/*
 * Holds the search results the picker passes in. setCities swaps the whole list and redraws it,
 * and a tapped row's city goes to the listener.
 */
package com.belvatia.activity.ui.city

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvatia.activity.R

/**
 * The search results of the city picker: one name a row, a tap reports the city.
 */
class ResultAdapter : RecyclerView.Adapter<ResultAdapter.Holder>() {

    /**
     * Starts empty, so no rows show until setCities is called.
     */
    private var cities: List<City> = emptyList()
    private var listener: OnItemClickListener? = null

    fun setItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun setCities(cities: List<City>) {
        this.cities = cities
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        LayoutInflater.from(parent.context).inflate(R.layout.layout_crush_city_item_result, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.name.text = cities[position].name
        holder.itemView.setOnClickListener {
            // The city is looked up at tap time from the holder's current position, not from the
            // position it was bound at.
            listener?.onClickItem(cities[holder.adapterPosition])
        }
    }

    override fun getItemCount() = cities.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.name)
    }
}

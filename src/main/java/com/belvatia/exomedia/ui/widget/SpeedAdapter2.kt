/*
 * Lists playback speed choices in a RecyclerView and colours the entry whose speed equals
 * currentSpeed as selected. A click stores the tapped speed, reports the item to the listener,
 * then rebinds every row so the highlight moves.
 */
package com.belvatia.exomedia.ui.widget

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvatia.exomedia.R

/**
 * 倍速选择适配器
 */
class SpeedAdapter2(
    private val items: List<Item>,
    private var currentSpeed: Float,
    private val listener: SpeedSelectListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val selectedColor = Color.parseColor("#01AFFE")
    private val defaultColor = Color.WHITE

    data class Item(val name: String, val speed: Float)

    interface SpeedSelectListener {
        fun onSpeedSelected(item: Item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.exomedia_layout_speed_item, parent, false)
        return SpeedViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.apply {
            findViewById<TextView>(R.id.speed).apply {
                text = item.name
                // Exact float equality: a row highlights only when currentSpeed holds the very
                // same value as its item, for example 1.5f against 1.5f.
                setTextColor(if (currentSpeed == item.speed) {
                    selectedColor
                } else {
                    defaultColor
                })
                // Stores the speed, notifies the listener, then rebinds all rows; the old selected
                // position isn't kept, so every row is redrawn to clear its colour.
                setOnClickListener {
                    setSpeed(item.speed)
                    listener.onSpeedSelected(item)
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Changes only the stored speed; the caller must refresh the rows to show it.
     */
    fun setSpeed(speed: Float) {
        currentSpeed = speed
    }

    class SpeedViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

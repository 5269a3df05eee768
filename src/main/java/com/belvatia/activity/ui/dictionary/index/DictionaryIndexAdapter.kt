/*
 * Renders each letter section as an uppercase title above a nested six-column grid of syllable
 * cells. onCreateDefViewHolder sets up each inner RecyclerView once, giving it its layout manager
 * and one pool shared by all sections, so cells are reused across sections. convert then only
 * attaches a fresh inner adapter for the bound row. Taps on a cell are passed to
 * YinjieClickListener.
 */
package com.belvatia.activity.ui.dictionary.index

import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.DictionaryIndex
import com.belvatia.activity.isNullOrEmpty
import kotlinx.android.parcel.Parcelize
import kotlinx.android.synthetic.main.item_dictionary_index.view.*
import kotlinx.android.synthetic.main.item_dictionary_index_cell.view.*

class DictionaryIndexAdapter(
    list: List<Item>,
    private val yinjieClickListener: YinjieClickListener
) : BaseQuickAdapter<DictionaryIndexAdapter.Item, BaseViewHolder>(R.layout.item_dictionary_index, list) {

    override fun convert(helper: BaseViewHolder, item: Item?) {
        helper.itemView.apply {
            titleTv.text = item?.biaoti?.toUpperCase()
            // A section with no syllables hides its grid instead of showing an empty one.
            if (item?.yinjies.isNullOrEmpty()) {
                yinjieRv.visibility = View.GONE
            } else {
                yinjieRv.visibility = View.VISIBLE
                val adapter = Adapter(item!!.yinjies, yinjieClickListener)
                yinjieRv.adapter = adapter
            }
        }
    }

    // One shared pool lets the syllable cells scrolled out of one section be reused by another.
    private val recycledViewPool = RecyclerView.RecycledViewPool()

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val helper = super.onCreateDefViewHolder(parent, viewType)
        helper.itemView.apply {
            yinjieRv.layoutManager = GridLayoutManager(parent?.context, 6)
            yinjieRv.setRecycledViewPool(recycledViewPool)
        }
        return helper
    }

    @Parcelize
    data class Item(
        val biaoti: String,
        var yinjies: ArrayList<DictionaryIndex>
    ) : Parcelable

    class Adapter(
        list: List<DictionaryIndex>,
        private val yinjieClickListener: YinjieClickListener
    ) : BaseQuickAdapter<DictionaryIndex, BaseViewHolder>(R.layout.item_dictionary_index_cell, list) {
        override fun convert(helper: BaseViewHolder, item: DictionaryIndex?) {
            helper.itemView.apply {
                contentTv.text = item?.yinjie
                // The click listener is set again on every bind, so a reused cell view always
                // reports the syllable it currently shows.
                setOnClickListener {
                    if (item != null) {
                        yinjieClickListener.onYinjieClick(item)
                    }
                }
            }
        }
    }

    interface YinjieClickListener {
        fun onYinjieClick(yinjie: DictionaryIndex)
    }
}

/*
 * Lists dictionary index entries grouped by pinyin: each row shows its pinyin title above a
 * six-column grid of its characters, or hides the grid when it has none. Each row's grid gets its
 * layout manager and the shared view pool once, when the row is created. Each bind then gives the
 * grid a new inner Adapter for that row's characters. Tapping a character passes its id to the
 * OnZiClickListener given to the outer adapter, which hands the same listener to every inner
 * adapter.
 */
package com.belvatia.activity.ui.dictionary.index

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.DictionaryIndex
import com.belvatia.activity.isNullOrEmpty

class DictionaryPinyinIndexAdapter(list: List<DictionaryIndex.Pinyin>, private val listener: OnZiClickListener): BaseQuickAdapter<DictionaryIndex.Pinyin, BaseViewHolder>(2131493345, list) {

    interface OnZiClickListener {
        fun onZiClick(id: Long)
    }

    // Shared by the nested character grids of all pinyin rows
    private val recycledViewPool = RecyclerView.RecycledViewPool()

    override fun convert(helper: BaseViewHolder, item: DictionaryIndex.Pinyin?) {
        with(helper.itemView) {
            findViewById<TextView>(R.id.titleTv).text = item?.pinyin
            if (item?.zi.isNullOrEmpty()) {
                findViewById<RecyclerView>(R.id.ziRv).visibility = View.GONE
            } else {
                findViewById<RecyclerView>(R.id.ziRv).visibility = View.VISIBLE
                // A fresh inner adapter on each bind keeps a recycled row from showing the
                // previous pinyin's characters.
                val adapter = Adapter(item!!.zi, listener)
                findViewById<RecyclerView>(R.id.ziRv).adapter = adapter
            }
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        // The grid is set up here, once per holder rather than per bind, so a rebind only swaps
        // the adapter.
        val holder = super.onCreateDefViewHolder(parent, viewType)
        with(holder.itemView) {
            val ziRv = findViewById<RecyclerView>(R.id.ziRv)
            ziRv.layoutManager = GridLayoutManager(parent?.context, 6)
            ziRv.setRecycledViewPool(recycledViewPool)
        }
        return holder
    }

    class Adapter(list: List<DictionaryIndex.Zi>, private val listener: OnZiClickListener) : BaseQuickAdapter<DictionaryIndex.Zi, BaseViewHolder>(2131493346, list) {

        override fun convert(helper: BaseViewHolder, item: DictionaryIndex.Zi?) {
            with(helper.itemView) {
                findViewById<TextView>(R.id.contentTv).text = item?.word
                if (item != null) {
                    // Each bind replaces the click listener, so a recycled cell always reports the
                    // id of the character it now shows.
                    val longValue = item.id
                    setOnClickListener {
                        listener.onZiClick(longValue)
                    }
                }
            }
        }
    }
}

/*
 * Builds the pinyin index screen: a six-column grid of letter headers above a vertical list of
 * letter sections, each section holding that letter's syllables. loadIndexes makes one bucket per
 * lowercase letter a–z and files every database index row by the first character of its biaoti. It
 * then removes letters with no rows from both the header list and the section list in step, and
 * publishes the result. Because both lists start equal and lose the same positions, header n and
 * section n name the same letter, which the header click handler depends on when it scrolls.
 * Tapping a syllable opens DictionaryPinyinIndexActivity.
 */
package com.belvatia.activity.ui.dictionary.index

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.belvatia.activity.R
import com.belvatia.activity.applyUISchedulers
import com.belvatia.activity.data.db.DictionaryWordDbUtils
import com.belvatia.activity.data.model.DictionaryIndex
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.ui.base.BaseActivity
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_dictionary_index.*

class DictionaryIndexActivity : BaseActivity() {

    // Header entries are rebuilt on each load inside the emitter and handed to headAdapter only
    // when the load succeeds.
    private val headItems = ArrayList<DictionaryIndexHeadAdapter.Item>()

    private val headAdapter = DictionaryIndexHeadAdapter(ArrayList())

    private val indexAdapter =
        DictionaryIndexAdapter(ArrayList(), object : DictionaryIndexAdapter.YinjieClickListener {
            override fun onYinjieClick(yinjie: DictionaryIndex) {
                DictionaryPinyinIndexActivity.start(this@DictionaryIndexActivity, yinjie)
            }
        })

    private fun loadIndexes() {
        Observable.create<List<DictionaryIndexAdapter.Item>> { emitter ->
            val items = ArrayList<DictionaryIndexAdapter.Item>()

            headItems.clear()
            // The codes 97..122 are 'a'..'z', so position runs from 0 for 'a' to 25 for 'z'.
            for (i in 97..122) {
                val position = i - 97
                if (position != -1) {
                    headItems.add(DictionaryIndexHeadAdapter.Item(i.toChar().toString(), position, false))
                    items.add(DictionaryIndexAdapter.Item(i.toChar().toString(), ArrayList()))
                }
            }

            // A null result counts as empty, so every letter is discarded and both lists come out
            // empty.
            val allIndexes = DictionaryWordDbUtils.getInstance().loadAllIndexes() ?: emptyList()
            allIndexes.forEach {
                // This picks the bucket by character code: for example, a biaoti starting with 'z'
                // (122) goes to bucket 25. An empty biaoti or a first character outside a–z throws
                // here, and the error reaches the error consumer.
                items[it.biaoti[0].toInt() - 97].yinjies.add(it)
            }

            // Indexes are collected first and removed afterwards, so each one is a position in the
            // full 26-entry list. For example, discards [1, 3] remove index 1 and then index 2.
            val discardsPositions = ArrayList<Int>()
            items.forEachIndexed { index, item ->
                if (item.yinjies.isNullOrEmpty()) {
                    discardsPositions.add(index)
                }
            }
            // Each earlier removal shifts the remaining positions left by one
            discardsPositions.forEachIndexed { index, i ->
                headItems.removeAt(i - index)
                items.removeAt(i - index)
            }

            emitter.onNext(items)
            emitter.onComplete()
        }.applyUISchedulers().subscribe(
            Consumer {
                // Both adapters are filled in the same callback, so their contents change
                // together.
                headAdapter.replaceData(headItems)
                indexAdapter.replaceData(it)
                showContent()
            },
            Consumer {
                it.printStackTrace()
                showError()
            }
        )
        showContentLoading()
    }

    // A value of -1 means no header has been tapped yet.
    private var selectedHeadPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("字典按拼音查询目录页")
        setToolbarTitle("按拼音查")

        // Six letter headers fit in each row.
        headRv.layoutManager = GridLayoutManager(this, 6)
        headRv.adapter = headAdapter
        headAdapter.setOnItemClickListener { adapter, view, position ->
            val item = headAdapter.getItem(position) ?: return@setOnItemClickListener
            // Only the previously selected header is cleared, so at most one header is marked
            // selected.
            if (selectedHeadPosition != -1) {
                headAdapter.getItem(selectedHeadPosition)?.selected = false
            }
            item.selected = true
            selectedHeadPosition = position
            // A full refresh is used because two rows can change: the old selection and the new
            // one.
            headAdapter.notifyDataSetChanged()
            (indexRv.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
        }

        indexRv.layoutManager = LinearLayoutManager(this)
        indexRv.adapter = indexAdapter

        // Retrying runs the whole load again, and that load clears headItems first.
        setRetryClickListener(View.OnClickListener {
            loadIndexes()
        })

        loadIndexes()
    }

    override fun enableMultiStatus() = true

    override fun enableShadow(): Boolean = false

    override fun provideLayout() = R.layout.activity_dictionary_index
}

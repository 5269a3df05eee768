/*
 * Lists the characters for one syllable. start puts a DictionaryIndex into the "item" extra, and
 * onCreate reads it back. Only if it is present does onCreate add the syllable to the toolbar
 * title and list its pinyin entries through DictionaryPinyinIndexAdapter. A tap on a character
 * loads the word by id and opens the detail page only when the word exists and
 * DictionarySearchHelper allows searching.
 */
package com.belvatia.activity.ui.dictionary.index

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.belvatia.activity.R
import com.belvatia.activity.data.db.DictionaryWordDbUtils
import com.belvatia.activity.data.model.DictionaryIndex
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.dictionary.DictionarySearchHelper
import com.belvatia.activity.ui.dictionary.detail.NewDictionaryDetailActivity
import kotlinx.android.synthetic.main.activity_dictionary_pinyin_index.*

class DictionaryPinyinIndexActivity : BaseActivity() {

    private var item: DictionaryIndex? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("字典按拼音查询列表页")
        setToolbarTitle("按拼音查")

        // The key must match the one used in start. If the extra is missing, item stays null and
        // the list is never given an adapter.
        item = intent.getParcelableExtra("item")

        item?.let {
            setToolbarTitle("按拼音查 ${it.yinjie}")

            indexRv.layoutManager = LinearLayoutManager(this)
            val adapter = DictionaryPinyinIndexAdapter(
                it.pinyin,
                object : DictionaryPinyinIndexAdapter.OnZiClickListener {
                    override fun onZiClick(id: Long) {
                        // The word is read synchronously inside the click callback, and a null
                        // result means the tap does nothing.
                        val word = DictionaryWordDbUtils.getInstance().loadWord(id)
                        word?.let {
                            if (DictionarySearchHelper.getInstance().canSearch(this@DictionaryPinyinIndexActivity)) {
                                NewDictionaryDetailActivity.start(this@DictionaryPinyinIndexActivity, word)
                            }
                        }
                    }
                }
            )
            indexRv.adapter = adapter
        }
    }


    companion object {
        fun start(context: Context?, item: DictionaryIndex) {
            // A null context makes this call do nothing.
            context ?: return
            val intent = Intent(context, DictionaryPinyinIndexActivity::class.java)
            intent.putExtra("item", item)
            context.startActivity(intent)
        }
    }

    override fun provideLayout() = R.layout.activity_dictionary_pinyin_index
}

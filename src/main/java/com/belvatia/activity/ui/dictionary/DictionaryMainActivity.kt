package com.belvatia.activity.ui.dictionary

import android.content.Intent
import android.os.Bundle
import com.belvatia.activity.R
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.dictionary.index.DictionaryIndexActivity
import com.belvatia.activity.ui.dictionary.search.DictionarySearchActivity
import kotlinx.android.synthetic.main.activity_dictionary_main.*

/**
 * 字典首页：查字（键盘或手写）与拼音索引的入口。
 */
class DictionaryMainActivity : BaseActivity() {

    override fun provideLayout() = R.layout.activity_dictionary_main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.start_dictionary_title))
        dictionary_search.setOnClickListener {
            DictionarySearchActivity.startWithHandWriteMode(this, false)
        }
        dictionary_hand_write.setOnClickListener {
            DictionarySearchActivity.startWithHandWriteMode(this, true)
        }
        dictionary_pinyin.setOnClickListener {
            startActivity(Intent(this, DictionaryIndexActivity::class.java))
        }
    }
}

/*
 * Shows the dictionary's home screen with three entries: keyboard search, handwriting search and
 * the pinyin index. On create it also asks the server about the dictionary version kept in
 * MmkvPreferences. When the reply passes the filter, it downloads the zip package, stores the
 * index and words in the database and only then saves the new version. Because the version is
 * written last, a failed download or parse keeps the old version, and the check runs again on the
 * next visit.
 */
package com.belvatia.activity.ui.dictionary

import android.content.Intent
import android.os.Bundle
import com.belvatia.activity.R
import com.belvatia.activity.api.RetrofitManager
import com.belvatia.activity.applyUISchedulers
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.db.DictionaryWordDbUtils
import com.belvatia.activity.data.model.DictionaryIndex
import com.belvatia.activity.data.model.DictionaryWord
import com.belvatia.activity.filterResponse
import com.belvatia.activity.http.ApiService
import com.belvatia.activity.http.XXBRetrofit
import com.belvatia.activity.network.api.DictionaryApi
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.dictionary.index.DictionaryIndexActivity
import com.belvatia.activity.ui.dictionary.search.DictionarySearchActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_dictionary_main.*
import okhttp3.ResponseBody
import java.io.IOException
import java.util.zip.ZipInputStream

/**
 * 字典首页：查字（键盘或手写）与拼音索引的入口。The offline dictionary (index and words tables)
 * is fetched here when the server offers a newer one or the tables are still empty.
 */
class DictionaryMainActivity : BaseActivity() {

    override fun provideLayout() = R.layout.activity_dictionary_main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.start_dictionary_title))
        // Both search entries open the same search screen; the boolean picks handwriting mode.
        dictionary_search.setOnClickListener {
            DictionarySearchActivity.startWithHandWriteMode(this, false)
        }
        dictionary_hand_write.setOnClickListener {
            DictionarySearchActivity.startWithHandWriteMode(this, true)
        }
        dictionary_pinyin.setOnClickListener {
            startActivity(Intent(this, DictionaryIndexActivity::class.java))
        }
        addDisposable(RetrofitManager.getInstance().createRxService(DictionaryApi::class.java)
            .checkDictionaryResource(MmkvPreferences.dictionaryVersion)
            .filterResponse()
            .filter { it.data.needUpgrade || !DictionaryWordDbUtils.getInstance().hasInconsistentData() }
            .flatMap { bean ->
                XXBRetrofit.getInstance().create(ApiService::class.java)!!.downloadFile(bean.data.zipUrl)
                    .map { storeDictionary(it); bean.data.version }
            }
            .applyUISchedulers()
            .subscribe({ MmkvPreferences.dictionaryVersion = it }, { it.printStackTrace() }))
    }

    /**
     * The dictionary package is a zip of index.json (the [DictionaryIndex] list) and words.json
     * (the [DictionaryWord] list); both replace the tables' rows.
     */
    private fun storeDictionary(body: ResponseBody) {
        val json = HashMap<String, String>()
        // Every entry is read whole into a name-to-text map, decoded as UTF-8; an entry repeated
        // under the same name keeps its last contents.
        ZipInputStream(body.byteStream()).use { zip ->
            generateSequence { zip.nextEntry }.forEach { json[it.name] = zip.readBytes().toString(Charsets.UTF_8) }
        }
        val gson = Gson()
        // A package lacking either file throws, which ends in the subscriber's error handler
        // without touching the tables.
        val indexes: List<DictionaryIndex> = gson.fromJson(json["index.json"] ?: throw IOException("no index.json"),
            object : TypeToken<List<DictionaryIndex>>() {}.type)
        val words: List<DictionaryWord> = gson.fromJson(json["words.json"] ?: throw IOException("no words.json"),
            object : TypeToken<List<DictionaryWord>>() {}.type)
        // Both lists are parsed before either table is replaced, so a bad words.json leaves the
        // stored index as it was.
        DictionaryWordDbUtils.getInstance().replaceIndexes(indexes)
        DictionaryWordDbUtils.getInstance().replaceWords(words)
    }
}

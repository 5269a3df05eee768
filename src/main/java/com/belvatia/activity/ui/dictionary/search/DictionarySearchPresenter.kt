/*
 * Runs dictionary lookups for a typed query and hands the found words to the view, showing any
 * error message as a toast. A query whose first letter is a lowercase ASCII letter is matched as
 * pinyin through the initializer's index and then loaded by id. Any other query is looked up one
 * character at a time. start fills the view with a word passed in the launching intent.
 */
package com.belvatia.activity.ui.dictionary.search

import android.content.Context
import com.belvatia.activity.applyUISchedulers
import com.belvatia.activity.data.db.DictionaryWordDbUtils
import com.belvatia.activity.data.model.DictionaryWord
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.ui.dictionary.initializer.DictionaryInitializer
import io.reactivex.Observable

class DictionarySearchPresenter(context: Context?, private val view: DictionarySearchView) : DictionarySearchPresenterContract {


    /**
     * Characters already looked up in the current character search; it is cleared at the start of
     * every search, so each distinct character is queried once per query (three identical
     * characters make one database lookup).
     */
    private val searchedChars = mutableListOf<Char>()

    override fun search(word: String) {
        // An empty query does nothing: no event is logged and the view's results stay as they
        // were.
        if(word.isEmpty()) {
            return
        }
        searchedChars.clear()
        Observable.create<List<DictionaryWord>> {
            val firstChar = word[0]
            // A lowercase first letter means a pinyin search, anything else a search by characters
            val result = if(firstChar <= 'z' && firstChar >= 'a'){
                CommonRepository.instance.logEvent("H_E_dictionarySearchPinyin")
                // A pinyin with no index match yields an empty id list rather than null.
                val ids = DictionaryInitializer.instance.findIndexesByPinyin(word)?.map { zi -> zi.id } ?: emptyList()
                DictionaryWordDbUtils.getInstance().loadWordsByIds(ids)
            }else{
                if(word.length > 10) {
                    it.onError(DictionarySearchException("最多支持搜索十个汉字"))
                }
                CommonRepository.instance.logEvent("H_E_dictionarySearchCharacters")
                val words = mutableListOf<DictionaryWord>()
                word.forEach { char ->
                    if(!searchedChars.contains(char)){
                        DictionaryWordDbUtils.getInstance().findWords(char.toString())?.let { list -> words.addAll(list) }
                        searchedChars.add(char)
                    }
                }
                words
            }
            // A null load result reaches the view as an empty list.
            it.onNext(result ?: emptyList())
            it.onComplete()
        }
                .applyUISchedulers()
                .subscribe(view::showResults) { e -> view.toast(e.message) }
    }

    /**
     * Assumes the view is a DictionarySearchActivity; a non-empty "word" extra is shown, and an
     * absent or empty one is ignored.
     */
    override fun start() {
        (view as DictionarySearchActivity).intent.getStringExtra("word")?.let { if(it.isNotEmpty()) view.showWord(it) }
    }

    /**
     * Carries the message that the error toast shows.
     */
    class DictionarySearchException(msg: String) : Throwable(msg)
}

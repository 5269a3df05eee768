package com.belvatia.activity.ui.dictionary.detail.single

import android.content.Context
import com.belvatia.activity.data.model.DictionaryWordData
import com.belvatia.activity.data.source.DataSource
import com.belvatia.activity.data.source.Repository
import com.belvatia.activity.ui.dictionary.detail.DictionaryDetailContract
import io.reactivex.disposables.Disposable

/**
 * The single-activity dictionary page's presenter: looks a word up on the server through the k1
 * Repository and hands the entry to the page, or an empty tip when there is none.
 */
class DictionaryDetailPresenter(private val context: Context?, private val view: DictionaryDetailContract.View) :
    DictionaryDetailContract.Presenter, DataSource.DictionaryWordCallback {

    private var request: Disposable? = null

    override fun start() {
    }

    override fun requestWord(word: String) {
        request?.dispose()
        view.showContentLoading()
        request = Repository.instance.searchDictionaryWord(word, this)
    }

    override fun onWordLoaded(word: DictionaryWordData?) {
        if (word == null) {
            view.setEmptyTip("没有查到这个字")
            view.showEmpty()
            return
        }
        view.showContent()
        view.onWordLoaded(word)
    }

    override fun onWordFail() = view.showError()

    override fun stop() {
        request?.dispose()
    }
}

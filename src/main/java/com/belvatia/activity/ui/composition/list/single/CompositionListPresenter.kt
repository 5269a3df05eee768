package com.belvatia.activity.ui.composition.list.single

import android.content.Context
import androidx.fragment.app.Fragment
import com.belvatia.activity.AppLike
import com.belvatia.activity.data.model.CompositionListData
import com.belvatia.activity.data.source.DataSource
import com.belvatia.activity.data.source.Repository
import com.belvatia.activity.ui.composition.list.CompositionListContract
import com.belvatia.activity.utils.GradeUtils

/**
 * The single-activity composition list's presenter: the compositions of the category that a fixed
 * word of the page's title names, or, without a title, those of the user's grade that match a
 * searched key; a page at a time through the k1 Repository.
 */
class CompositionListPresenter(private val context: Context?, private val view: CompositionListContract.View) :
    CompositionListContract.Presenter, DataSource.CompositionsLoadCallback {

    private var type: String? = null
    private var key: String? = null
    private var page = 1
    private var loadMore = false

    override fun start() {
        val title = (view as? Fragment)?.arguments?.getString("title")
        if (title.isNullOrEmpty()) {
            view.setupSearchBar()
            return
        }
        view.setTitle(title)
        type = when {
            title.contains("好词") -> "好词"
            title.contains("成语") -> "成语"
            title.contains("名人") -> "名人"
            else -> "哲理"
        }
    }

    override fun requestCompositions(loadMore: Boolean) {
        val type = type
        val key = key
        // In search mode nothing is asked for until a key is searched.
        if (type == null && key == null) return
        this.loadMore = loadMore
        if (!loadMore) {
            page = 1
            view.showContentLoading()
        }
        val app = AppLike.instance
        val grade = GradeUtils.getGradeName(if (app.isGuest) app.selectedStage else app.grade) ?: ""
        val request = if (type != null) Repository.instance.getCompositions(type, page, this)
        else Repository.instance.searchCompositions(grade, key!!, page, this)
        request?.let { view.addDisposable(it) }
    }

    override fun search(key: String) {
        if (key.isEmpty()) {
            view.toast("搜索关键词为空")
            return
        }
        this.key = key
        requestCompositions(false)
    }

    override fun onCompositionsLoaded(compositions: CompositionListData) {
        if (!loadMore && compositions.ItemList.isNullOrEmpty()) {
            view.showEmpty()
            return
        }
        page++
        view.showContent()
        view.onCompositionsLoaded(loadMore, compositions.ItemList)
        view.loadMoreComplete()
    }

    override fun onCompositionsFail() {
        if (loadMore) view.loadMoreComplete() else view.showError()
    }
}

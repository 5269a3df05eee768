/*
 * Loads pages of compositions for a list screen and moves the view through loading, empty, content
 * and error states. start reads the launching intent and picks one of two modes: a search-bar
 * mode, or a preset keyword. search feeds typed keywords in. loadCompositions chooses one of three
 * repository calls by type. It shares page and isFirstLoad with its success callback, which
 * advances page after each delivered result.
 */
package com.belvatia.activity.ui.composition.list

import android.content.Context
import com.belvatia.activity.AppLike
import com.belvatia.activity.data.model.CompositionListData
import com.belvatia.activity.http.exception.ApiException
import com.belvatia.activity.http.repository.CompositionRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.toast
import com.belvatia.activity.utils.GradeUtils
import com.belvatia.activity.utils.NetworkUtils

class CompositionListPresenter2(private val context: Context?, view: CompositionListView) :
    CompositionListPresenter {
    private val view = view
    private var title: String? = null
    private var keyword: String? = null
    private val typeWord: Int = 1
    private val typeIdiom: Int = 2 //成语 名人 哲理
    private val typeSearch: Int = 3
    /**
     * Stays true until a successful response is shown, and an empty ItemList switches the view to
     * its empty state only while it is true.
     */
    private var isFirstLoad: Boolean = true
    private var page = 1

    override var type: Int = typeIdiom
        private set


    override fun loadCompositions(loadMore: Boolean) {
        // Nothing loads until start or search has set a keyword, so in search-bar mode the list
        // stays idle until the first search.
        if (keyword == null) return

        fun onSuccess(compositions: CompositionListData) {
            if (isFirstLoad && compositions.ItemList.isNullOrEmpty()) {
                view.showEmpty()
            } else {
                isFirstLoad = false
                // page moves on only here, so a failed load-more asks for the same page again next
                // time; an empty later page still advances it.
                page++
                view.showContent()
                view.showCompositions(loadMore, compositions)
                view.loadMoreComplete()
            }

        }

        fun onError(e: ApiException) {
            // A missing network takes precedence; otherwise a fresh load shows the error view,
            // while a failed load-more only ends the loading footer.
            if (context != null && !NetworkUtils.isNetworkAvailable(context)) view.showNetworkUnavailable()
            else if (!loadMore) view.showError() else view.loadMoreComplete()
        }
        if (!loadMore) isFirstLoad = true
        if (!loadMore) view.showContentLoading()
        // Each branch restarts from page 1 for a fresh load and casts the view to
        // CompositionListActivity for the repository call.
        if (type == typeIdiom) {
            if (!loadMore) {
                page = 1
            }
            CompositionRepository.instance
                .getCompositionByMaterial(
                    view as CompositionListActivity,
                    keyword!!, page, ::onSuccess, ::onError
                )
        } else if (type == typeWord) {
            if (!loadMore) {
                page = 1
            }
            CompositionRepository.instance
                .getCompositions(
                    view as CompositionListActivity,
                    keyword!!, page, ::onSuccess, ::onError
                )
        } else if (type == typeSearch) {
            if (!loadMore) {
                page = 1
            }
            CompositionRepository.instance
                .searchCompositions(
                    view as CompositionListActivity, keyword!!, page,
                    ::onSuccess, ::onError
                )
        }

    }

    override fun start() {
        val app = AppLike.instance
        if (app.isGuest) {
            GradeUtils.getGradeName(app.selectedStage)
        } else {
            GradeUtils.getGradeName(app.grade)
        }
        val activity = view as? CompositionListActivity ?: return
        val titleString = activity.intent.getStringExtra("title")
        title = titleString
        // With no title the screen starts in search mode: type becomes typeWord and no request is
        // made until search supplies a keyword.
        if (titleString.isNullOrEmpty()) {
            page = 0
            this.type = typeWord
            view.setupSearchBar()
            view.showContent()
        } else {
            page = 1
            this.type = typeIdiom
            view.setToolbarTitle(title!!)
            // The first match wins, so a title containing 成语 but not 好词 gives 成语, and a title
            // matching none of them gives 哲理.
            keyword = when {
                title?.contains("好词") == true -> "好词"
                title?.contains("成语") == true -> "成语"
                title?.contains("名人") == true -> "名人"
                else -> "哲理"
            }
            // Intent extras can override both choices: real_key replaces the keyword, and a
            // non-zero type extra replaces typeIdiom.
            if (activity.intent.getStringExtra("real_key") != null) {
                keyword = activity.intent.getStringExtra("real_key")
            }
            if (activity.intent.getIntExtra("type", 0) != 0) {
                this.type = activity.intent.getIntExtra("type", 0)
            }
            loadCompositions(false)
        }
    }

    override fun search(key: String) {
        if (key.isEmpty()) {
            if (context != null) {
                context.toast("搜索关键词为空")
            }
            return
        }
        // Only typeWord takes the new key; typeSearch reloads with the keyword it already has, and
        // typeIdiom ignores the search.
        if (type == typeWord) {
            keyword = key
            loadCompositions(false)
        }
        if (type == typeSearch) {
            loadCompositions(false)
        }
    }

}

/*
 * Wraps the SpeakingApi calls for catalogs and question lists. Catalog lookups return the raw
 * Observable with no scheduler or subscription, so the caller decides threading and subscribes
 * itself. Question fetches subscribe through observeOnUI tied to a lifecycle owner, turn a null
 * question list into an empty one before calling success, and send any failure to handleError.
 */
package com.belvatia.activity.http.repository

import androidx.lifecycle.LifecycleOwner
import com.belvatia.activity.data.model.HomeBookCatalogBean
import com.belvatia.activity.data.model.SpeakingQuestionBean
import com.belvatia.activity.data.model.SpeakingQuestionData
import com.belvatia.activity.http.exception.ApiException
import com.belvatia.activity.network.api.SpeakingApi
import com.belvatia.activity.observeOnUI
import io.reactivex.Observable
import io.reactivex.functions.Consumer

class SpeakingRepository: BaseRepository<SpeakingApi>() {

    companion object {

        val instance: SpeakingRepository by lazy { SpeakingRepository() }
    }

    fun fetchCatalogByGrade(grade: Int): Observable<HomeBookCatalogBean> {
        // Fills only the grade slot; the two leading fixed arguments are shared with
        // fetchCatalogByUnit, and every other slot is null.
        return api.getSpeakingCatalog(3, 5, grade, null, null, null)
    }

    fun fetchCatalogByUnit(unit: Int): Observable<HomeBookCatalogBean> {
        // Same request as fetchCatalogByGrade, but with the unit in the fourth slot and grade left
        // null.
        return api.getSpeakingCatalog(3, 5, null, unit, null, null)
    }

    fun fetchSpeakingQuestion(lifecycleOwner: LifecycleOwner, id: Int, success: (List<SpeakingQuestionData>) -> Unit, error: (ApiException) -> Unit) {
        api.getSpeakingQuestion(id)
            .observeOnUI(lifecycleOwner)
            .subscribe(SpeakingQuestionConsumer(success), Consumer<Throwable> { handleError(error, it) })
    }

    /**
     * Looks up questions by content id instead of question id, but both methods deliver the same
     * list type.
     */
    fun fetchSpeakingQuestionsByContent(lifecycleOwner: LifecycleOwner, contentId: Int, success: ((List<SpeakingQuestionData>) -> Unit), error: (ApiException) -> Unit) {
        api.getSpeakingQuestionsByContent(contentId)
            .observeOnUI(lifecycleOwner)
            .subscribe(ContentQuestionConsumer(success), Consumer<Throwable> { handleError(error, it) })
    }

    private class SpeakingQuestionConsumer(private val success: (List<SpeakingQuestionData>) -> Unit): Consumer<SpeakingQuestionBean> {

        override fun accept(bean: SpeakingQuestionBean) {
            success(bean.data ?: emptyList())
        }
    }


    /**
     * Behaves exactly like SpeakingQuestionConsumer: null data becomes an empty list.
     */
    private class ContentQuestionConsumer(private val success: (List<SpeakingQuestionData>) -> Unit): Consumer<SpeakingQuestionBean> {
        override fun accept(t: SpeakingQuestionBean) {
            success(t.data ?: emptyList())
        }
    }
}

/*
 * Singleton front for DictationApi that serves dictation catalogs and word lists in three styles.
 * loadByGrade and loadByBook hand back the catalog Observable unsubscribed. The suspend functions
 * wrap a call in request and return a Resource. The callback methods subscribe at once through
 * observeOnUI, tied to a LifecycleOwner, and pass failures to handleError with the caller's error
 * callback. The generic loadDictationQuestions layers a transform over the plain one, so both
 * share one subscription.
 */
package com.belvatia.activity.http.repository

import androidx.lifecycle.LifecycleOwner
import com.belvatia.activity.data.model.DictationListBean
import com.belvatia.activity.data.model.HomeBookCatalogBean
import com.belvatia.activity.data.model.HomeDictationSecondBean
import com.belvatia.activity.data.model.Resource
import com.belvatia.activity.data.model.SubjectDictationBean
import com.belvatia.activity.http.exception.ApiException
import com.belvatia.activity.network.api.DictationApi
import com.belvatia.activity.observeOnUI
import io.reactivex.Observable

class DictationRepository : BaseRepository<DictationApi>() {

    companion object {

        /**
         * Built on first access; Kotlin's default lazy is synchronized, so concurrent first calls
         * still share one repository.
         */
        val instance by lazy { DictationRepository() }

        /**
         * Java callers see this accessor on the companion as sharedInstance, and it returns the
         * same lazy instance.
         */
        @JvmName("sharedInstance")
        fun getInstance() = instance
    }

    /**
     * The two catalog loaders differ only in which filter slot is set: grade goes in the fourth
     * argument, and bookId in the third in loadByBook. The leading 1, 1 and the trailing nulls are
     * sent as they stand. No request runs until the caller subscribes.
     */
    fun loadByGrade(grade: Int): Observable<HomeBookCatalogBean> {
        return api.getSpecialPracticeCatalog(1, 1, null, grade, null, null)
    }

    fun loadByBook(bookId: Int): Observable<HomeBookCatalogBean> {
        return api.getSpecialPracticeCatalog(1, 1, bookId, null, null, null)
    }

    suspend fun getDictationList(questions: String): Resource<DictationListBean> = request {
        api.getQuestionDictation(questions)
    }

    /** A course content's dictation words (type: the content's page type). */
    suspend fun getCourseDictation(contentId: String, type: Int): Resource<DictationListBean> = request {
        api.getDictation(contentId, type)
    }

    /**
     * Subscribes immediately. Success gets the bean as delivered, and any Throwable goes to
     * handleError together with the error callback.
     */
    fun loadDictationQuestions(lifecycleOwner: LifecycleOwner, sectionId: Int, success: (HomeDictationSecondBean) -> Unit, error: (ApiException) -> Unit) {
        api.getSpecialPracticeDictation(sectionId).observeOnUI(lifecycleOwner)
                .subscribe({ success(it) }, { handleError(error, it) })
    }

    /**
     * transform turns the section's questions into what success gets, on the main thread.
     */
    fun <T> loadDictationQuestions(lifecycleOwner: LifecycleOwner, sectionId: Int, transform: (HomeDictationSecondBean) -> T, success: (T) -> Unit, error: (ApiException) -> Unit) {
        // Wraps success in a lambda that applies transform first, so the request and its error
        // routing stay in the plain overload.
        loadDictationQuestions(lifecycleOwner, sectionId, { success(transform(it)) }, error)
    }

    /**
     * transform reads the words on the main thread; success then gets what it returned.
     */
    fun getDictationListV2(lifecycleOwner: LifecycleOwner, contentId: Int, transform: (SubjectDictationBean.Data) -> String, success: (String) -> Unit, error: (ApiException) -> Unit) {
        // it.data is unwrapped before transform, and only the String that transform returns
        // reaches success.
        api.getDictationQuestions(contentId)
                .observeOnUI(lifecycleOwner)
                .subscribe({ success(transform(it.data)) }, { handleError(error, it) })
    }
}

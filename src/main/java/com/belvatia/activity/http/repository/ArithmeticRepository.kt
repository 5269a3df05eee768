/*
 * Loads oral arithmetic catalogs and questions from OralQuestionService. The catalog calls return
 * the Observable unsubscribed for the caller to schedule. The question calls subscribe through
 * observeOnUI on a LifecycleOwner and deliver either the response's data or an ApiException from
 * handleError.
 */
package com.belvatia.activity.http.repository

import androidx.lifecycle.LifecycleOwner
import com.belvatia.activity.data.model.HomeBookCatalogBean
import com.belvatia.activity.data.model.SubjectArithmeticBean
import com.belvatia.activity.http.exception.ApiException
import com.belvatia.activity.network.api.OralQuestionService
import com.belvatia.activity.observeOnUI
import io.reactivex.Observable

class ArithmeticRepository : BaseRepository<OralQuestionService>() {

    companion object {

        val instance by lazy { ArithmeticRepository() }

        @JvmName("sharedInstance")
        fun getInstance() = instance
    }

    fun bookCatalogByBookId(bookId: Int): Observable<HomeBookCatalogBean> {
        // The same catalog endpoint is asked by book id here and by catalog id below, with the
        // other filters null and the first two arguments fixed at 2 in both.
        return api.getSpecialPracticeOralQuestionCatalog(2, 2, bookId, null, null, null)
    }

    fun bookCatalogById(catalogId: Int): Observable<HomeBookCatalogBean> {
        return api.getSpecialPracticeOralQuestionCatalog(2, 2, null, catalogId, null, null)
    }

    fun requestBySectionId(lifecycleOwner: LifecycleOwner, sectionId: Int, success: (SubjectArithmeticBean.Data) -> Unit, error: (ApiException) -> Unit) {
        // success receives only the data part of the response.
        api.getSpecialPracticeOralQuestion(sectionId).observeOnUI(lifecycleOwner)
                .subscribe({ success(it.data) }, { handleError(error, it) })
    }

    fun requestById(lifecycleOwner: LifecycleOwner, contentId: Int, success: (SubjectArithmeticBean.Data) -> Unit, error: (ApiException) -> Unit) {
        // contentId goes to getOralQuestions, a different endpoint from requestBySectionId, though
        // both deliver SubjectArithmeticBean.Data.
        api.getOralQuestions(contentId).observeOnUI(lifecycleOwner)
                .subscribe({ success(it.data) }, { handleError(error, it) })
    }
}

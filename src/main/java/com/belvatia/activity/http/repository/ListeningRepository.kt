/*
 * Builds listening question lists for a section or a subject. The API result passes through the
 * matching mapper, then to the matching consumer, which calls the success lambda with the question
 * list. Any error goes through handleError to the error lambda. Catalog fetches return the API
 * call unsubscribed, so the caller must subscribe to it.
 */
package com.belvatia.activity.http.repository

import androidx.lifecycle.LifecycleOwner
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.http.exception.ApiException
import com.belvatia.activity.network.api.ListeningApi
import com.belvatia.activity.observeOnUI
import io.reactivex.functions.Consumer

class ListeningRepository : BaseRepository<ListeningApi>() {

    companion object {
        /**
         * Lazy singleton: it is created on first access and shared by every caller.
         */
        val instance by lazy {
            ListeningRepository()
        }
    }

    /**
     * The section id goes in the third argument and the subject id in the fourth; the other unused
     * arguments stay null.
     */
    fun fetchSectionCatalog(sectionId: Int) = api.getListeningCatalog(3, 4, sectionId, null, null, null)

    fun fetchSubjectCatalog(subjectId: Int) = api.getListeningCatalog(3, 4, null, subjectId, null, null)

    fun loadSectionQuestions(lifecycleOwner: LifecycleOwner, sectionId: Int, success: (List<NewQuestionListBean.Question>) -> Unit, error: (ApiException) -> Unit) {
        api.getListeningQuestion(sectionId)
                .map(SectionListeningMapper)
                .observeOnUI(lifecycleOwner)
                .subscribe(SectionListConsumer(success), Consumer {
                    handleError(error, it)
                })
    }

    fun loadSubjectQuestions(lifecycleOwner: LifecycleOwner, subjectId: Int, success: (List<NewQuestionListBean.Question>) -> Unit, error: (ApiException) -> Unit) {
        api.getListeningQuestionsByContent(subjectId)
                .map(SubjectListeningMapper)
                .observeOnUI(lifecycleOwner)
                .subscribe(SubjectListConsumer(success), Consumer {
                    handleError(error, it)
                })
    }
}

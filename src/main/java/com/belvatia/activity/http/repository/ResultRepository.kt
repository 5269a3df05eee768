/*
 * Wraps the question-log API for submitting results in two styles. The callback methods bind each
 * call to the given lifecycle owner through observeOnUI. They pass the response's data field to
 * the success callback and route any failure through handleError along with the caller's error
 * callback. The suspend methods wrap the API call in request and return its Resource, so callers
 * check the outcome themselves. Callers reach all of these through one lazily created instance.
 */
package com.belvatia.activity.http.repository

import androidx.lifecycle.LifecycleOwner
import com.belvatia.activity.data.model.ContentReportBean
import com.belvatia.activity.data.model.PostSectionQuestionLogBean
import com.belvatia.activity.data.model.PostSubjectQuestionLogBean
import com.belvatia.activity.data.model.Resource
import com.belvatia.activity.http.exception.ApiException
import com.belvatia.activity.network.api.QuestionLogApi
import com.belvatia.activity.observeOnUI

class ResultRepository: BaseRepository<QuestionLogApi>() {

    companion object {
        /**
         * Created on first access, so every caller shares the same repository and its api.
         */
        val instance by lazy { ResultRepository() }
    }

    fun postSubjectQuestionLog(lifecycleOwner: LifecycleOwner, id: Int, offset: Int,
                               json: String, success: (PostSubjectQuestionLogBean.Data) -> Unit,
                               error: (ApiException) -> Unit) {
        api.updateSubjectQuestionLog(id, offset, json).observeOnUI(lifecycleOwner)
                .subscribe({
                    success.invoke(it.data)
                }, {
                    handleError(error, it)
                })
    }

    fun postSectionQuestionLog(lifecycleOwner: LifecycleOwner, id: Int, offset: Int, type: Int?,
                               json: String, success: (PostSectionQuestionLogBean.Data) -> Unit,
                               error: (ApiException) -> Unit) {
        // The nullable type is passed on as given, so callers may leave it out.
        api.postSectionQuestionLog(id, offset, type, json).observeOnUI(lifecycleOwner)
                .subscribe({
                    success.invoke(it.data)
                }, {
                    handleError(error, it)
                })
    }

    fun postContentLog(lifecycleOwner: LifecycleOwner, id: Int, offset: Int, content: String,
                       success: () -> Unit, error: (ApiException) -> Unit) {
        // The offset is multiplied by 20 before sending, so an offset of 3 goes out as 60. The
        // response body is dropped and success is called with no value.
        api.postClassEvaluate(id, offset * 20, content).observeOnUI(lifecycleOwner)
                .subscribe({
                    success.invoke()
                }, {
                    handleError(error, it)
                })
    }
    suspend fun uploadSubSectionContentLogs(contentId: Int,
                                            score: Int, record: String): Resource<ContentReportBean> {
        return request { api.postQuestionRecord(contentId, score, record) }
    }

    //知识点自测提交
    suspend fun uploadKnowledgeSectionLog(kid: Int, resultJson: String) = request { api.saveKnowPointScore(kid, resultJson) }
}

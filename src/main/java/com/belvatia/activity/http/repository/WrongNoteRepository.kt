/*
 * Fetches and changes a user's wrong-question notes and collected questions by passing
 * WrongQuestionApi calls through the inherited request wrapper, which returns Resource results.
 * Most operations are suspend functions that run in the caller's coroutine. Collecting a question
 * instead launches its own coroutine from a LifecycleOwner and reports back through success and
 * error callbacks. One shared instance is exposed through the companion object.
 */
package com.belvatia.activity.http.repository

import androidx.lifecycle.LifecycleOwner
import com.belvatia.activity.AppLike
import com.belvatia.activity.data.event.QuestionCollectNotify
import com.belvatia.activity.data.model.BaseBean
import com.belvatia.activity.data.model.Resource
import com.belvatia.activity.data.model.WrongListBean
import com.belvatia.activity.data.model.WrongNoteBean
import com.belvatia.activity.http.exception.ApiException
import com.belvatia.activity.Main
import com.belvatia.activity.network.api.WrongQuestionApi
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class WrongNoteRepository : BaseRepository<WrongQuestionApi>() {

    companion object {
        /**
         * The synchronized lazy initializer ensures that concurrent first accesses create only one
         * repository.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            WrongNoteRepository()
        }
    }

    suspend fun getWrongNoteHomePage(type: Int): Resource<WrongNoteBean> {
        return request { api.getWrongQuestionIndex(type) }
    }

    suspend fun getQuestions(grade: Int?, page: Int, type: Int, category: Int, recordType: Int): Resource<WrongListBean> {
        return request { api.getWrongQuestionList(grade, page, type, category, recordType) }
    }

    suspend fun getCollectedQuestions(grade: Int?, page: Int, type: Int, recordType: Int): Resource<WrongListBean> {
        return request { api.getCollectQuestionList(grade, page, type, recordType) }
    }

    suspend fun correctWrong(qid: Int, type: Int): Resource<BaseBean> {
        return request { api.fixWrongQuestion(qid, type) }
    }

    fun collectQuestion(
        lifecycleOwner: LifecycleOwner,
        qid: Int,
        qType: Int,
        rType: Int,
        uniqueId: Long?,
        success: () -> Unit,
        error: (ApiException) -> Unit
    ) {
        // Guests never reach the network; error receives ApiException(10004) through handleError
        // instead.
        if (AppLike.instance.isGuest) {
            handleError(error, ApiException(10004))
        } else {
            lifecycleOwner.Main().launch {
                val result = request { api.addCollectQuestion(qid, qType, rType, uniqueId) }
                // The request wrapper marks a failure with a non-null exception, which is passed
                // straight to error.
                if (result.exception != null) {
                    error(result.exception!!)
                } else {
                    // Subscribers receive QuestionCollectNotify with qid and false before success
                    // runs; on failure nothing is posted.
                    EventBus.getDefault().post(QuestionCollectNotify(qid, false))

                    success()
                }
            }
        }
    }

    suspend fun removeCollectQuestion(qid: Int, qType: Int, isQustionCollect: Boolean): Resource<BaseBean> {
        return request { api.deleteCollectQuestion(qid, qType) }
    }
}

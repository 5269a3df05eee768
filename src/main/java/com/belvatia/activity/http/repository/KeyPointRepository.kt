/*
 * Wraps KnowledgeApi calls for key point screens. Each call runs a request in a coroutine launched
 * from the caller's lifecycle owner via Main(), and reports the result through success and error
 * callbacks. The question list is mapped and re-tagged before delivery, while main page data
 * passes through unchanged.
 */
package com.belvatia.activity.http.repository

import androidx.lifecycle.LifecycleOwner
import com.belvatia.activity.AppLike
import com.belvatia.activity.data.model.KnowledgeMainBean
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.http.exception.ApiException
import com.belvatia.activity.Main
import com.belvatia.activity.network.api.KnowledgeApi
import com.belvatia.activity.utils.QuestionMapper
import kotlinx.coroutines.launch

class KeyPointRepository : BaseRepository<KnowledgeApi>() {

    companion object {
        /**
         * Built once, on first access; Kotlin's default lazy mode synchronizes, so concurrent
         * first calls share one instance.
         */
        val instance: KeyPointRepository by lazy {
            KeyPointRepository()
        }
    }

    /**
     * Loads the questions of a key point and maps them to key point questions.
     */
    fun getKeyPointQuestions(
        lifecycleOwner: LifecycleOwner,
        id: Int,
        success: (List<NewQuestionListBean.Question>) -> Unit,
        error: (ApiException) -> Unit
    ) {
        lifecycleOwner.Main().launch {
            val resource = request { api.getQuestionByKnowledge(id) }
            if (resource.isSuccess()) {
                resource.value?.let { body ->
                    val list = mutableListOf<NewQuestionListBean.Question>()
                    // A null data list still reaches success, as an empty list.
                    body.data?.forEach {
                        val question = QuestionMapper.toQuestionBasic(it)
                        // The fixed codes overwrite whatever the mapper set, and items mapped to
                        // null are dropped; for example, three items with one null mapping give a
                        // list of two.
                        question?.questionType = 6
                        question?.recordType = 5
                        question?.let { question -> list.add(question) }
                    }
                    success(list)
                }
            }
            // This check is independent of isSuccess, so error runs whenever an exception is
            // present.
            resource.exception?.let { ex -> error(ex) }
            resource
        }
    }

    /**
     * Loads the key point main page for the current grade.
     */
    fun getKnowledgeMainPage(
        lifecycleOwner: LifecycleOwner,
        subject: Int,
        term: Int,
        success: (List<KnowledgeMainBean.Data>?) -> Unit,
        error: (ApiException) -> Unit
    ) {
        val grade: Int
        // Guests have no account grade, so the stage they selected is used instead.
        if (AppLike.instance.isGuest) {
            grade = AppLike.instance.selectedStage
        } else {
            grade = AppLike.instance.grade
        }
        lifecycleOwner.Main().launch {
            val result = request { api.getKnowPointIndex(grade, subject, term) }
            // An exception takes precedence; otherwise success may receive null data.
            if (result.exception != null) {
                error(result.exception!!)
            } else {
                success(result.value?.data)
            }
        }
    }
}

/*
 * Fetches English word data through EnglishWordApi and hands it to callers in three ways: suspend
 * functions wrap calls in request and return a Resource, the catalog functions return raw
 * Observables, and the observe functions subscribe on the UI thread tied to a lifecycle owner. For
 * review and recall words, a consumer maps each item with QuestionMapper, tags it, passes the list
 * to process, stores it in WordChoicePool, and then calls success. Failures go through handleError
 * to the error callback.
 */
package com.belvatia.activity.http.repository

import androidx.lifecycle.LifecycleOwner
import com.belvatia.activity.data.model.CourseWordBean
import com.belvatia.activity.data.model.HomeBookCatalogBean
import com.belvatia.activity.data.model.Resource
import com.belvatia.activity.data.model.WordClassBean
import com.belvatia.activity.data.model.WordStudyToolBean
import com.belvatia.activity.http.exception.ApiException
import com.belvatia.activity.network.api.EnglishWordApi
import com.belvatia.activity.observeOnUI
import com.belvatia.activity.ui.word.WordChoicePool
import com.belvatia.activity.utils.QuestionMapper
import io.reactivex.Observable
import io.reactivex.functions.Consumer

class WordRepository : BaseRepository<EnglishWordApi>() {

    companion object {

        /**
         * Created on first access; Kotlin's default lazy is synchronized, so every caller shares
         * one instance.
         */
        val instance by lazy { WordRepository() }
    }

    suspend fun getCourseWords(contentId: String, type: Int): Resource<CourseWordBean> {
        return request { api.getEnglishWord(contentId, type) }
    }

    suspend fun getWordsWithIds(ids: String): Resource<CourseWordBean> {
        return request { api.getQuestionEnglishWord(ids) }
    }

    suspend fun getWordStudyTools(contentId: String, type: Int): Resource<WordStudyToolBean> {
        return request { api.getEnglishWordWithTools(contentId, type) }
    }

    fun getCatalogByCourse(type: Int): Observable<HomeBookCatalogBean> {
        // The course variant puts type in the fourth argument and leaves the third null;
        // getCatalogByBook swaps these two.
        return api.getSpecialPracticeWordCatalog(3, 3, null, type, null, null)
    }

    fun getCatalogByBook(type: Int): Observable<HomeBookCatalogBean> {
        return api.getSpecialPracticeWordCatalog(3, 3, type, null, null, null)
    }

    /**
     *  观测类型为复习的单词问题，直接返回问题单词，无需执行挑选操作。
     *  @param lifecycleOwner    生命周期拥有者，这里指Activity或Fragment
     *  @param process  处理过程，将在网络请求成功后立刻返回所有需要处理的单词数据。
     *  @param success  网络请求成功返回数据，无异常数据。
     *  @param error    网络请求成功，返回数据有错误或网络请求错误等
     */
    fun observeReviewWords(lifecycleOwner: LifecycleOwner, type: Int, process: (List<CourseWordBean.Word>) -> Unit, success: (List<CourseWordBean.Word>) -> Unit, error: (ApiException) -> Unit) {
        // Results are observed on the UI thread via lifecycleOwner, so the callbacks below may
        // touch views.
        api.getSpecialPracticeWord(type).observeOnUI(lifecycleOwner)
            .subscribe(ReviewWordConsumer(process, success)) { handleError(error, it) }
    }

    /**
     *  观测类型为记忆的单词问题，直接返回问题单词，无需执行挑选操作。
     *  @param lifecycleOwner    生命周期拥有者，这里指Activity或Fragment
     *  @param process  处理过程，将在网络请求成功后立刻返回所有需要处理的单词数据。
     *  @param success  网络请求成功返回数据，无异常数据。
     *  @param error    网络请求成功，返回数据有错误或网络请求错误等
     */
    fun observeRecallWords(lifecycleOwner: LifecycleOwner, type: Int, process: (List<CourseWordBean.Word>) -> Unit, success: (List<CourseWordBean.Word>) -> Unit, error: (ApiException) -> Unit) {
        api.getEnglishWordQuestions(type).observeOnUI(lifecycleOwner)
            .subscribe(RecallWordConsumer(process, success)) { handleError(error, it) }
    }

    /**
     * Tags every mapped word with questionType 3 and recordType 3. RecallWordConsumer differs only
     * in its recordType.
     */
    private class ReviewWordConsumer(private val process: (List<CourseWordBean.Word>) -> Unit, private val success: (List<CourseWordBean.Word>) -> Unit) : Consumer<WordClassBean> {

        override fun accept(bean: WordClassBean) {
            val list = mutableListOf<CourseWordBean.Word>()
            // If data is null, the list stays empty, and process, the pool and success all still
            // receive that empty list.
            bean.data?.forEach {
                list += QuestionMapper.toWord(it).also { w ->
                    w.questionType = 3
                    w.recordType = 3
                }
            }
            // One list object is passed to process, the pool and success in that order, so changes
            // made in process reach the other two.
            process(list)
            WordChoicePool.obtain().setWords(list)
            success(list)
        }
    }

    private class RecallWordConsumer(private val process: (List<CourseWordBean.Word>) -> Unit, private val success: (List<CourseWordBean.Word>) -> Unit) : Consumer<WordClassBean> {

        override fun accept(bean: WordClassBean) {
            val list = mutableListOf<CourseWordBean.Word>()
            bean.data?.forEach {
                list += QuestionMapper.toWord(it).also { w ->
                    w.questionType = 3
                    // recordType 2 marks recall words; review words use 3.
                    w.recordType = 2
                }
            }
            process(list)
            WordChoicePool.obtain().setWords(list)
            success(list)
        }
    }
}

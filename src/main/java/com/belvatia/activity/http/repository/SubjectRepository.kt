/*
 * Serves course-book data from CourseBookService: catalogs, class contents, exam results, question
 * lists and video tasks. Calls that take a LifecycleOwner subscribe through observeOnUI and send
 * failures to handleError with the caller's error callback. The suspend calls wrap the service in
 * request and return a Resource. Both catalog loaders funnel into loadCourseCate and differ only
 * in their filter arguments, and getExamStatus reuses fetchExamResult. loadContents is the one
 * place that reshapes data, grouping video contents into a single row.
 */
package com.belvatia.activity.http.repository

import androidx.lifecycle.LifecycleOwner
import com.belvatia.activity.data.model.BaseBean
import com.belvatia.activity.data.model.CourseStructureBean
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.data.model.Resource
import com.belvatia.activity.data.model.SubjectCateBean
import com.belvatia.activity.data.model.SubjectClassContentBean
import com.belvatia.activity.data.model.SubjectClassContentWrapper
import com.belvatia.activity.data.model.SubjectClassWrapper
import com.belvatia.activity.data.model.SubjectExamResultBean
import com.belvatia.activity.data.model.SubjectGuideBean
import com.belvatia.activity.data.model.TodayChallengeBean
import com.belvatia.activity.filterResponse
import com.belvatia.activity.http.exception.ApiException
import com.belvatia.activity.network.api.CourseBookService
import com.belvatia.activity.observeOnUI
import io.reactivex.Observable
import io.reactivex.functions.Consumer

class SubjectRepository : BaseRepository<CourseBookService>() {

    companion object {

        val instance by lazy { SubjectRepository() }

        @JvmName("sharedInstance")
        fun getInstance() = instance

        /**
         * Contents of type 8 are videos.
         */
        private const val TYPE_VIDEO = 8
    }

    fun loadCourseCateByBook(lifecycleOwner: LifecycleOwner, subject: Int, bookId: Int,
                             transform: (SubjectCateBean.Data) -> List<SubjectClassWrapper>,
                             success: (List<SubjectClassWrapper>) -> Unit, error: (ApiException) -> Unit) {
        // Filters by book: bookId goes in the third slot, and edition, grade and term are left
        // null.
        loadCourseCate(lifecycleOwner, api.getCourseBookCatalog(null, subject, bookId, null, null), transform, success, error)
    }

    fun loadCourseCateByVolume(lifecycleOwner: LifecycleOwner, subject: Int, grade: Int, term: Int?, edition: Int?,
                               transform: (SubjectCateBean.Data) -> List<SubjectClassWrapper>,
                               success: (List<SubjectClassWrapper>) -> Unit, error: (ApiException) -> Unit) {
        // Filters by volume: edition, grade and term are set and bookId is null. term and edition
        // may themselves be null.
        loadCourseCate(lifecycleOwner, api.getCourseBookCatalog(edition, subject, null, grade, term), transform, success, error)
    }

    private fun loadCourseCate(lifecycleOwner: LifecycleOwner, catalog: Observable<SubjectCateBean>,
                               transform: (SubjectCateBean.Data) -> List<SubjectClassWrapper>,
                               success: (List<SubjectClassWrapper>) -> Unit, error: (ApiException) -> Unit) {
        // transform runs inside the subscriber on it.data, and only its list reaches success.
        catalog.observeOnUI(lifecycleOwner)
                .subscribe({ success(transform(it.data)) }, { handleError(error, it) })
    }

    /**
     * Each content is one row, except the videos, which share one row where the first of them
     * stands. next is true when nothing came back.
     */
    fun loadContents(lifecycleOwner: LifecycleOwner, classId: Int, success: (List<SubjectClassContentWrapper>, Boolean) -> Unit, error: (ApiException) -> Unit) {
        api.getCourseBookContents(classId).observeOnUI(lifecycleOwner).subscribe({ bean: SubjectClassContentBean ->
            val contents = bean.data ?: emptyList()
            // The videos are collected first so the single video row holds all of them, in the
            // server's order.
            val videos = contents.filter { it.type == TYPE_VIDEO }
            val wrappers = ArrayList<SubjectClassContentWrapper>()
            for (content in contents) {
                if (content.type != TYPE_VIDEO) {
                    wrappers.add(SubjectClassContentWrapper(content = content))
                } else if (content === videos[0]) {
                    wrappers.add(SubjectClassContentWrapper(videos = videos))
                }
            }
            // next is true only for an empty list; a list of nothing but videos still gives false.
            success(wrappers, contents.isEmpty())
        }, { handleError(error, it) })
    }

    /**
     * The Resource carries either the useVideoTimes answer or the exception that request caught.
     */
    suspend fun fetchVideo(subject: Int, videoId: Int): Resource<BaseBean> = request {
        api.useVideoTimes(subject, videoId)
    }

    fun fetchExamResult(lifecycleOwner: LifecycleOwner, contentId: Int, success: (SubjectExamResultBean.Data) -> Unit, error: (ApiException) -> Unit) {
        api.getCourseBookExamResult(contentId).observeOnUI(lifecycleOwner)
                .subscribe({ success(it.data) }, { handleError(error, it) })
    }

    fun getExamStatus(lifecycleOwner: LifecycleOwner, contentId: Int, success: (SubjectExamResultBean.Data) -> Unit, error: (ApiException) -> Unit) {
        // Makes the same request with the same callbacks as fetchExamResult.
        fetchExamResult(lifecycleOwner, contentId, success, error)
    }

    /**
     * onLoaded runs off the main thread, ahead of success.
     */
    fun getLatestQuestionListNew(lifecycleOwner: LifecycleOwner, contentId: Int, onLoaded: Consumer<NewQuestionListBean>,
                                 success: (NewQuestionListBean) -> Unit, error: (ApiException) -> Unit) {
        // doOnNext sits ahead of observeOnUI, so an exception thrown by onLoaded ends the stream,
        // and error is called instead of success.
        api.getLatestQuestionList(contentId).filterResponse().doOnNext(onLoaded)
                .observeOnUI(lifecycleOwner)
                .subscribe({ success(it) }, { handleError(error, it) })
    }

    fun getSubjectQuestions(lifecycleOwner: LifecycleOwner, contentId: Int, mode: Int, success: (List<NewQuestionListBean.Question>?) -> Unit, error: (ApiException) -> Unit) {
        // it.data.list may be null and is passed to success unchanged.
        api.getSubjectQuestions(contentId, mode).observeOnUI(lifecycleOwner)
                .subscribe({ success(it.data.list) }, { handleError(error, it) })
    }

    /**
     * Calls finishVideoTask and returns its answer as a SubjectGuideBean Resource.
     */
    suspend fun getSubjectGuide(subject: Int): Resource<SubjectGuideBean> = request {
        api.finishVideoTask(subject)
    }

    suspend fun getTodayChallenge(): Resource<TodayChallengeBean> = request {
        api.getTodayVideoTask()
    }

    /**
     * Calls getCourseBookType for the subject and returns the answer as a CourseStructureBean
     * Resource.
     */
    suspend fun getCourseStructure(subject: Int): Resource<CourseStructureBean> = request {
        api.getCourseBookType(subject)
    }
}

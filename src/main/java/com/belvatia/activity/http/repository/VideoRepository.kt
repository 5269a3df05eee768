/*
 * Provides a lazily created shared repository that fetches video content through VideoApi in two
 * styles. The suspend functions wrap each API call in request and return a Resource, so callers
 * read success or failure from one value. The callback functions subscribe to RxJava streams
 * through observeOnUI with a LifecycleOwner and report results through success and error lambdas.
 * Failures in the callback style go through handleError.
 */
package com.belvatia.activity.http.repository

import androidx.lifecycle.LifecycleOwner

import com.belvatia.activity.AppLike
import com.belvatia.activity.observeOnUI
import com.belvatia.activity.data.model.CourseLiveBean
import com.belvatia.activity.data.model.CourseVideoBean
import com.belvatia.activity.data.model.NewUserVideoBean
import com.belvatia.activity.data.model.Resource
import com.belvatia.activity.data.model.SimpleVideoBean
import com.belvatia.activity.data.model.StudentVideoData
import com.belvatia.activity.data.model.VideoData
import com.belvatia.activity.network.api.VideoApi
import com.belvatia.activity.http.exception.ApiException

class VideoRepository : BaseRepository<VideoApi>() {

    companion object {
        val instance by lazy { VideoRepository() }
    }

    suspend fun getCourseLive(liveId: String): Resource<CourseLiveBean> = request { api.getLiveLesson(liveId) }

    suspend fun getCourseVideo(videoId: String): Resource<CourseVideoBean> = request { api.getQuestionVideoV1(videoId) }

    suspend fun getSimpleVideo(videoId: Int): Resource<SimpleVideoBean> = request { api.getSimpleVideo(videoId) }

    suspend fun searchVideoById(videoId: String): Resource<CourseVideoBean> = request { api.getTeacherQuestionVideo(videoId) }

    fun loadVideoData(lifecycleOwner: LifecycleOwner, videoId: String, success: (VideoData) -> Unit, error: (ApiException) -> Unit) {
        api.getVideo(videoId)
            .observeOnUI(lifecycleOwner)
            .subscribe({
                // A response with null data counts as a failure: it is passed to handleError with
                // ApiException code 10000, and success is not called.
                if (it.data != null) {
                    success(it.data!!)
                } else {
                    handleError(error, ApiException(10000))
                }
            }, {
                handleError(error, it)
            })
    }

    fun loadStudentVideos(lifecycleOwner: LifecycleOwner, grade: Int, success: (StudentVideoData) -> Unit, error: (ApiException) -> Unit) {
        // For a guest the app's selected stage is sent as the second argument, otherwise the app's
        // stored grade; the caller's grade is always sent as the first.
        val gradeV = if (AppLike.instance.isGuest) AppLike.instance.selectedStage else AppLike.instance.grade
        api.getStudentStyleVideo(grade, gradeV)
            .observeOnUI(lifecycleOwner)
            .subscribe(StudentVideoConsumer(success), {
                handleError(error, it)
            })
    }

    suspend fun getNewUserGuideVideo(grede: Int, semester: Int): Resource<NewUserVideoBean> = request { api.getNewUserVideo(grede, semester) }

}

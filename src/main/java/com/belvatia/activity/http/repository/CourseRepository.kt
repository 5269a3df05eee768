/*
 * Wraps CourseApi endpoints for courses, redemption codes, coupons, handouts and reading exercises
 * in suspend functions that each run through the inherited request helper. A few of them add
 * client-side inputs first: the user id, or a grade chosen by guest status. The course outline
 * works differently: it is an RxJava stream observed on the UI thread for a lifecycle owner, and
 * CourseOutlineConsumer unwraps its payload. findDefaultTab calls getCourseType inside a coroutine
 * and reports a tab index through a callback. One shared instance is exposed through the
 * companion.
 */
package com.belvatia.activity.http.repository

import androidx.lifecycle.LifecycleOwner

import com.belvatia.activity.AppLike
import com.belvatia.activity.Main
import com.belvatia.activity.observeOnUI
import com.belvatia.activity.data.model.CourseOutlineData
import com.belvatia.activity.network.api.CourseApi
import com.belvatia.activity.http.exception.ApiException

import kotlinx.coroutines.launch

class CourseRepository : BaseRepository<CourseApi>() {

    suspend fun getCourses(type: Int) = request { api.getCourseList(type) }

    suspend fun getSubSectionDetail(subSectionId: String) = request { api.getSubsectionContent(subSectionId) }

    suspend fun adjustCourseProgress(courseId: Int, daysOffset: Int) = request { api.updateCourseSchedule(courseId, daysOffset) }

    suspend fun getCourseQuestions(contentId: String, type: Int) = request { api.getAttendClassQuestions(contentId, type) }

    suspend fun getQuestionsWithIds(questionIds: String) = request { api.getSpecialQuestions(questionIds) }

    suspend fun joinCourse(courseId: Int) = request { api.restoreCourse(courseId) }

    /**
     * courseId may be null and is passed to cancelCourse unchanged.
     */
    suspend fun delateCourse(courseId: Int?) = request { api.cancelCourse(courseId) }

    suspend fun getRedemptionType(code: String) = request { api.checkCourseGoodsCode(code) }

    suspend fun RedemptionCourse(code: String, goodsId: Int, grade: Int) = request { api.convertCourseGoods(code, goodsId, grade) }

    /**
     * When no user id is set, "-1" is sent in place of null.
     */
    suspend fun getRedemptionRecord() = request { api.getConvertCourseGoodsRecords(AppLike.instance.userId ?: "-1") }

    suspend fun getRedemptionlist(code: String) = request { api.getConvertCourseGoods(code) }

    suspend fun getSubSectionReport(subSectionId: Int, courseTaskType: Int) = request { api.getSubsectionReport(subSectionId, courseTaskType) }

    suspend fun getEliteClassStructure(courseId: Int?) = request { api.getSubClassCatalog(courseId) }

    suspend fun getHandoutByType(catalog_id: Int, isSubsection: Int) = request { api.getCourseHandout(catalog_id, isSubsection) }

    suspend fun redemptionCoupon(code: String) = request { api.convertCourseGoodsCoupon(code) }

    suspend fun redemptionCouponRecord() = request { api.redemptionCouponRecord() }

    suspend fun postCampGuideStep(step: Int) = request { api.postGuide(step) }

    suspend fun getCourseType() = request { api.getCourseListType() }

    suspend fun getLearnPagePop() = request { api.getStudyPopData() }

    suspend fun getSelectCourseHomePage() = request {
        // A signed-in user sends their own grade and a guest sends selectedStage;
        // getCourseGoodsList below makes the same choice.
        val grade = if (!AppLike.instance.isGuest) AppLike.instance.grade else AppLike.instance.selectedStage
        api.getSelectCourseHome(grade)
    }

    suspend fun getCourseGoodsList(subject: Int, type: Int) = request {
        val grade = if (!AppLike.instance.isGuest) AppLike.instance.grade else AppLike.instance.selectedStage
        api.getCourseGoodList(subject, grade, type)
    }

    suspend fun getSelectCourseList(
            mathEdition: Int?,
            chineseEdition: Int?,
            englishEdition: Int?
    ) = request { api.getSelectCourseList(mathEdition = mathEdition, chineseEdition = chineseEdition, englishEdition = englishEdition) }

    suspend fun getSelectSubjectCourseList(edition: Int?, subject: Int) = request { api.getSelectSubjectCourseList(edition = edition, subject = subject) }

    suspend fun getCourseEdition() = request { api.getCourseEdition() }

    suspend fun getBookReadAhead(
            contentId: String,
            index: Int) = request { api.getBookReadAhead(contentId, index) }

    suspend fun getBookFollowUp(
            contentId: String,
            index: Int) = request { api.getBookFollowUp(contentId, index) }


    fun fetchCourseOutline(
            lifecycleOwner: LifecycleOwner,
            courseId: Int,
            success: (CourseOutlineData) -> Unit,
            error: (ApiException) -> Unit
    ) {
        // observeOnUI binds the subscription to lifecycleOwner. Failures go to handleError
        // together with the error callback.
        api.getCourseOutline(courseId).observeOnUI(lifecycleOwner)
                .subscribe(CourseOutlineConsumer(success)) { handleError(error, it) }
    }

    fun findDefaultTab(
            lifecycleOwner: LifecycleOwner,
            success: (Int) -> Unit,
            error: (ApiException) -> Unit
    ) {
        lifecycleOwner.Main().launch {
            // getCourseType suspends, so the coroutine started from lifecycleOwner.Main() waits
            // for it before choosing a tab.
            val typeResp = getCourseType()
            if (typeResp.isSuccess()) {
                // A successful response whose value is null skips this block, so success is not
                // called from here.
                typeResp.value?.let {
                    // The branches are tested in order. A response with both begun and upcoming
                    // courses maps to 1, finished maps to 2 only when neither of those is set, and
                    // no flags gives -1.
                    val index = when {
                        it.data.hasBeginCourse -> 1
                        it.data.hasComingCourse -> 0
                        it.data.hasFinishedCourse -> 2
                        else -> -1
                    }
                    success.invoke(index)
                }
            }
            // on a failed request the first tab is used
            if (typeResp.exception != null) {
                success.invoke(1)
            }
        }
    }

    companion object {

        /**
         * Kotlin's lazy is synchronized by default, so one CourseRepository is built on first
         * access and then reused.
         */
        val instance by lazy { CourseRepository() }

    }

}

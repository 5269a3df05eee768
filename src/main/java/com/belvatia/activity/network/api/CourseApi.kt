/*
 * Declares the HTTP endpoints the app uses for courses: home and selection lists, picking,
 * cancelling and restoring a course, its catalog, lesson content, textbook follow-along and
 * preview pages, handouts, lesson reports, schedule shifts, and the redemption-code and coupon
 * flow. Retrofit turns each method into a request whose path, query and form fields come from the
 * annotations, and converts the response body into the named bean. Every method but the last is a
 * suspend call that hands back the raw Response; getCourseOutline returns an RxJava Observable
 * instead. Grade defaults are read from GradeUtils at call time, and the coupon-record uid
 * defaults to AppLike.instance.userId, or an empty string when that is null.
 */
package com.belvatia.activity.network.api

import com.belvatia.activity.AppLike
import com.belvatia.activity.data.model.AdjustStatus
import com.belvatia.activity.data.model.BaseBean
import com.belvatia.activity.data.model.BookFollowUp
import com.belvatia.activity.data.model.BookReadAhead
import com.belvatia.activity.data.model.ClassResourcesBean
import com.belvatia.activity.data.model.CouponRecordBean
import com.belvatia.activity.data.model.CourseEditionBean
import com.belvatia.activity.data.model.CourseHomeBean
import com.belvatia.activity.data.model.CourseOutlineBean
import com.belvatia.activity.data.model.CourseProductListBean
import com.belvatia.activity.data.model.CourseTypeBean
import com.belvatia.activity.data.model.LearnPagePopBean
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.data.model.QualitySubjectCourse
import com.belvatia.activity.data.model.RecommendCourse
import com.belvatia.activity.data.model.RedemptionBean
import com.belvatia.activity.data.model.RedemptionCouponBean
import com.belvatia.activity.data.model.RedemptionCourseBean
import com.belvatia.activity.data.model.RedemptionCourseItem
import com.belvatia.activity.data.model.RedemptionTypeBean
import com.belvatia.activity.data.model.SelectCourseHomeBean
import com.belvatia.activity.data.model.SubClassData
import com.belvatia.activity.data.model.SubSectionDetailBean2
import com.belvatia.activity.data.model.SubSectionReportBean
import com.belvatia.activity.utils.GradeUtils
import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface CourseApi {

    @GET("/api/app_client/quality_course/attend_class/get_course_list_type")
    suspend fun getCourseListType(): Response<CourseTypeBean>?

    /**
     * 获取首页课程列表
     */
    @GET("/api/app_client/quality_course/attend_class/v1/get_course_list")
    suspend fun getCourseList(@Query("select_type") selectType: Int): Response<CourseHomeBean>?

    /**
     * 取消选课
     */
    @FormUrlEncoded
    @POST("/api/app_client/quality_course/select_course/cancel_course")
    suspend fun cancelCourse(@Field("course_id") courseId: Int?): Response<BaseBean>?

    /**
     * 获取课程相关问答
     */
    @GET("/api/app_client/quality_course/attend_class/get_questions")
    suspend fun getAttendClassQuestions(@Query("content_id") questionId: String, @Query("type") questionType: Int): Response<NewQuestionListBean>?

    /**
     * 恢复选课
     */
    @FormUrlEncoded
    @POST("/api/app_client/quality_course/select_course/restore_course")
    suspend fun restoreCourse(@Field("course_id") courseId: Int): Response<BaseBean>?

    /**
     * 优惠码兑换 优惠券查询
     */
    @FormUrlEncoded
    @POST("/api/app_client/quality_course/convert_course_goods_coupon")
    suspend fun convertCourseGoodsCoupon(@Field("code") code: String): Response<RedemptionCouponBean>?

    /**
     * 获取教材-随堂关注
     */
    @GET("/api/app_client/quality_course/attend_class/v1/get_coursetextfollow")
    suspend fun getBookFollowUp(@Query("content_id") contentId: String,@Query("index") index: Int): Response<BookFollowUp>?

    /**
     * 获取教材-预习
     */
    @GET("/api/app_client/quality_course/attend_class/v1/get_coursetextpre")
    suspend fun getBookReadAhead(@Query("content_id") contentId: String,@Query("index") index: Int): Response<BookReadAhead>?

    @GET("/api/app_client/special_practice/questions/get_questions")
    suspend fun getSpecialQuestions(@Query("questions") questions: String): Response<NewQuestionListBean>

    /**
     * 获取课程目录
     */
    @GET("/api/app_client/quality_course/attend_class/v1/get_course_catalog")
    suspend fun getSubClassCatalog(@Query("course_id") courseId: Int?): Response<SubClassData>?

    /**
     * 获取小课时内容
     */
    @GET("/api/app_client/quality_course/attend_class/v1/get_course_content")
    suspend fun getSubsectionContent(@Query("subsection_id") subsectionId: String): Response<SubSectionDetailBean2>?

    /**
     * 获取课程大类(数学，语文，英语)信息
     */
    @GET("/api/app_client/quality_course/select_course/v1/get_course_good_index")
    suspend fun getSelectSubjectCourseList(@Query("grade") grade: Int = GradeUtils.getCurrentGrade(), @Query("edition") edition: Int?, @Query("subject") subject: Int): Response<QualitySubjectCourse>?

    /**
     * 获取推荐课程信息以及版本信息
     */
    @GET("/api/app_client/quality_course/select_course/v1/get_recommend_good_index")
    suspend fun getSelectCourseList(
        @Query("grade") grade: Int = GradeUtils.getCurrentGrade(),
        @Query("math_edition") mathEdition: Int? = null,
        @Query("chinese_edition") chineseEdition: Int? = null,
        @Query("english_edition") englishEdition: Int? = null
    ): Response<RecommendCourse>?

    /**
     * 获取版本信息
     */
    @GET("/api/app_client/quality_course/select_course/v1/get_edition")
    suspend fun getCourseEdition(@Query("grade") grade: Int = GradeUtils.getCurrentGrade()): Response<CourseEditionBean>?

    /**
     * 获取选课首页信息
     */
    @GET("/api/app_client/quality_course/select_course/get_course_good_index")
    suspend fun getSelectCourseHome(@Query("grade") grade: Int): Response<SelectCourseHomeBean>?

    /**
     * 获取课程优惠商品列表
     */
    @GET("/api/app_client/quality_course/select_course/get_course_good_list")
    suspend fun getCourseGoodList(
        @Query("subject") subject: Int,
        @Query("grade") grade: Int,
        @Query("good_type") goodType: Int
    ): Response<CourseProductListBean>?

    /**
     * 获取听课讲义
     */
    @GET("/api/app_client/quality_course/attend_class/get_course_handout")
    suspend fun getCourseHandout(@Query("catalog_id") catalogId: Int, @Query("is_subsection") isSubSection: Int): Response<ClassResourcesBean>?

    /**
     * 获取学习页弹窗数据
     */
    @GET("/api/app_client/quality_course/training_course/study_pop_data")
    suspend fun getStudyPopData(): Response<LearnPagePopBean>?

    /**
     * 获取小节报告(课后小结)
     */
    @GET("/api/app_client/quality_course/attend_class/v1/get_subsection_report")
    suspend fun getSubsectionReport(
        @Query("subsection_id") subsectionId: Int,
        @Query("course_task_type") courseTaskType: Int): Response<SubSectionReportBean>?

    /**
     * 引导上课任务回调
     */
    @FormUrlEncoded
    @POST("/api/app_client/quality_course/training_course/post_guide")
    suspend fun postGuide(@Field("tag_id") tagId: Int): Response<AdjustStatus>?

    /**
     * 获取课程优惠券记录
     */
    @FormUrlEncoded
    @POST("/api/app_client/quality_course/get_course_goods_coupon_record")
    suspend fun redemptionCouponRecord(@Field("uid") uid: String = AppLike.instance.userId ?: ""): Response<CouponRecordBean>?

    /**
     * 优惠码兑换 优惠码查询
     */
    @FormUrlEncoded
    @POST("/api/app_client/user/get_convert_course_goods")
    suspend fun getConvertCourseGoods(@Field("code") code: String): Response<RedemptionCourseItem>?

    /**
     * 获取当前用户兑换记录
     */
    @FormUrlEncoded
    @POST("/api/app_client/user/convert_course_goods_records")
    suspend fun getConvertCourseGoodsRecords(@Field("uid") uid: String): Response<RedemptionBean>?

    /**
     * 优惠码兑换 兑换码
     */
    @FormUrlEncoded
    @POST("/api/app_client/user/convert_course_goods")
    suspend fun convertCourseGoods
        (@Field("code") code: String, @Field("goods_id") goodsId: Int, @Field("grade") grade: Int): Response<RedemptionCourseBean>?

    /**
     * 校检课程优惠码类型
     */
    @FormUrlEncoded
    @POST("/api/app_client/user/check_course_goods_code")
    suspend fun checkCourseGoodsCode(@Field("code") code: String): Response<RedemptionTypeBean>?

    /**
     * 调整优课上课时间
     */
    @FormUrlEncoded
    @POST("/api/app_client/quality_course/attend_class/update_course_schedule")
    suspend fun updateCourseSchedule(@Field("course_id") courseId: Int, @Field("days_offset") offset: Int): Response<AdjustStatus>?

    @GET("kecheng/napi/5/get_course_outline.json")
    fun getCourseOutline(@Query("course_id") classId: Int): Observable<CourseOutlineBean>
}

/*
 * Serves the home screen: pop-ups, banner and flash-screen content, promoter and VIP entrances,
 * recommended and expansion classes, waiting courses, student style lists and the VIP coupon gift.
 * Every method but the last returns a cold RxJava Observable; presentVipCoupon is a suspend call
 * returning a nullable Response.
 */
package com.belvatia.activity.network.api

import com.belvatia.activity.data.model.BannerAdBean
import com.belvatia.activity.data.model.BaseBean
import com.belvatia.activity.data.model.CampVipCouponBean
import com.belvatia.activity.data.model.CampWaitClassBean
import com.belvatia.activity.data.model.ExpandCourseBean
import com.belvatia.activity.data.model.HomeImageOperateBean
import com.belvatia.activity.data.model.HomePromoterEnterBean
import com.belvatia.activity.data.model.HomeVipSaleBean
import com.belvatia.activity.data.model.LifeLongVipCouponPresentBean
import com.belvatia.activity.data.model.ReadingBookEntranceBean
import com.belvatia.activity.data.model.StudentStyleBean
import com.belvatia.activity.data.model.toolsitem.ToolsRecommendItem
import com.belvatia.activity.ui.guide.helper.GuideVideoBean
import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The .json paths and the /api/app_client paths sit under different prefixes on the same base URL.
 * All of them begin with a slash, so any path in the base URL is dropped.
 */
interface HomeApi2 {

    /**
     * An HTTP error status reaches subscribers as onError rather than as an empty bean.
     */
    @GET("/ad/napi/5/check_pop_window.json")
    fun checkPopWindow(): Observable<HomeImageOperateBean>

    @GET("/ad/get_collection_list.json?version=1&page=1")
    fun getAdCollectionList(): Observable<BannerAdBean>

    /**
     * The flash screen data is converted into GuideVideoBean from the guide helper package rather
     * than the data.model package.
     */
    @GET("/api/app_client/home/get_app_flash_screen")
    fun getFlashScreen(): Observable<GuideVideoBean>

    /**
     * 获取是否满足长期推广员入口
     */
    @GET("/api/app_client/home/check_promoter_enroll")
    fun checkPromoterEnroll(): Observable<HomePromoterEnterBean>

    /**
     * 获取推荐课程
     */
    @GET("/kecheng/napi/5/get_recommend_class.json")
    fun getRecommendClass(@Query("grade") grade: Int): Observable<ToolsRecommendItem.RecommendBean>

    /**
     * 分享
     */
    @FormUrlEncoded
    @POST("/kecheng/napi/5/post_expansion_share.json")
    fun postExpansionShare(@Field("class_id") classId: Int): Observable<BaseBean>

    /**
     * 获取拓展课程
     */
    @GET("/kecheng/napi/5/get_expansion_class.json")
    fun getExpansionClass(@Query("type") type: Int, @Query("grade") grade: Int): Observable<ExpandCourseBean>

    /**
     * 获取等待课程列表
     */
    @GET("/kecheng/napi/5/get_waiting_course.json")
    fun getWaitingCourse(@Query("c_type") type: Int): Observable<CampWaitClassBean>

    @GET("/api/app_client/vip/one_xby_vip_coupon_pop")
    fun getOneXbyVipCouponPop(): Observable<CampVipCouponBean>

    @GET("/kecheng/get_student_style_list.json")
    fun getStudentStyleList(): Observable<StudentStyleBean>

    @GET("/api/app_client/home/check_vip_center_entrance")
    fun checkVipCenterEntrance(): Observable<HomeVipSaleBean>

    /**
     * Both student style calls convert into the same StudentStyleBean; only the path differs.
     */
    @GET("/kecheng/get_student_style_all.json")
    fun getStudentStyleAll(): Observable<StudentStyleBean>

    @GET("/api/app_client/finger_reader/get_entrance_info")
    fun getReadingBookEntrance(): Observable<ReadingBookEntranceBean>

    /*获取赠送VIP优惠券弹窗信息*/
    @GET("/api/app_client/home/get_return_vip_pop_window_status?app_entrance=60")
    fun getReturnVipPopStatus(): Observable<LifeLongVipCouponPresentBean>

    /*赠送VIP优惠券*/
    @FormUrlEncoded
    @POST("/api/app_client/vip/vip_coupon_present")
    suspend fun presentVipCoupon(@Field("uid") uid: String): Response<BaseBean>?

}

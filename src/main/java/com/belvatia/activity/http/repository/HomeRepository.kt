/*
 * Wraps the HomeApi2 calls behind the home screen's content and popups. Most loaders subscribe
 * through observeOnUI with a LifecycleOwner, pass the response's data field to a success callback,
 * and send stream failures through the inherited handleError to an error callback. A few methods
 * return the API Observable unchanged, so the caller subscribes and picks threads. Guest status,
 * grade, selected stage and VIP status are read from the global AppLike instance at call time.
 * Sharing one repository comes from the lazy companion instance.
 */
package com.belvatia.activity.http.repository

import androidx.lifecycle.LifecycleOwner
import com.belvatia.activity.AppLike
import com.belvatia.activity.applyIOSchedulers
import com.belvatia.activity.data.event.ExpandClassSharedEvent
import com.belvatia.activity.data.model.BannerAdData
import com.belvatia.activity.data.model.BaseBean
import com.belvatia.activity.data.model.CampVipCouponBean
import com.belvatia.activity.data.model.CampWaitClassBean
import com.belvatia.activity.data.model.ExpandCourseBean
import com.belvatia.activity.data.model.GuideVideo
import com.belvatia.activity.data.model.HomeImageOperateBean
import com.belvatia.activity.data.model.HomePromoterEnterBean
import com.belvatia.activity.data.model.HomeVipSaleBean
import com.belvatia.activity.data.model.LifeLongVipCouponPresentBean
import com.belvatia.activity.data.model.ReadingBookEntranceBean
import com.belvatia.activity.data.model.Resource
import com.belvatia.activity.data.model.StudentStyleBean
import com.belvatia.activity.data.model.toolsitem.ToolsRecommendItem
import com.belvatia.activity.http.exception.ApiException
import com.belvatia.activity.network.api.HomeApi2
import com.belvatia.activity.observeOnUI
import com.belvatia.activity.prefs.ConfigStore
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus

class HomeRepository: BaseRepository<HomeApi2>() {
    companion object {
        /**
         * Created on first access under a lock, so concurrent first calls get the same repository.
         */
        val instance: HomeRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { HomeRepository() }
    }

    /**
     * Suspends instead of using callbacks; the inherited request helper turns the call's outcome
     * into a Resource.
     */
    suspend fun receiveLifelongVipCoupon(uid: String): Resource<BaseBean> = request {
        api.presentVipCoupon(uid)
    }

    fun loadCampWaitClass(lifecycleOwner: LifecycleOwner, classId: Int, success: (CampWaitClassBean.Data) -> Unit, error: (ApiException) -> Unit) {
        //游客模式下的特殊处理
        if (AppLike.instance.isGuest) {
            // Guests get neither success nor error, so the caller must not wait on a callback
            // here.
            return
        }
        api.getWaitingCourse(classId).observeOnUI(lifecycleOwner).subscribe({ success(it.data) }, { handleError(error, it) })
    }

    /**
     * No observeOnUI or lifecycle binding is applied, unlike the load methods.
     */
    fun getCampVipCoupon(): Observable<CampVipCouponBean> = api.getOneXbyVipCouponPop()

    fun loadReadingBookEntrance(lifecycleOwner: LifecycleOwner, success: (ReadingBookEntranceBean.Data) -> Unit, error: (ApiException) -> Unit) {
        api.getReadingBookEntrance().observeOnUI(lifecycleOwner).subscribe({ success(it.data) }, { handleError(error, it) })
    }

    fun getLifeLongVipCouponPresent(): Observable<LifeLongVipCouponPresentBean> = api.getReturnVipPopStatus()

    fun loadHomeVipSale(lifecycleOwner: LifecycleOwner, success: (HomeVipSaleBean.Data) -> Unit, error: (ApiException) -> Unit) {
        api.checkVipCenterEntrance().observeOnUI(lifecycleOwner).subscribe({ success(it.data) }, { handleError(error, it) })
    }

    fun loadGuideVideos(lifecycleOwner: LifecycleOwner, success: (List<GuideVideo>) -> Unit) {
        // Failures are dropped and a null inner list skips success, so the caller may hear nothing
        // at all.
        api.getFlashScreen().observeOnUI(lifecycleOwner).subscribe({ bean ->
            bean.data.data?.let { success(it) }
        }, {
        })
    }

    fun loadPromoterEnter(lifecycleOwner: LifecycleOwner, success: (HomePromoterEnterBean.Data) -> Unit, error: (ApiException) -> Unit) {
        api.checkPromoterEnroll().observeOnUI(lifecycleOwner).subscribe({ bean ->
            if (bean.data.image?.isEmpty() == false && bean.data.url?.isEmpty() == false) {
                success(bean.data)
            } else {
                // A response the UI cannot show is reported through the same error path as a
                // network failure.
                handleError(error, ApiException(10000))
            }
        }, { handleError(error, it)})
    }

    fun loadRecommendCourse(lifecycleOwner: LifecycleOwner, success: (ToolsRecommendItem.RecommendData) -> Unit, error: (ApiException) -> Unit) {
        //游客模式下的处理
        val grade = if (AppLike.instance.isGuest) {
            if (AppLike.instance.selectedStage != -1) {
                AppLike.instance.selectedStage
            } else {
                1
            }
        } else {
            AppLike.instance.grade
        }

        api.getRecommendClass(grade).observeOnUI(lifecycleOwner).subscribe({
            // A classId of 0 counts as no recommendation and goes to error instead of success.
            if (it.data.classId != 0) {
                success(it.data)
            } else {
                handleError(error, ApiException(10000))
            }
        }, { handleError(error, it) })
    }

    fun loadStudentStyles(lifecycleOwner: LifecycleOwner, success: (List<StudentStyleBean.StudentStyleData>) -> Unit, error: (ApiException) -> Unit) {
        api.getStudentStyleList().observeOnUI(lifecycleOwner)
            .subscribe({ success(it.data ?: emptyList()) }, { handleError(error, it) })
    }

    fun getHomeImageOperate(): Observable<HomeImageOperateBean> = api.checkPopWindow()

    fun loadExpandCourses(lifecycleOwner: LifecycleOwner, type: Int, success: (List<ExpandCourseBean.ExpandCourseData>) -> Unit, error: (ApiException) -> Unit) {
        // Grade is chosen by the same guest rule as loadRecommendCourse.
        val grade = if (AppLike.instance.isGuest) {
            if (AppLike.instance.selectedStage != -1) AppLike.instance.selectedStage else 1
        } else {
            AppLike.instance.grade
        }

        // The map runs before observeOnUI, so status is changed before any callback sees the list.
        api.getExpansionClass(type, grade)
            .map {
                it.data?.forEach { course ->
                    if (!ConfigStore.isShareFreeCoursePoster() || AppLike.instance.isVip) {
                        course.status = 1
                    }
                }
                it
            }
            .observeOnUI(lifecycleOwner)
            .subscribe({ success(it.data ?: emptyList()) }, { handleError(error, it) })
    }

    fun loadBannerAds(lifecycleOwner: LifecycleOwner, success: (List<BannerAdData>) -> Unit, error: (ApiException) -> Unit) {
        api.getAdCollectionList().observeOnUI(lifecycleOwner).subscribe({ success(it.data ?: emptyList()) }, { handleError(error, it) })
    }

    fun postEventById(id: Int) {
        // Not bound to a lifecycle, so the request runs even if the screen goes away, and errors
        // are ignored.
        api.postExpansionShare(id)
            .applyIOSchedulers()
            .subscribe({
                // Posts only after the share request succeeds, carrying the same id so subscribers
                // can match the course.
                EventBus.getDefault().post(ExpandClassSharedEvent(id))
            }, {
            })
    }

    fun loadStudentStyleData(lifecycleOwner: LifecycleOwner, success: (List<StudentStyleBean.StudentStyleData>) -> Unit, error: (ApiException) -> Unit) {
        api.getStudentStyleAll().observeOnUI(lifecycleOwner)
            .subscribe({ success(it.data ?: emptyList()) }, { handleError(error, it) })
    }
}

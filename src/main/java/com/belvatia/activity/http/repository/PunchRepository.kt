/*
 * Wraps PunchApi calls in two styles: callback methods that subscribe to an Rx stream through
 * observeOnUI with the caller's LifecycleOwner, and suspend methods that return a Resource built
 * by request. In the callback methods, a small private Consumer takes each response and unwraps it
 * for the success lambda, and stream errors go to handleError along with the error lambda. Each
 * call reads the user id from AppLike.instance at that moment, so it must be set before any method
 * that needs it.
 */
package com.belvatia.activity.http.repository

import androidx.lifecycle.LifecycleOwner
import com.belvatia.activity.AppLike
import com.belvatia.activity.observeOnUI
import com.belvatia.activity.data.model.DailySignInfoBean
import com.belvatia.activity.data.model.FixMakeCardInfoBean
import com.belvatia.activity.data.model.PunchBean
import com.belvatia.activity.data.model.PunchData
import com.belvatia.activity.data.model.PunchInfoBean
import com.belvatia.activity.data.model.PunchInfoData
import com.belvatia.activity.data.model.Resource
import com.belvatia.activity.data.model.SingleMonthMakeCardBean
import com.belvatia.activity.data.model.StudyPlanDetailBean
import com.belvatia.activity.network.api.PunchApi
import com.belvatia.activity.http.exception.ApiException
import io.reactivex.functions.Consumer

class PunchRepository : BaseRepository<PunchApi>() {

    /**
     * One shared repository, built lazily on first access to instance.
     */
    companion object {
        val instance: PunchRepository by lazy {
            PunchRepository()
        }
    }

    /**
     * Passes the inner PunchInfoData, not the whole bean, to success.
     */
    fun loadPunchInfo(
        lifecycleOwner: LifecycleOwner,
        success: (PunchInfoData) -> Unit,
        error: (ApiException) -> Unit
    ) {
        api.getPunchInfo().observeOnUI(lifecycleOwner)
            .subscribe(PunchInfoSuccess(success)) { handleError(error, it) }
    }

    fun loadPunchData(
        lifecycleOwner: LifecycleOwner,
        success: (PunchData) -> Unit,
        error: (ApiException) -> Unit
    ) {
        // Nothing to load without a user id
        if (AppLike.instance.userId.isNullOrEmpty()) {
            return
        }
        // The `!!` cannot fail here because the guard above returned on a null or empty id.
        api.finishSignTask(AppLike.instance.userId!!).observeOnUI(lifecycleOwner)
            .subscribe(PunchDataSuccess(success)) { handleError(error, it) }
    }

    suspend fun fetchDailySignInfo(): Resource<DailySignInfoBean> = request {
        api.getDailySignInfo()
    }

    /**
     * The user id is required: `!!` throws a NullPointerException if it is null. An empty id is
     * not rejected.
     */
    suspend fun fetchSingleRecords(date: String): Resource<SingleMonthMakeCardBean> = request {
        api.getSignCalendar(date, AppLike.instance.userId!!)
    }

    fun loadFixMakeCardInfo(
        lifecycleOwner: LifecycleOwner,
        date: String,
        success: (FixMakeCardInfoBean) -> Unit,
        error: (ApiException) -> Unit
    ) {
        // Unlike the other methods, this one sends the user id without a null or empty check.
        api.postFixSign(AppLike.instance.userId, date).observeOnUI(lifecycleOwner)
            .subscribe(FixMakeCardSuccess(success)) { handleError(error, it) }
    }

    /**
     * As with fetchSingleRecords, a null user id throws here before any request is made.
     */
    suspend fun fetchStudyPlan(date: String): Resource<StudyPlanDetailBean> = request {
        api.getCourseListByDate(date, AppLike.instance.userId!!)
    }

    /**
     * A null data field throws inside accept instead of reaching success.
     */
    private class PunchInfoSuccess(private val success: (PunchInfoData) -> Unit) : Consumer<PunchInfoBean> {
        override fun accept(bean: PunchInfoBean) = success(bean.data!!)
    }

    private class PunchDataSuccess(private val success: (PunchData) -> Unit) : Consumer<PunchBean> {
        override fun accept(bean: PunchBean) = success(bean.data!!)
    }

    /**
     * Passes the bean through unchanged; nothing is unwrapped.
     */
    private class FixMakeCardSuccess(private val success: (FixMakeCardInfoBean) -> Unit) : Consumer<FixMakeCardInfoBean> {
        override fun accept(bean: FixMakeCardInfoBean) = success(bean)
    }
}

/*
 * Wraps TaskService calls that fetch task lists and claim task coins or scholarship rewards.
 * Suspend methods pass their call to the inherited request helper, which returns a Resource.
 * Callback methods subscribe to an RxJava stream bound to a lifecycle owner through observeOnUI,
 * then route the result to success or to handleError. User state is read from AppLike.instance,
 * and claimTaskCoinWithLogin keeps a guest claim counter in MmkvPreferences, reading it before
 * each claim and raising it after a successful guest claim.
 */
package com.belvatia.activity.http.repository

import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import com.belvatia.activity.AppLike
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.model.BaseBean
import com.belvatia.activity.data.model.DayDayRedPageBean
import com.belvatia.activity.data.model.Resource
import com.belvatia.activity.data.model.TaskBean
import com.belvatia.activity.data.model.TaskCoinBean
import com.belvatia.activity.data.model.TaskCoinData
import com.belvatia.activity.data.model.ThreeMinusTaskStatus
import com.belvatia.activity.http.exception.ApiException
import com.belvatia.activity.network.api.TaskService
import com.belvatia.activity.observeOnUI
import com.belvatia.activity.ui.login.LoginActivity
import com.belvatia.activity.utils.DeviceUtils
import io.reactivex.functions.Consumer

class TaskRepository : BaseRepository<TaskService>() {

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so the first access from any thread builds the
         * one shared repository.
         */
        val instance: TaskRepository by lazy { TaskRepository() }
    }

    suspend fun getTodayTasks(): Resource<TaskBean> = request {
        // Guests send the stage they picked, while logged-in users send their account grade.
        val grade = if (AppLike.instance.isGuest) AppLike.instance.selectedStage else AppLike.instance.grade
        api.getTaskList(grade)
    }

    fun claimTaskCoinByIds(lifecycleOwner: LifecycleOwner, taskId: Int, subSectionId: Int, success: (TaskCoinData) -> Unit,
                           limit: (String) -> Unit, error: (ApiException) -> Unit) {
        api.postCourseBookTask(taskId, subSectionId)
            .observeOnUI(lifecycleOwner)
            .subscribe({
                   // A response with null data is turned into ApiException(10000), so callers get
                   // either success with non-null data or error, never an empty success.
                   if (it.data != null) {
                       success(it.data!!)
                   } else {
                       handleError(error, ApiException(10000))
                   }
               }, { handleError(error, it) })
    }

    fun completeTask(lifecycleOwner: LifecycleOwner, taskId: String, success: () -> Unit, error: (ApiException) -> Unit) {
        // SuccessConsumer ignores the response body, so any response that reaches onNext counts as
        // success.
        api.createScholarshipTask(taskId)
            .observeOnUI(lifecycleOwner)
            .subscribe(SuccessConsumer<BaseBean>(success), Consumer { handleError(error, it) })
    }

    suspend fun getSubSectionScholar(subsectionId: Int, star: Int, task: String): Resource<TaskCoinBean> = request {
        api.finishSubsectionTask(subsectionId, star, task)
    }

    fun claimTaskCoinWithLogin(lifecycleOwner: LifecycleOwner, type: Int?, qid: Int?, taskId: String, success: (TaskCoinData) -> Unit,
                               limit: (String) -> Unit, error: (ApiException) -> Unit) {
        // Guests are sent to log in once they have claimed three times
        if (AppLike.instance.isGuest && MmkvPreferences.scholarForVisitor >= 3) {
            // The limit callback gets the message before the login screen opens.
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context, not from an Activity.
            limit("登录领取更多奖学金")
            val intent = LoginActivity.createIntent(AppLike.instance)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            AppLike.instance.startActivity(intent)
        } else {
            // This branch runs for logged-in users and for guests below three claims.
            api.postSpecialPracticeTask(type, qid, taskId)
                .observeOnUI(lifecycleOwner)
                .subscribe({
                       if (it.data != null) {
                           // The counter goes up only after a response with data, and only for
                           // guests. For example, a guest at 2 moves to 3 here, so the next call
                           // takes the limit branch and makes no request.
                           if (AppLike.instance.isGuest) MmkvPreferences.apply { scholarForVisitor += 1 }
                           success(it.data!!)
                       } else {
                           handleError(error, ApiException(10000))
                       }
                   }, { handleError(error, it) })
        }
    }

    suspend fun getDayDayRedPage(): Resource<DayDayRedPageBean> = request {
        api.getDayDayRedPageData()
    }

    suspend fun getThreeMinusTaskStatus(): Resource<ThreeMinusTaskStatus> = request {
        api.getThreeMinusTaskStatus()
    }

    suspend fun receivePkScholars(taskType: Int): Resource<TaskCoinBean> = request {
        api.postPkTask(taskType)
    }

    fun receiveTaskCoin(lifecycleOwner: LifecycleOwner,
                          task: String,
                          source:Int?,
                          success: (TaskCoinData) -> Unit,
                          error: (ApiException) -> Unit) {
        // source is nullable and is passed to the service as is. Null data is handled the same way
        // as in claimTaskCoinByIds.
        api.finishScholarshipTask(task,source)
            .observeOnUI(lifecycleOwner)
            .subscribe( {
                    if (it.data != null) {
                        success(it.data!!)
                    } else {
                        handleError(error, ApiException(10000))
                    }
                }, { handleError(error, it) })
    }

    suspend fun getThreeMinusTaskCoin(): Resource<TaskCoinBean> = request {
        api.getThreeMinusTaskCoin()
    }

    fun submitTaskCoin(lifecycleOwner: LifecycleOwner,
                         taskId:String,
                         taskName:String?,
                         source:Int?,
                         stepId:Int,
                         success: (TaskCoinData) -> Unit,
                         limit: (String) -> Unit,
                         error: (ApiException) -> Unit){
        // Package info can be null, and a missing versionName also falls back to an empty string.
        // This way the request always carries a non-null version argument.
        val info = DeviceUtils.getPackageInfo(AppLike.instance)
        val versionName = info?.versionName?:""
        // stepId and source are passed in a different order from this method's parameters, so keep
        // the order when editing.
        api.finishOldScholarshipTask(taskId,taskName,stepId,source,versionName,1)
            .observeOnUI(lifecycleOwner)
            .subscribe( {
                    if (it.data != null) {
                        success(it.data!!)
                    } else {
                        handleError(error, ApiException(10000))
                    }
                }, { handleError(error, it) })
    }

    /**
     * Adapts a no-argument callback to an Rx Consumer of BaseBean and drops the received value.
     */
    private class SuccessConsumer<T>(private val success: () -> Unit) : Consumer<BaseBean> {
        override fun accept(t: BaseBean) {
            success.invoke()
        }
    }
}

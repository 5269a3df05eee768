/*
 * Drives the PK home screen. It loads the books and task states for the current grade, shows them
 * through PkView, and lets the user claim task rewards and switch grades. start must run first: it
 * clamps the grade, shows the user info, loads the items and registers for EventBus notices, and
 * stop unregisters. The task states and win streak from loadPkItems are cached, so onTaskTypeClick
 * can update the task row without reloading. Both coroutine calls cast the view to BaseActivity,
 * so the view must be one.
 */
package com.belvatia.activity.ui.pk

import android.content.Context
import com.belvatia.activity.AppLike
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.event.PkStatusNotify
import com.belvatia.activity.data.event.RemoteInfoChangeNotification
import com.belvatia.activity.data.model.PkHomeBean
import com.belvatia.activity.http.repository.PkRepository
import com.belvatia.activity.http.repository.TaskRepository
import com.belvatia.activity.Main
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.pk.wait.PkWaitActivity
import com.belvatia.activity.utils.GradeUtils
import com.belvatia.activity.utils.NetworkUtils
import com.belvatia.activity.utils.ScholarshipDialogHelper
import com.belvatia.activity.utils.SyncTimeHelper
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PkMainPresenter(
    private val context: Context?,
    private val view: PkView
) : PkPresenter {
    /**
     * Read from preferences once, at construction. start may clamp it to 6 without saving it,
     * while changeGrade saves the new value.
     */
    private var grade = MmkvPreferences.pkGrade

    private var pkData: PkHomeBean.Data? = null

    /**
     * Holds one status per task from the last successful load. It stays null until a load
     * succeeds, and while it is null a claimed reward does not update the task row.
     */
    private var tasks: ArrayList<Int>? = null

    private var winStreak = 0

    override fun onTaskTypeClick(type: Int) {
        view.showLoading()
        (view as BaseActivity).Main().launch {
            val taskResource = TaskRepository.instance.receivePkScholars(type)
            view.hideLoading()
            if (taskResource.exception == null) {
                taskResource.value?.data?.let {
                    ScholarshipDialogHelper.showScholarship(
                        view as BaseActivity,
                        it.increaseScholarship,
                        it.totalScholarship,
                        it.vipMultiple,
                        goldUntilWish = it.scholarUntilWish
                    )
                }
                
                // type is 1-based, so claiming type 2 writes index 1. The row is redrawn with the
                // cached streak instead of being fetched again.
                tasks?.let {
                    // mark the task's reward as received
                    it[type - 1] = 2
                    view.showTasks(it, winStreak)
                    // Claiming the third task ends the set, which matches the tasks[2] == 2 check
                    // in loadPkItems.
                    if (type == 3){
                        view.showTasksCompleted()
                    }
                }
            } else {
                view.toast("领取奖学金失败")
            }
        }
    }

    override fun loadPkItems() {
        // With no context nothing loads and the view state does not change.
        context?:return
        if (!NetworkUtils.isNetworkAvailable(context)) {
            view.showNetworkUnavailable()
        } else {
            view.showContentLoading()
            (view as BaseActivity).Main().launch {
                val pkHomeResponse = PkRepository.getInstance().getPkHomePage(grade)
                // Data and exception are checked separately, so a response carrying both shows the
                // content and then the error state.
                pkHomeResponse.value?.data?.let {
                    pkData = it
                    tasks = it.tasks
                    winStreak = it.winStreak
                    view.showBooks(it.books)
                    // Reads index 2 directly, so the list must hold at least three entries. A
                    // status of 2 on the third task shows the completed state instead of the task
                    // row.
                    if (it.tasks[2] == 2) {
                        view.showTasksCompleted()
                    }else{
                        view.showTasks(it.tasks, it.winStreak)
                    }
                    view.showContent()
                }

                pkHomeResponse.exception?.let {
                    view.showError()
                }
            }
        }
    }

    private fun refreshUserInfo() {
        view.setAvatar(AppLike.instance.avatar)
        view.setName(AppLike.instance.userName ?: "")
        view.setVipIcon(AppLike.instance.location)
    }

    override fun onPkBookClick(it: PkHomeBean.PkBook) {

        val map = HashMap<String, String>(1)
        map["item"] = it.bookName
        MobclickAgent.onEvent(context,"H_S_PKoptions",map)

        PkWaitActivity.start(context, grade.toInt(), it)
    }

    /**
     * Any PK status notice reloads the whole page so the streak and task states stay current. It
     * is delivered on the main thread only while registered between start and stop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPkResultNotify(notify: PkStatusNotify) {
        loadPkItems()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoChanged(notify: RemoteInfoChangeNotification) = refreshUserInfo()

    override fun start() {
        // PK has no junior high grades; fall back to grade six
        if (grade >= 101) {
            grade = 6
        }
        // Falls back to a fixed first-grade label when the grade has no display name.
        GradeUtils.getDisplayGradeName(grade)?. let {
            view.showGradeName(it)
        } ?: view.showGradeName("一年级")
        refreshUserInfo()
        loadPkItems()
        // Each start needs a matching stop, because EventBus rejects registering the same
        // subscriber twice.
        EventBus.getDefault().register(this)
        SyncTimeHelper.singleton.setModule(4)
    }

    override fun stop() {
        EventBus.getDefault().unregister(this)
    }

    override fun changeGrade(grade: String) {
        // Junior high grades are refused before any state changes, so the grade, the saved
        // preference and the label stay as they were.
        if (GradeUtils.getGradeFromName(grade) >= 101) {
            view.toast("暂不支持初中PK")
            return
        }

        this.grade = GradeUtils.getGradeFromName(grade)
        MmkvPreferences.pkGrade = this.grade
        view.showGradeName(grade)
        loadPkItems()
    }

    /**
     * Only highlights the choice. The grade switches and the data reloads only when changeGrade is
     * called.
     */
    override fun onGradeClick(grade: String) {
        view.showSelectedGrade(grade)
    }
}

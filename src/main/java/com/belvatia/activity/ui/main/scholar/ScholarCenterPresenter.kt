/*
 * Drives the scholarship task screen. start checks the network, shows a loading list, fetches
 * today's tasks, the banner and a daily red-page popup, and registers for EventBus events. Fetched
 * tasks are cached in tasks and turned into adapter rows in items; every rebuild clears and
 * refills these two shared lists before handing items to view.showTaskList. Adapter clicks come
 * back through the ScholarTaskView callbacks, and onTaskStatusClick sends each task type to login,
 * to another screen, or to finishTask, which claims coins or completes the task on the server and
 * then reloads. stop unregisters what start registered, and start registers only after its network
 * check passes.
 */
package com.belvatia.activity.ui.main.scholar

import android.content.Context
import com.belvatia.activity.AppLike
import com.belvatia.activity.api.WebUrls
import com.belvatia.activity.data.event.LoginNotifyBean
import com.belvatia.activity.data.event.TaskCompleteNotifyBean
import com.belvatia.activity.data.model.DayDayRedPageBean
import com.belvatia.activity.data.model.TaskBean
import com.belvatia.activity.data.model.TaskType
import com.belvatia.activity.data.model.UserHomeBean
import com.belvatia.activity.extensions.Main
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.http.repository.TaskRepository
import com.belvatia.activity.http.repository.UserRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.prefs.ConfigStore.ConfigItem
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.browser.BrowserActivity
import com.belvatia.activity.ui.indexnew.dictation.HomeDictationActivity
import com.belvatia.activity.ui.main.scholar.ScholarTaskAdapter.Item as TaskItem
import com.belvatia.activity.ui.subject.SubjectMainActivity
import com.belvatia.activity.utils.DeviceUtils
import com.belvatia.activity.utils.JumpUtils
import com.belvatia.activity.utils.NetworkUtils
import com.belvatia.activity.utils.NotificationUtils
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ScholarCenterPresenter(private val context: Context?, private val view: ScholarView) : ScholarTaskView {

    /**
     * Set when the user is sent to the system notification settings for the notification task.
     * refreshTasks reads it on return and clears it only once notifications are actually enabled,
     * so the task is reported to the server a single time.
     */
    private var pendingNotificationCheck = false
    // 102: collapsed to the first three tasks, 101: all tasks shown
    private var pageMode = 102
    /**
     * The unReceivedTasks from the last successful load. buildTaskItems and onExpandToggle rebuild
     * rows from this cache without another network call.
     */
    private val tasks = arrayListOf<TaskBean.Task>()
    /**
     * The rows shown by the adapter. The same list instance is mutated in place and passed to
     * view.showTaskList after each change.
     */
    private val items = arrayListOf<TaskItem>()

    private fun loadDayDayRedPage() {
        // Shows the popup only when needShow is exactly true, so a null or false flag skips it. A
        // failed response or a value of another type is ignored silently.
        view.Main.launch {
            val response = TaskRepository.instance.getDayDayRedPage()
            if (response.isSuccess()) {
                val bean = response.value
                if (bean is DayDayRedPageBean) {
                    if (bean.data.needShow == true) {
                        view.showDayDayRedPage(bean.data)
                    }
                }
            }
        }
    }

    private fun loadBannerInfo() {
        // The view must be a ScholarCenterFragment or this cast throws. Only the first image of
        // the first banner is used, and the error callback does nothing.
        CommonRepository.getInstance().getBannerInfo(view as ScholarCenterFragment, ConfigItem.SCHOLAR_DAY_DAY_GET_RED_PAGE.value, {
            if (it != null) {
                view.showBanner(it[0].images?.get(0))
            }
        }, { })
    }

    /**
     * Error state: the cache is emptied and the list becomes a title row plus an empty row with
     * value 2. This differs from the value 1 used when a load succeeds with no tasks.
     */
    private fun resetLoadingItems() {
        tasks.clear()
        items.clear()
        items.add(TaskItem(title = ""))
        items.add(TaskItem(empty = 2))
    }

    /**
     * Appends without clearing, so it relies on items still being empty when start runs.
     */
    private fun buildContentItems() {
        items.add(TaskItem(title = ""))
        items.add(TaskItem(loading = true))
        view.showTaskList(items)
    }

    /**
     * Example: with 5 tasks and pageMode 102 the rows are the title, tasks 0 to 2 and an expand
     * row carrying 102, five rows in all. With pageMode 101 they are the title, all 5 tasks and an
     * expand row carrying 101, seven rows.
     */
    private fun buildTaskItems() {
        items.clear()
        items.add(TaskItem(title = ""))
        if (tasks.isNullOrEmpty()){
            items.add(TaskItem(empty = 1))
        } else if (tasks.size > 3) {
            tasks.forEachIndexed { index, task ->
                if (pageMode == 102) {
                    if (index < 3) {
                        items.add(TaskItem(task = task))
                    }
                } else {
                    items.add(TaskItem(task = task))
                }
            }
            // The expand row carries the current mode, and the adapter hands that value back to
            // onExpandToggle.
            items.add(TaskItem(expandStatus = pageMode))
        } else {
            // With three or fewer tasks there is nothing to collapse. The mode goes back to
            // collapsed so that a later, longer list starts collapsed too.
            pageMode = 102
            tasks.forEach { task -> items.add(TaskItem(task = task)) }
        }
    }

    /**
     * Called when the screen is shown again. It reloads everything, then checks whether the user
     * came back from notification settings with notifications turned on.
     */
    override fun refreshTasks() {
        loadPageData()
        loadBannerInfo()
        loadDayDayRedPage()
        context?.also {
            if (pendingNotificationCheck && NotificationUtils.isNotificationEnabled(context)) {
                // Both callbacks are empty, so the list is not reloaded here. The reload at the
                // start of refreshTasks may finish before the server records the completion.
                TaskRepository.instance.completeTask(view as ScholarCenterFragment, TaskType.OPEN_NOTIFICATION.id,  {
                }, {
                })
                pendingNotificationCheck = false
            }
        }
    }

    /**
     * Public so other code can force a reload. On success handleTaskBean rebuilds the rows.
     */
    fun loadPageData() {
        view.Main.launch {
            val response = TaskRepository.instance.getTodayTasks()
            if (response.isSuccess()) {
                (response.value as? TaskBean)?.also {
                    handleTaskBean(it)
                }
            }
            // Falls through only when the response carries an exception. A success whose value is
            // not a TaskBean, with no exception, leaves the list as it was.
            response.exception ?: return@launch
            resetLoadingItems()
            view.showTaskList(items)
        }
    }

    /**
     * Shows a toast for status 1 or 2 and ignores any other status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(loginNotify: LoginNotifyBean) {
        when (loginNotify.status) {
            1 -> {
                view.showToast("--.--")
            }
            2 -> {
                view.showToast("--.--")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTaskComplete(notify: TaskCompleteNotifyBean) {
        // Forwards the completed task id to the server. The callbacks are empty, so no reload or
        // toast follows.
        TaskRepository.instance.completeTask(view as ScholarCenterFragment, notify.id,  { }, { })
    }

    /**
     * Because the subscription is sticky, the last posted UserHomeBean is delivered as soon as
     * start registers. A missing scholarship value is shown as "0".
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onUserHomeStatusLoaded(userHomeBean: UserHomeBean) {
        val value = userHomeBean.data?.scholarship ?: "0"
        view.showToast(value)
    }

    override fun start() {
        context ?: return
        if (!NetworkUtils.isNetworkAvailable(context)) {
            view.showNetworkUnavailable()
            return
        }
        view.showContent()
        buildContentItems()
        loadPageData()
        loadDayDayRedPage()
        loadBannerInfo()
        // Registration comes last, and start returns early without registering when the context is
        // null or the network is down.
        EventBus.getDefault().register(this)
    }

    override fun stop() = EventBus.getDefault().unregister(this)

    private fun handleTaskBean(bean: TaskBean) {
        // Without a channel the praise task is not offered
        if (AppLike.instance.getAppChannel() == "") {
            // run targets bean.data, so these assignments replace the lists on the data object
            // itself. This happens before tasks is filled.
            bean.data?.run {
                unReceivedTasks = bean.data?.unReceivedTasks?.filter {
                    it.task != TaskType.GIVE_PRAISE.id
                }
            }

            bean.data?.run {
                receivedTasks = bean.data?.receivedTasks?.filter {
                    it.task != TaskType.GIVE_PRAISE.id
                }
            }
        }
        // Only unReceivedTasks feed the list; receivedTasks are filtered but never shown here.
        tasks.clear()
        bean.data?.unReceivedTasks?.also { tasks.addAll(it) }
        buildTaskItems()
        view.showTaskList(items)
    }

    /**
     * Status 1 claims the coin reward and status 0 asks the server to mark the task complete. Any
     * other status does nothing, not even the loading indicator.
     */
    private fun finishTask(task: TaskBean.Task) {
        when (task.status) {
            1 -> {
                view.showLoading()
                // On success it reloads the list, shows the coins earned and refreshes the user
                // home data. That refresh can post a new UserHomeBean to onUserHomeStatusLoaded.
                TaskRepository.instance.receiveTaskCoin(view as ScholarCenterFragment, task.task, task.id, {
                    loadPageData()
                    view.showTaskCoin(it)
                    view.hideLoading()
                    UserRepository.getInstance().refreshUserHome(view)
                }, {
                    view.hideLoading()
                    // A failure with code 100103 only hides the loading indicator and shows no
                    // message.
                    if (it.code != 100103) {
                        view.toast(it.msg)
                    }
                })
            }
            0 -> {
                view.showLoading()
                TaskRepository.instance.completeTask(view as ScholarCenterFragment, task.task, {
                    view.hideLoading()
                    // The loading indicator is hidden before the reload starts, so the list
                    // refresh itself shows no spinner.
                    loadPageData()
                }, {
                    view.hideLoading()
                    view.toast(it.msg)
                })
            }
        }
    }

    /**
     * Each branch reports an analytics event first and then acts. For most types a guest is sent
     * to login, status 1 claims through finishTask, and status 0 opens the place where the task is
     * done. A task type with no branch does nothing and reports nothing.
     */
    override fun onTaskStatusClick(task: TaskBean.Task) {
        when(task.task) {
            TaskType.NEW_USER_WELFARE.id -> {
                // This branch checks task status rather than isGuest, so status 0 always leads to
                // login.
                if (task.status == 0) {
                    CommonRepository.getInstance().reportTaskEvent("task_002_01")
                    view.goLogin()
                } else {
                    CommonRepository.getInstance().reportTaskEvent("task_002_02")
                    finishTask(task)
                }
            }
            TaskType.DAILY_SIGN_IN.id -> {
                CommonRepository.getInstance().reportTaskEvent("task_001")
                finishTask(task)
            }
            TaskType.GIVE_PRAISE.id -> {
                CommonRepository.getInstance().reportTaskEvent("task_014")
                if (task.status == 1) {
                    finishTask(task)
                } else {
                    // finishTask runs right after the market opens. With status 0 the task is
                    // marked complete without waiting for the user to return.
                    DeviceUtils.openAppMarket()
                    finishTask(task)
                }
            }
            TaskType.PARENT_SIGN_UP.id -> {
                if (AppLike.instance.isGuest) {
                    CommonRepository.getInstance().reportTaskEvent("task_012_01")
                    view.goLogin()
                } else {
                    CommonRepository.getInstance().reportTaskEvent("task_012_02")
                    view.toast("请到\"示例家校\"微信公众号签到")
                }
            }
            TaskType.BIND_WECHAT.id -> {
                if (AppLike.instance.isGuest) {
                    CommonRepository.getInstance().reportTaskEvent("task_011_01")
                    view.goLogin()
                } else {
                    CommonRepository.getInstance().reportTaskEvent("task_011_02")
                    if (task.status == 0) {
                        // Status 0 opens the binding page in the browser, and any other status
                        // goes to finishTask.
                        BrowserActivity.launch(context, WebUrls.introBindParentUrl, null)
                    } else {
                        finishTask(task)
                    }
                }
            }
            TaskType.DAILY_SHARE.id -> {
                if (AppLike.instance.isGuest) {
                    CommonRepository.getInstance().reportTaskEvent("task_013_01")
                    view.goLogin()
                } else {
                    CommonRepository.getInstance().reportTaskEvent("task_013_02")
                    if (task.status == 1) {
                        finishTask(task)
                    } else {
                        // A non-1 status here shows the empty state rather than opening a sharing
                        // flow.
                        view.showEmptyState()
                    }
                }
            }
            TaskType.CAMP_SCHOLARSHIP.id -> {
                CommonRepository.getInstance().reportTaskEvent("task_003_02")
                if (task.status == 0) {
                    // The view is cast to ScholarCenterFragment, and its activity is passed only
                    // if it is a BaseActivity, otherwise null.
                    JumpUtils.jumpSpecifyWXMiniProgram(
                        (view as ScholarCenterFragment).activity as? BaseActivity?,
                        ConfigStore.getTaskCenterCampTaskId(),
                        9,
                        ConfigItem.TASK_CENTER_CAMP_TASK.value,
                        ConfigStore.getTaskCenterCampTaskWxExtra())
                } else {
                    finishTask(task)
                }
            }
            TaskType.FINISH_ONE_CHINESE_SUBJECT_CLASS.id -> {
                CommonRepository.getInstance().reportTaskEvent("task_004")
                if (task.status == 1) {
                    finishTask(task)
                } else {
                    // The number passed to SubjectMainActivity differs per branch: 1 here, 2 for
                    // math and 3 for English.
                    SubjectMainActivity.start(context, 1)
                }
            }
            TaskType.FINISH_ONE_MATH_SUBJECT_CLASS.id -> {
                CommonRepository.getInstance().reportTaskEvent("task_005")
                if (task.status == 1) {
                    finishTask(task)
                } else {
                    SubjectMainActivity.start(context, 2)
                }
            }
            TaskType.FINISH_ONE_ENGLISH_SUBJECT_CLASS.id -> {
                CommonRepository.getInstance().reportTaskEvent("task_006")
                if (task.status == 1) {
                    finishTask(task)
                } else {
                    SubjectMainActivity.start(context, 3)
                }
            }
            TaskType.FINISH_ONE_DICTATION_CLASS.id -> {
                CommonRepository.getInstance().reportTaskEvent("task_007")
                if (task.status == 1) {
                    finishTask(task)
                } else {
                    HomeDictationActivity.startActivity(context)
                }
            }
            TaskType.FINISH_ONE_CLASS.id -> {
                if (AppLike.instance.isGuest) {
                    CommonRepository.getInstance().reportTaskEvent("task_008_01")
                    view.goLogin()
                } else {
                    CommonRepository.getInstance().reportTaskEvent("task_008_02")
                    if (task.status == 1) {
                        finishTask(task)
                    } else {
                        view.showRetry()
                    }
                }
            }
            TaskType.FINISH_TODAY_CLASSES.id -> {
                if (AppLike.instance.isGuest) {
                    CommonRepository.getInstance().reportTaskEvent("task_009_01")
                    view.goLogin()
                } else {
                    CommonRepository.getInstance().reportTaskEvent("task_009_02")
                    if (task.status == 1) {
                        finishTask(task)
                    } else {
                        view.showRetry()
                    }
                }
            }
            TaskType.TOTAL_PUNCH_SEVEN_DAYS.id -> {
                if (AppLike.instance.isGuest) {
                    CommonRepository.getInstance().reportTaskEvent("task_010_01")
                    view.goLogin()
                } else {
                    CommonRepository.getInstance().reportTaskEvent("task_010_02")
                    if (task.status == 1) {
                        finishTask(task)
                    } else {
                        view.showRetry()
                    }
                }
            }
            TaskType.MODIFY_USERNAME.id -> {
                if (AppLike.instance.isGuest) {
                    CommonRepository.getInstance().reportTaskEvent("task_015_01")
                    view.goLogin()
                } else {
                    CommonRepository.getInstance().reportTaskEvent("task_015_02")
                    if (task.status == 0) {
                        // For the three profile tasks, status 0 only calls hideRetry on the view,
                        // and any other status claims through finishTask.
                        view.hideRetry()
                    } else {
                        finishTask(task)
                    }
                }
            }
            TaskType.MODIFY_CITY.id -> {
                if (AppLike.instance.isGuest) {
                    CommonRepository.getInstance().reportTaskEvent("task_017_01")
                    view.goLogin()
                } else {
                    CommonRepository.getInstance().reportTaskEvent("task_017_02")
                    if (task.status == 0) {
                        view.hideRetry()
                    } else {
                        finishTask(task)
                    }
                }
            }
            TaskType.UPLOAD_AVATAR.id -> {
                if (AppLike.instance.isGuest) {
                    CommonRepository.getInstance().reportTaskEvent("task_016_01")
                    view.goLogin()
                } else {
                    CommonRepository.getInstance().reportTaskEvent("task_016_02")
                    if (task.status == 0) {
                        view.hideRetry()
                    } else {
                        finishTask(task)
                    }
                }
            }
            TaskType.OPEN_NOTIFICATION.id -> {
                CommonRepository.getInstance().reportTaskEvent("task_018")
                if (task.status == 0) {
                    // The flag is set only when a context exists, since the settings screen needs
                    // one to open.
                    context?.also {
                        pendingNotificationCheck = true
                        NotificationUtils.openNotificationSettings(context)
                    }
                } else {
                    finishTask(task)
                }
            }
            TaskType.FINISH_SELECT_ONE_COURSE.id -> {
                if (AppLike.instance.isGuest) {
                    CommonRepository.getInstance().reportTaskEvent("task_019_01")
                    view.goLogin()
                } else {
                    CommonRepository.getInstance().reportTaskEvent("task_019_02")
                    if (task.status == 1) {
                        finishTask(task)
                    } else {
                        view.showCoinAnimation()
                    }
                }
            }
            TaskType.FINISH_EXCHANGE_GIFT_ONCE.id -> {
                if (AppLike.instance.isGuest) {
                    CommonRepository.getInstance().reportTaskEvent("task_020_01")
                    view.goLogin()
                } else {
                    CommonRepository.getInstance().reportTaskEvent("task_020_02")
                    // Only status 1 acts here. Any other status reports the event and does nothing
                    // else.
                    if (task.status == 1) {
                        finishTask(task)
                    }
                }
            }
            TaskType.FINISH_BUY_VIP_ONCE.id -> {
                if (AppLike.instance.isGuest) {
                    CommonRepository.getInstance().reportTaskEvent("task_021_01")
                    view.goLogin()
                } else {
                    CommonRepository.getInstance().reportTaskEvent("task_021_02")
                    if (task.status == 0) {
                        BrowserActivity.launch(context, WebUrls.vipUrl, null)
                    } else {
                        finishTask(task)
                    }
                }
            }
            TaskType.FINISH_SHARE_BRAND_UPDATE_TASK.id -> {
                if (AppLike.instance.isGuest) {
                    CommonRepository.getInstance().reportTaskEvent("task_023_01")
                    view.goLogin()
                } else {
                    CommonRepository.getInstance().reportTaskEvent("task_023_02")
                    if (task.status == 0) {
                        // Unlike the other browser launches, this one passes a number and true
                        // instead of null.
                        BrowserActivity.launch(context, WebUrls.brandUpgradePreheatUrl, 9198, true)
                    } else {
                        finishTask(task)
                    }
                }
            }
        }
    }

    /**
     * Toggles between the two modes. 102 becomes 101 and any other value becomes 102, so an
     * unexpected value collapses the list.
     */
    override fun onExpandToggle(status: Int) {
        pageMode = when(status) {
            102 -> 101
            else -> 102
        }
        buildTaskItems()
        view.showTaskList(items)
    }

    /**
     * Tapping the empty row shows the loading state again and retries the load.
     */
    override fun onEmptyItemClick() {
        items.clear()
        items.add(TaskItem(title = ""))
        items.add(TaskItem(loading = true))
        view.showTaskList(items)
        loadPageData()
    }
}

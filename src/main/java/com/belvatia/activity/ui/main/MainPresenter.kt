/*
 * Presenter for the main screen that turns EventBus events into view calls, refreshes user and
 * config data on resume, and handles grade selection. start registers it with EventBus and stop
 * unregisters it. The view must be a MainActivity and a LifecycleOwner, because several calls cast
 * it to both. The grade prompt player is shared between showGradeSelector, selectGrade and stop. A
 * chosen grade either updates AppLike directly for guests, or for a signed-in user updates and
 * saves the account, uploads it and posts change notifications.
 */
package com.belvatia.activity.ui.main

import android.content.Context
import android.content.DialogInterface
import android.media.MediaPlayer
import androidx.lifecycle.LifecycleOwner
import com.belvatia.activity.AppLike
import com.belvatia.activity.R
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.db.GuideVideoDbUtils
import com.belvatia.activity.data.event.LocalInfoChangeNotification
import com.belvatia.activity.data.event.LoginNotifyBean
import com.belvatia.activity.data.event.RemoteInfoChangeNotification
import com.belvatia.activity.data.model.SwitchCourseTabBean
import com.belvatia.activity.extensions.Main
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.http.repository.CourseRepository
import com.belvatia.activity.http.repository.UserRepository
import com.belvatia.activity.ui.login.onestep.ShanyanLoginHelper
import com.belvatia.activity.utils.EditionMapping
import com.belvatia.activity.utils.GradeUtils
import com.belvatia.activity.utils.SyncTimeHelper
import com.tencent.bugly.beta.Beta
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class MainPresenter(private val context: Context?, private val view: MainView) : MainPresenterContract {

    private var mediaPlayer: MediaPlayer? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(loginNotify: LoginNotifyBean) {
        // Status 1 clears cached guide videos only if the user fetch succeeds, then looks up the
        // default course tab. Status 2 reports failure, and any other status is ignored.
        when(loginNotify.status) {
            //登录成功
            1 -> {
                UserRepository.instance.fetchUserInfo(view as MainActivity) { isSuccess, _ ->
                    if (isSuccess) GuideVideoDbUtils.getInstance().deleteAllVideos()
                }
                //检查是否是开学时间
                checkOpeningCourse()
            }
            //登录失败
            2 -> {
                view.onLoginFailed()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchTab(switchTab: SwitchCourseTabBean) {
        // goCourse is a nullable Boolean, so only an explicit true opens the course tab; null or
        // false shows home.
        if (switchTab.goCourse == true) view.switchToCourseTab(switchTab.tab)
        else view.showHomeTab()
    }

    override fun resume() {
        UserRepository.instance.fetchUserInfo(view as MainActivity)
        UserRepository.instance.observeUserInfo(view as LifecycleOwner)
        UserRepository.instance.refreshUserInfo()
        CommonRepository.instance.loadCommonConfig()
        SyncTimeHelper.singleton.syncRecords {
            //Nothing to do.
        }
        ShanyanLoginHelper.instance.prefetchPhoneNumber()
        // Sound is enabled or disabled to match the login state each time the observer reports it.
        UserRepository.instance.observeLoginState(view as LifecycleOwner) { isLogin, _ ->
            AppLike.instance.soundEnabled = isLogin
        }
    }

    override fun start() {
        // Registering before checkOpeningCourse lets the sticky tab event it may post reach
        // onSwitchTab.
        EventBus.getDefault().register(this)
        //检查是否是开学时间
        checkOpeningCourse()
        Beta.checkUpgrade(false, false)
    }

    override fun stop() {
        // Nulling the released player makes showGradeSelector create a new one next time.
        mediaPlayer?.release()
        mediaPlayer = null
        EventBus.getDefault().unregister(this)
    }

    override fun refreshUserInfo() {
        context?.let {
            // Guests skip the account refresh but still refresh user info, and nothing runs when
            // context is null.
            if (!AppLike.instance.isGuest) {
                UserRepository.instance.refreshAccount(view as MainActivity)
            }
            UserRepository.instance.refreshUserInfo()
        }
    }

    override fun selectGrade(grade: String) {
        // Stops any prompt started by showGradeSelector before the grade changes.
        mediaPlayer?.release()
        mediaPlayer = null
        if (AppLike.instance.isGuest) {
            AppLike.instance.selectedStage = GradeUtils.getGradeFromName(grade)
            EventBus.getDefault().post(LocalInfoChangeNotification(true, null, grade))
        } else {
            // The previous grade is kept before this is set, so gradeInt starts from it.
            val oldGrade = AppLike.instance.grade
            AppLike.instance.grade = GradeUtils.getGradeFromName(grade)
            AccountUtils.instance.withAccount { _ ->
                val account = AccountUtils.instance.getAccount()
                var gradeInt = oldGrade
                var newGradeInt = GradeUtils.getGradeFromName(grade)
                // These remapped values are used only in the comparisons below.
                if (gradeInt == 7) gradeInt = 0
                if (newGradeInt == 7) newGradeInt = 0
                val date = GradeUtils.getGradeFromDate()
                // The Chinese edition resets to the first option for the new grade when the old or
                // new grade is at or below the date-based grade.
                if (gradeInt <= date || newGradeInt <= date) {
                    val chineseVersion = EditionMapping.getEditionOptionsForGrade(newGradeInt)[0]
                    account?.chineseVersion = chineseVersion
                }
                // For example, a change from 2 to 4 sets versionUp and picks the PEP edition,
                // while 4 to 1 sets versionDown. Moves that stay on one side of 3 keep the current
                // English edition.
                val versionUp = (gradeInt < 3 && newGradeInt >= 3)
                val versionDown = (gradeInt >= 3 && newGradeInt < 3)
                account?.englishVersion = when {
                    versionDown -> "人教新起点"
                    versionUp -> "人教PEP"
                    else -> account?.englishVersion
                }
                // The grade is recomputed because a 7 was mapped to 0 above; the unmapped grade is
                // what gets stored.
                newGradeInt = GradeUtils.getGradeFromName(grade)
                account?.gradeInt = newGradeInt
                account?.gradeStr = GradeUtils.getDisplayGradeName(newGradeInt)
                // If there is no account, nothing is saved or posted, though AppLike.grade was
                // already set above.
                account?.let {
                    AppLike.instance.grade = it.gradeInt
                    AppLike.instance.chineseVersion = it.chineseVersion
                    AppLike.instance.ignoreAppChannel(it.englishVersion)
                    AccountUtils.instance.saveAccount(it)
                    EventBus.getDefault().post(LocalInfoChangeNotification(false, it, null))
                }
                (view as MainActivity).runOnUiThread {
                    UserRepository.instance.uploadUserInfo(view as LifecycleOwner, { code ->
                        account?.let { EventBus.getDefault().post(RemoteInfoChangeNotification(it)) }
                    }) {
                        // 失败时不处理
                    }
                }
            }
        }
        // Analytics are sent for both guests and signed-in users.
        val params = JSONObject()
        params.put("grade", grade)
        SensorsAnalyticsHelper.trackEvent("a_click_home_change_grade", params)
        SensorsAnalyticsHelper.updateGradeProperties()
        // This fetch runs in GlobalScope, so it is not cancelled when the screen stops.
        GlobalScope.launch {
            UserRepository.instance.fetchUserInfo()
        }
    }

    override fun showGradeSelector(listener: DialogInterface.OnDismissListener?) {
        // Guests read the grade from selectedStage, while signed-in users read it from grade.
        val grade = if (AppLike.instance.isGuest) GradeUtils.getDisplayGradeName(AppLike.instance.selectedStage)
        else GradeUtils.getDisplayGradeName(AppLike.instance.grade)
        // The prompt plays only when no grade has been chosen. A player is created when none is held.
        if (grade == null) {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer.create(context, R.raw.select_grade_dialog)
            }
            mediaPlayer?.start()
        }
        // hasGrade is false exactly when no display name was found.
        view.showGradeDialog(grade, grade != null, listener)
    }

    /**
     * 检查是否是开学时间
     */
    private fun checkOpeningCourse() {
        view.Main.launch {
            // Guests never look up a default course tab.
            if (AppLike.instance.isGuest) return@launch
            CourseRepository.instance.findDefaultTab(view as MainActivity, {
                // A tab of -1 posts nothing. Any other tab is posted as a sticky event that
                // onSwitchTab receives.
                if (it != -1) {
                    EventBus.getDefault().postSticky(SwitchCourseTabBean(it))
                }
            }) {
                // 失败时不处理
            }
        }
    }
}

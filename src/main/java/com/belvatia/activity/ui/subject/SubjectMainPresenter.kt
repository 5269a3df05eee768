/*
 * Presents a subject's textbook class list. start reads the subject and the saved book, grade and
 * term, and loadClassList fetches units and sections through SubjectRepository. Server data is
 * turned into flat wrappers and progress counters, then passes through onSuccess or
 * onRequestDataFailed into fetchSwitchCourseData, which renders only once both the list and the
 * course structure are present. start registers with EventBus and stop unregisters, so login and
 * section-status events trigger reloads in between. backAlertState is fetched from the task
 * service and steers the back-press alert and what resume does.
 */
package com.belvatia.activity.ui.subject

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.belvatia.activity.AppLike
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.event.LoginNotifyBean
import com.belvatia.activity.data.event.SubjectClassStatusUpdateNotify
import com.belvatia.activity.data.model.CourseStructureBean
import com.belvatia.activity.data.model.SubjectCateBean
import com.belvatia.activity.data.model.SubjectClassWrapper
import com.belvatia.activity.extensions.Main
import com.belvatia.activity.gift.LearningGiftLogHelper
import com.belvatia.activity.gift.subject.SubjectLearningGiftDelegate
import com.belvatia.activity.http.exception.ApiException
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.http.repository.SubjectRepository
import com.belvatia.activity.http.repository.TaskRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.Io
import com.belvatia.activity.Main
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.toast
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.subject.clazz.SubjectClassActivity
import com.belvatia.activity.utils.JumpUtils
import com.belvatia.activity.utils.NetworkUtils
import com.belvatia.activity.utils.StringUtils
import com.belvatia.activity.utils.SyncTimeHelper
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * context may be null; loadClassList and the preference reads in start then do nothing. Many
 * methods cast view to SubjectMainActivity or BaseActivity, so the view must be one of them.
 */
class SubjectMainPresenter constructor(
        private val context: Context?,
        private val view: SubjectView
) : SubjectMainContract.ClassListPresenter {

    /**
     * Subject code 1, 2 or 3, set from the intent in start; it defaults to 1 when the extra is
     * missing.
     */
    private var subject = 1
    private var subjectName = "语文"
    /**
     * -1 means no book is known yet, and loadClassList then loads by volume, term and edition.
     * Each successful response sets it, and saveSubjectSelection resets it.
     */
    private var bookId = -1
    /**
     * Stays -1 only until start, which replaces -1 with the guest's selected stage or the user's
     * grade.
     */
    private var volume = -1
    /**
     * These stay null until start reads preferences, and showCourseStructure passes -1 in place of
     * null.
     */
    private var unitIndex: Int? = null
    private var sectionIndex: Int? = null
    private var courseStructure: CourseStructureBean? = null
    private var classList: List<SubjectClassWrapper>? = null
    private var bookInfo: SubjectCateBean.BookInfo? = null
    /**
     * Per-step task statuses from the server's taskInfo. onClickTaskStep writes 2 into it, and
     * checkShouldShowBackAlert reads its first element.
     */
    private var unitStatuses: ArrayList<Int>? = null
    /**
     * Both counters are reset on each successful response and count sections only, never unit
     * headers.
     */
    private var finishedCount = 0
    private var totalCount = 0
    private var guideDialogEnabled = false

    private val giftDelegate = SubjectLearningGiftDelegate(view)
    var backAlertState = "fail"   //true已完成 false未完成 fail失败

    override fun loadClassList() {
        context ?: return
        if (!NetworkUtils.isNetworkAvailable(context)) {
            view.showNetworkUnavailable()
            return
        }
        view.showContentLoading()
        view.hideGiftCard()
        // Flattens the response into one header wrapper per unit, each followed by one wrapper per
        // section. For example, units with 3 and 2 sections give 7 entries and totalCount 5.
        // Saving bookId to preferences makes the next start load by book.
        val onRequestDataSuccess = { data: SubjectCateBean.Data ->
            finishedCount = 0
            totalCount = 0
            unitStatuses = data.taskInfo
            bookInfo = data.bookInfo
            bookId = data.bookInfo.bookId
            MmkvPreferences.setBook(subjectName, bookId)
            val clazzList = ArrayList<SubjectClassWrapper>()
            if (!data.units.isNullOrEmpty()) {
                data.units!!.forEach {
                    var unit = it.unit
                    clazzList.add(SubjectClassWrapper(unit = unit))
                    // A section shows as recommended only until the user first opens a class in
                    // this subject, since onClickClass then sets the guess-learn preference.
                    it.sections.forEach { wrapper ->
                        clazzList.add(SubjectClassWrapper(
                                clazzId = wrapper.id,
                                clazz = wrapper.title,
                                page = wrapper.subTitle,
                                finishType = wrapper.finished,
                                latestRecord = wrapper.latestRecord,
                                isRecommend = !MmkvPreferences.isCourseGuessLearnShow(subjectName) && wrapper.isRecommend
                        ))

                        // Any non-zero finished value counts as finished.
                        if (wrapper.finished != 0) finishedCount++
                        totalCount++
                    }
                }
            }
            clazzList
        }
        // classList is cleared here, so the fetchSwitchCourseData call for code 10008 can load the
        // structure but cannot render.
        val onRequestDataFailed = { e: ApiException ->
            classList = null
            if (e.code == 10008) {
                view.showEmpty()
                fetchSwitchCourseData()
            } else {
                view.showError()
            }
        }
        // An empty list replaces classList too, so fetchSwitchCourseData then renders nothing new.
        val onSuccess = { list: List<SubjectClassWrapper> ->
            classList = list
            if (list.isEmpty()) {
                view.showEmpty()
                context.toast("无当前已选课本")
            }
            fetchSwitchCourseData()
        }
        // A known book loads by id; otherwise the load uses volume, sectionIndex and unitIndex.
        if (bookId != -1) {
            SubjectRepository.getInstance().loadCourseCateByBook(view as SubjectMainActivity, subject, bookId, onRequestDataSuccess, onSuccess, onRequestDataFailed)
        } else {
            SubjectRepository.getInstance().loadCourseCateByVolume(view as SubjectMainActivity, subject, volume, sectionIndex, unitIndex,
                    onRequestDataSuccess, onSuccess, onRequestDataFailed)
        }
    }

    /**
     * On each resume: gift check, daily-challenge popup and the study-time check.
     */
    override fun resume() {
        giftDelegate.checkGift()
        getTodayChallenge()
        checkCurrentStudyTime()
    }

    /**
     * Must run before loadClassList so that subject, subjectName and the saved selection are in
     * place. It registers with EventBus, so it must be paired with stop.
     */
    override fun start() {
        (view as? SubjectMainActivity)?.let {
            subject = it.intent?.getIntExtra("subject", 1) ?: 1
            guideDialogEnabled = it.intent?.getBooleanExtra("showGuideDialog", false) ?: false
        }
        // subjectName keys every MmkvPreferences read and write in this class except
        // isEnoughStudyTime. Any subject code other than 2 or 3 falls into the first-subject
        // branch.
        subjectName = when (subject) {
            2 -> {
                SyncTimeHelper.singleton.setModule(102)
                "数学"
            }
            3 -> {
                SyncTimeHelper.singleton.setModule(103)
                "英语"
            }
            else -> {
                SyncTimeHelper.singleton.setModule(101)
                "语文"
            }
        }
        context?.let {
            bookId = MmkvPreferences.getBook(subjectName)
            unitIndex = MmkvPreferences.getEdition(subjectName)
            volume = MmkvPreferences.getGrade(subjectName)
            sectionIndex = MmkvPreferences.getTerm(subjectName)
        }

        if (volume == -1) {
            volume = if (AppLike.instance.isGuest) AppLike.instance.selectedStage else AppLike.instance.grade
        }
        giftDelegate.selectSubject(subject)
        EventBus.getDefault().register(this)
        CommonRepository.getInstance().reportExposure("H_E_SyncBookListExposure")

        // An empty callback only caches backAlertState for later checks.
        getThreeMinusTaskStatus {  }
    }

    override fun stop() {
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginNotify(loginNotifyBean: LoginNotifyBean) {
        loadClassList()
    }

    /**
     * Events for other books are ignored. Non-VIP users who have not yet seen the popupType 5
     * guide get a guide request. Type 5 is marked as shown for good; other non-zero types show
     * while hasNext is true and are not marked. The reload below runs at once, without waiting for
     * the guide request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSectionStatusUpdateNotify(notify: SubjectClassStatusUpdateNotify) {
        if (bookId == notify.bookId) {
            if (!AppLike.instance.isVip && !MmkvPreferences.isSubjectCourseGuideShow) {
                (view as BaseActivity).Main().launch {
                    val result = SubjectRepository.getInstance().getSubjectGuide(subject)
                    val bean = result.value
                    if (bean != null && bean.data != null) {
                        if (bean.data.popupType == 5) {
                            MmkvPreferences.isSubjectCourseGuideShow = true
                            view.showSubjectGuide(bean.data)
                        } else {
                            if (bean.data.popupType != 0 && bean.data.hasNext) {//课程引导
                                view.showSubjectGuide(bean.data)
                            }
                        }
                    }
                }
            }

            //收到在线课程完成状态更新通知后，重新拉取数据刷新UI
            loadClassList()
        }
    }

    /**
     * Does nothing until fetchSwitchCourseData has stored a structure.
     */
    override fun showCourseStructure() {
        courseStructure ?: return
        view.showCourseStructure(courseStructure!!, unitIndex
                ?: -1, volume, sectionIndex ?: -1)
    }

    /**
     * Picks mini-program parameters from the number of gift-log entries for this subject. A count
     * outside 1 to 3 leaves every value null, and the jump then uses the literal fallback id.
     */
    override fun openLearningGift() {
        val logKey = when (subject) {
            2 -> "math_learning_gift_log_key"
            3 -> "english_learning_gift_log_key"
            else -> "chinese_learning_gift_log_key"
        }
        val count = LearningGiftLogHelper.getInstance().getLogCount(logKey)
        var wxId: String? = null
        var wxExtra: String? = null
        var giftType: Int? = null
        var stageType: Int? = null
        when (count) {
            1 -> {
                wxId = ConfigStore.getNotFullStarGiftDialogWxId()
                wxExtra = ConfigStore.getNotFullStarGiftDialogWxExtra()
                giftType = 13
                stageType = ConfigStore.ConfigItem.NOT_FULL_STAR_GIFT_DIALOG.value
            }
            2 -> {
                wxId = ConfigStore.getFullStarGiftDialogWxId()
                wxExtra = ConfigStore.getFullStarGiftDialogWxExtra()
                giftType = 12
                stageType = ConfigStore.ConfigItem.FULL_STAR_GIFT_DIALOG.value
            }
            3 -> {
                wxId = ConfigStore.getLearnGiftAlmostCompleteWxId()
                wxExtra = ConfigStore.getLearnGiftAlmostCompleteWxExtra()
                giftType = 14
                stageType = ConfigStore.ConfigItem.LEARN_GIFT_ALMOST_COMPLETE.value
            }
        }
        JumpUtils.jumpSpecifyWXMiniProgram(view as? BaseActivity, wxId
                ?: "YOUR_WX_MINI_PROGRAM_ID", giftType, stageType, wxExtra)
    }

    /**
     * Requires a non-null classList; both callers check isNullOrEmpty first. Missing book fields
     * become empty strings.
     */
    private fun renderContent() {
        updateToolbarTitle()

        val cover = bookInfo?.cover ?: ""
        val edition = bookInfo?.edition ?: ""
        val title = bookInfo?.title ?: ""

        view.showSubjectInfo(cover, edition, title)
        view.showClassList(classList!!)

        showGuideDialog(classList!!, cover)

        view.showContent()

        refreshUnitStatus()
    }

    private fun refreshUnitStatus() {
        unitStatuses?.let {
            view.showLearnRecords(it, finishedCount, totalCount)
        }
    }

    private fun updateToolbarTitle() {
        // When bookInfo or its title is null, toString yields the text "null".
        view.setToolbarTitle(bookInfo?.title.toString())
    }

    /**
     * A guest who has already claimed 3 times is sent to login instead. index is 1-based: index 1
     * marks unitStatuses[0]. After a successful claim only the local status changes and the record
     * refreshes, with no reload.
     */
    override fun onClickTaskStep(index: Int) {
        if (AppLike.instance.isGuest && MmkvPreferences.scholarForVisitor >= 3) {
            view.openLoginPage()
            return
        }

        view.showLoading(false)
        TaskRepository.instance.claimTaskCoinByIds(view as SubjectMainActivity, bookId, index, {
            view.hideLoading()
            if (AppLike.instance.isGuest) {
                MmkvPreferences.scholarForVisitor = MmkvPreferences.scholarForVisitor + 1
            }
            unitStatuses?.let { it[index - 1] = 2 }
            refreshUnitStatus()

            view.showUnitDetail(it.increaseScholarship, it.totalScholarship, it.vipMultiple, it.scholarUntilWish)
        }, { view.toast(it) }, { error ->
            view.hideLoading()
            context?.toast("领取奖学金失败")
        })
    }

    /**
     * Entries whose clazzId is -1 do nothing. The first class opened per subject sets the
     * guess-learn preference, clears every in-memory isRecommend flag and refreshes the list
     * without a reload.
     */
    override fun onClickClass(clazz: SubjectClassWrapper) {
        if (clazz.clazzId != -1) {
            SubjectClassActivity.start(context, subject, bookId, clazz.clazzId, clazz.clazz.orEmpty(), clazz.page.orEmpty())
            if (!MmkvPreferences.isCourseGuessLearnShow(subjectName)) {
                MmkvPreferences.setCourseGuessLearnShow(subjectName, true)
                (view as SubjectMainActivity).Main.launch {
                    classList?.forEach {
                        if (it.isRecommend) {
                            it.isRecommend = false
                        }
                    }
                    view.refreshClassList()
                }
            }
        }
    }


    /**
     * Shown at most once across all subjects, because the flag is a single preference.
     */
    private fun getTodayChallenge() {
        if (!AppLike.instance.isVip && !MmkvPreferences.isSubjectCoursePopFourShow) {
            (view as SubjectMainActivity).Main.launch {
                val result = SubjectRepository.getInstance().getTodayChallenge()
                if (result.isSuccess()) {
                    val bean = result.value
                    if (bean != null && bean.data.hasNext) {//每日任务弹窗
                        MmkvPreferences.isSubjectCoursePopFourShow = true
                        view.showTodayChallenge(bean.data)
                    }
                }
            }
        }
    }

    /**
     * Checks two alerts in order and returns true once one is shown; each shows at most once
     * because of its preference flag. The first applies while the three-minute task is unfinished
     * and under 180 seconds were studied. time is the remaining seconds: 100 studied gives 80,
     * shown as 1分钟20秒. The second applies when the task is done and the first unit status is 0.
     */
    override fun checkShouldShowBackAlert(): Boolean {
        var time = -1
        val enough = isEnoughStudyTime {
            time = 180 - it
        }

        if (!MmkvPreferences.isSubjectBackAlertThreeMinus &&
            !enough &&
            backAlertState == "false"
        ) {
            if (time > 0 && time <= 180) {
                var showTimeSecond = ""
                // With an exact minute, such as 120 studied leaving 60, the seconds part is
                // dropped, giving 1分钟.
                if (time % 60 != 0) {
                    showTimeSecond = "${time % 60}秒"
                }
                view.showErrorMessage("今天再学习${time / 60}分钟${showTimeSecond}" +
                        "\n最高可获得9.9奖学金哦～")

                MmkvPreferences.isSubjectBackAlertThreeMinus = true
                return true
            }
        }

        if (!MmkvPreferences.isSubjectBackAlert &&
            unitStatuses?.firstOrNull() == 0 &&
            backAlertState == "true"
        ) {
            view.showMessage("今天完成一节课\n最高可获得9.9奖学金哦～")

            MmkvPreferences.isSubjectBackAlert = true
            return true
        }

        return false
    }

    /**
     * The preference key comes from StringUtils.getSubjectName rather than the subjectName field.
     * The callback receives the raw seconds before the comparison with 180.
     */
    override fun isEnoughStudyTime(getTime: (studyTime: Int) -> Unit): Boolean {
        val subjectName = StringUtils.getSubjectName(subject)
        val currentStudyTime = MmkvPreferences.getLearnSeconds(subjectName)
        getTime(currentStudyTime)
        return currentStudyTime >= 60 * 3
    }

    /**
     * Acts only when the task is known to be unfinished. With enough time the list reloads;
     * otherwise the studied seconds are passed to scrollToPosition.
     */
    private fun checkCurrentStudyTime() {
        var time = 0
        val enough = isEnoughStudyTime {
            time = it
        }
        if (backAlertState == "false" && enough) {
            loadClassList()
        }
        if (backAlertState == "false" && !enough) {
            view.scrollToPosition(time)
        }
    }

    /**
     * The structure is fetched at most once successfully per presenter, and later calls reuse it.
     * Any exception in the result shows the error view.
     */
    private fun fetchSwitchCourseData() {
        if (courseStructure == null) {
            (view as SubjectMainActivity).Main.launch {
                val result = SubjectRepository.getInstance().getCourseStructure(subject)
                if (result.isSuccess()) {
                    result.value?.let {
                        courseStructure = it
                        if (!classList.isNullOrEmpty()) {
                            renderContent()
                        }
                    }
                }
                if (result.exception != null) {
                    view.showError()
                }
            }
        } else if (!classList.isNullOrEmpty()) {
            renderContent()
        }
    }

    /**
     * When only one header exists, second stays empty.
     */
    private fun showGuideDialog(it: List<SubjectClassWrapper>, cover: String) {
        if (guideDialogEnabled && it.size > 0) {
            var first: String = ""
            var second: String = ""
            var index = 0
            // names of the first two unit headers
            while (index < it.size) {
                val item = it[index++]
                if (item.itemType == 0) {
                    if (first == "") {
                        first = item.clazz.orEmpty()
                    } else {
                        second = item.clazz.orEmpty()
                        break
                    }
                }
            }
            // A volume outside 1 to 6 becomes 1, so 9 gives 1. sectionIndex becomes zero-based:
            // null gives 0 and 2 gives 1.
            val finalVolume = if (volume > 6 || volume < 1) 1 else volume
            view.showSubjectDetail(first, second, finalVolume, (sectionIndex
                    ?: 1) - 1, cover)
        }
    }

    /**
     * Clearing bookId forces the next load to go by volume. Its response then sets and saves the
     * new book id.
     */
    override fun saveSubjectSelection(unitIndex: Int, volume: Int, sectionIndex: Int) {
        bookId = -1
        this.unitIndex = unitIndex
        this.volume = volume
        this.sectionIndex = sectionIndex

        //保存年级版本册数至mmkv
        MmkvPreferences.setEdition(subjectName, unitIndex)
        MmkvPreferences.setGrade(subjectName, volume)
        MmkvPreferences.setTerm(subjectName, sectionIndex)

        loadClassList()
    }

    /**
     * The callback runs only once the state is known. A failed request never calls it and leaves
     * "fail", so the next call asks again.
     */
    override fun getThreeMinusTaskStatus(status: (state: String) -> Unit) {
        if (backAlertState == "fail") {
            view.Main.launch {
                val result = TaskRepository.instance.getThreeMinusTaskStatus()
                if (result.isSuccess()) {
                    result.value?.let {
                        backAlertState = if (it.state) { //true已完成 false未完成
                            "true"
                        } else {
                            "false"
                        }
                        status(backAlertState)
                    }
                }
            }
        } else {
            status(backAlertState)
        }
    }
}

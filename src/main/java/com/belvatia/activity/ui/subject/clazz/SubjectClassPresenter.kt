/*
 * Drives a screen that lists one class's learning contents. start reads the subject, book, class
 * and titles from the hosting SubjectClassActivity's intent and registers on EventBus, and resume
 * checks for a learning gift and then loads the list through showNetworkError. Loaded items are
 * kept in contents, with a header wrapper built from the titles at index 0, and that same list is
 * handed to the view. A click opens a mini program for camp items, or otherwise an activity chosen
 * by content type. Score events update items in contents in place, refresh the changed row and
 * post a class status; stop unregisters, so events are only handled between start and stop.
 */
package com.belvatia.activity.ui.subject.clazz

import android.content.Context
import com.belvatia.activity.AppLike
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.event.SubjectClassStatusUpdateNotify
import com.belvatia.activity.data.event.SubjectContentScoreUpdateNotify
import com.belvatia.activity.data.model.SubjectClassContentBean
import com.belvatia.activity.data.model.SubjectClassContentWrapper
import com.belvatia.activity.gift.subject.SubjectClassLearningGiftDelegate
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.http.repository.SubjectRepository
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.toast
import com.belvatia.activity.ui.arithmetic.answer.ArithmeticAnswerActivity
import com.belvatia.activity.ui.dictation.select.DictationSelectActivity
import com.belvatia.activity.ui.index.character.select.SelectCharacterActivity
import com.belvatia.activity.ui.listening.answer.ListeningAnswerActivity
import com.belvatia.activity.ui.result.subjectexam.SubjectExamResultActivity
import com.belvatia.activity.ui.speaking.answer.SpeakingAnswerActivity
import com.belvatia.activity.ui.subject.exam.SubjectExamStartActivity
import com.belvatia.activity.ui.subject.exercise.SubjectExerciseActivity
import com.belvatia.activity.ui.subject.video.SubjectVideoActivity
import com.belvatia.activity.ui.word.learn.LearnWordActivity
import com.belvatia.activity.utils.JumpUtils
import com.belvatia.activity.utils.NetworkUtils
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SubjectClassPresenter(private var context: Context?, private var view: SubjectClassListView) : SubjectClassView {

    /**
     * Subject code. onContentClick gives 2 and 3 their own analytics labels and every other value
     * the default label. These defaults stay when the view is not a SubjectClassActivity or an
     * extra is absent.
     */
    private var subject = 1
    private var bookId = -1
    private var classId = -1
    private var classTitle = ""
    private var subTitle = ""

    private var hasMore = false

    /**
     * Shared by the load callback, the score handler and the gift delegate. It is cleared before
     * each reload so the header item is not added twice.
     */
    private val contents: MutableList<SubjectClassContentWrapper> = ArrayList()

    private val learningGiftDelegate = SubjectClassLearningGiftDelegate(view)

    /**
     * Must run before resume loads anything, because classId and the titles used by the load are
     * set here.
     */
    override fun start() {
        (view as? SubjectClassActivity)?.apply {
            subject = intent.getIntExtra("subject", 1)
            bookId = intent.getIntExtra("bookId", -1)
            classId = intent.getIntExtra("classId", -1)
            classTitle = intent.getStringExtra("classTitle")
            subTitle = intent.getStringExtra("subTitle")
        }
        learningGiftDelegate.selectSubject(subject)
        // Registration is what lets onContentScoreUpdate receive events; stop undoes it.
        EventBus.getDefault().register(this)
        CommonRepository.instance.reportEvent("H_E_SyncBookDetailExposure")
    }

    /**
     * Runs each time the screen returns, so scores changed elsewhere and the current network state
     * are picked up by a fresh load.
     */
    override fun resume() {
        learningGiftDelegate.checkGift()
        showNetworkError()
    }

    override fun stop() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * This is the loader. With a context and a network it clears the list, shows loading and
     * fetches contents for classId; otherwise it shows the network-unavailable state. It requires
     * the view to be a SubjectClassActivity, because the repository call casts it.
     */
    override fun showNetworkError() {
        if (context != null && NetworkUtils.isNetworkAvailable(context!!)) {
            contents.clear()
            view.showContentLoading()
            SubjectRepository.instance.loadContents(
                view as SubjectClassActivity,
                classId,
                { data, next ->
                    if (data.isEmpty()) {
                        context?.apply { toast("内容正在整理中...") }
                    }
                    hasMore = !next
                    // The header goes in first, so every row position is one more than its index
                    // in data; the positions passed to refreshItem index into this combined list.
                    contents.add(SubjectClassContentWrapper(title = classTitle, subTitle = subTitle))
                    contents.addAll(data)
                    view.showContents(contents)
                    view.hideLoading()
                    view.showContent()
                    // showNoData is called only on the first successful load, because the
                    // persisted flag is set right after it; every later load hides the leopard
                    // instead.
                    if (!MmkvPreferences.isSubjectClassLeopardGuided) {
                        view.showNoData()
                        MmkvPreferences.isSubjectClassLeopardGuided = true
                    } else {
                        view.hideLeopard()
                    }
                },
                {
                    // A failed fetch shows the generic error state, not the network one.
                    showLoadError(false)
                    view.hideLoading()
                    context?.apply { toast("获取内容出错，请重试") }
                })
        } else {
            showLoadError(true)
            context?.apply { toast("无网络") }
        }
    }

    override fun onContentClick(content: SubjectClassContentWrapper) {
        // A camp image takes precedence. If the wrapper's camp has at least one image, the click
        // opens a mini program from that first image's url and params, and content is ignored.
        val campImage = content.camp?.images?.firstOrNull()
        if (campImage != null) {
            MobclickAgent.onEvent(context, "H_E_Znjfxbcamp", HashMap<String, String>(1).apply {
                put(
                    "item",
                    when (subject) {
                        2 -> "数学"
                        3 -> "英语"
                        else -> "语文"
                    })
            })
            JumpUtils.jumpSpecifyWXMiniProgram(
                wxId = content.camp!!.images!![0].url ?: "YOUR_MINI_PROGRAM_ID",
                campEntrance = 7,
                targetId = ConfigStore.ConfigItem.SUBCLASS_RESULT_CAMP_BUTTON.value,
                extra = content.camp!!.images!![0].imageParams?.params,
                activity = view as? SubjectClassActivity
            )
        } else if (content.content != null) {
            // Each known type reports a click event and opens its activity with the content id. A
            // null id falls back to 0, or to -1 for type 10. Types 1 to 5 and 10 share one event
            // name, 6 and 7 each have their own, and an unknown type only shows a toast.
            when (content.content!!.type) {
                1 -> {
                    CommonRepository.instance.reportEvent("H_E_SyncBookFuncClick")
                    DictationSelectActivity.start(context, content.content?.id ?: 0)
                }
                10 -> {
                    CommonRepository.instance.reportEvent("H_E_SyncBookFuncClick")
                    SelectCharacterActivity.start(context, -1, content.content?.id ?: -1)
                }
                2 -> {
                    CommonRepository.instance.reportEvent("H_E_SyncBookFuncClick")
                    ArithmeticAnswerActivity.launchByContentId(context, content.content?.id ?: 0, classTitle)
                }
                5 -> {
                    CommonRepository.instance.reportEvent("H_E_SyncBookFuncClick")
                    SpeakingAnswerActivity.start(context, content.content?.id ?: 0)
                }
                4 -> {
                    CommonRepository.instance.reportEvent("H_E_SyncBookFuncClick")
                    ListeningAnswerActivity.start(context, content.content?.id ?: 0)
                }
                3 -> {
                    CommonRepository.instance.reportEvent("H_E_SyncBookFuncClick")
                    LearnWordActivity.startByContentId(context, content.content?.id ?: 0, classTitle)
                }
                6 -> {
                    CommonRepository.instance.reportEvent("H_E_SyncBookPracClick")
                    SubjectExerciseActivity.start(
                        context,
                        content.content!!.id,
                        classTitle,
                        subject
                    )
                }
                7 -> {
                    CommonRepository.instance.reportEvent("H_E_SyncBookExamClick")
                    // A score of -1 means the exam has not been taken yet
                    if (content.content?.score == -1) {
                        SubjectExamStartActivity.start(context, content.content!!, subject)
                    } else {
                        // For a score such as 80 the result is fetched first, and the result
                        // screen opens only after that fetch succeeds.
                        loadExamResult(content.content!!.id)
                    }
                }
                else -> context?.apply { toast("请更新到最新版本") }
            }
        }
    }

    override fun onVideoClick(isCampTail: Boolean, video: SubjectClassContentBean.Content) {
        CommonRepository.instance.reportEvent("H_E_SyncBookVideoClick")
        // isCampTail selects between two separate paths: a banner fetch that fills and shows the
        // camp alert dialog, or playback of the given video.
        if (isCampTail) {
            view.showLoading()
            CommonRepository.instance.loadBannerEntrances(view as SubjectClassActivity,
                ConfigStore.ConfigItem.SUBCLASS_DETAIL_CAMP_BUTTON.value,
                {
                    view.hideLoading()
                    // Only the first entrance's first image is used. If the list, the entrance or
                    // the image is missing, loading just hides and no dialog appears. The image's
                    // values are written to ConfigStore before showCampAlertDialog is called.
                    it?.apply {
                        firstOrNull()?.apply {
                            images?.firstOrNull()?.let { image ->
                                ConfigStore.setSubjectClassCampAlertWxId(image.url ?: "YOUR_MINI_PROGRAM_ID")
                                ConfigStore.setSubjectClassCampAlertWxExtra(image.imageParams?.params ?: "")
                                ConfigStore.setSubjectClassCampAlertTitle(image.imageParams?.textInfo?.title)
                                ConfigStore.setSubjectClassCampAlertIdPlaceholder(image.imageParams?.textInfo?.subTitle)
                                ConfigStore.setSubjectClassCampAlertButton(image.imageParams?.textInfo?.button)
                                view.showCampAlertDialog()
                            }
                        }
                    }
                },
                {
                    view.hideLoading()
                    view.toast(it.msg)
                })
        } else {
            if (video.videoId == null) {
                context?.apply { toast("暂无视频") }
            } else {
                // For non-VIP users fetchVideo is started in GlobalScope and not awaited; the
                // video screen launches right away.
                if (!AppLike.instance.isVip) {
                    GlobalScope.launch {
                        // Reads videoId again inside the coroutine and stops if it is null.
                        val videoId = video.videoId?: return@launch
                        SubjectRepository.instance.fetchVideo(subject, videoId)
                    }
                }
                SubjectVideoActivity.launch(context, video.videoId!!, video.id, video.videoUniqueId)
            }
        }
    }

    /**
     * MAIN mode delivers on the main thread, so this runs on the same thread that reloads
     * contents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onContentScoreUpdate(event: SubjectContentScoreUpdateNotify) {
        // This starting value is always replaced by the branch below.
        var bookStatus = 1
        var singleCompleted = true
        var videosCompleted = false
        var updatePosition = -1
        var isFirstVideo = true
        // A single pass both applies the update and recomputes completion. Videos are matched by
        // videoUniqueId and contents by id. updatePosition keeps the last matching index.
        contents.forEachIndexed { index, content ->
            content.videos?.forEach {
                if (it.videoUniqueId == event.uniqueId) {
                    it.score = event.score
                    updatePosition = index
                }
                // Seeded by the first video found anywhere in the list, this stays true only while
                // every video scores 100. Scores of 100, 100 and 90 give true, true, false. If no
                // wrapper has videos it stays false, so status 2 cannot be reached.
                videosCompleted = if (isFirstVideo) {
                    it.score == 100
                } else {
                    videosCompleted && it.score == 100
                }
                isFirstVideo = false
            }
            content.content?.let {
                if (it.id == event.contentId) {
                    it.score = event.score
                    if (!event.subTitle.isNullOrEmpty()) {
                        it.subTitle = event.subTitle
                    }
                    // Runs after the matched item's score and subtitle are updated, so the
                    // delegate sees the new values.
                    learningGiftDelegate.setPendingGift(content, contents)
                    updatePosition = index
                }
                // A content counts as done only when its score is above 0, so both -1 and 0 count
                // as not done. If no wrapper has content, this stays true.
                singleCompleted = singleCompleted && it.score > 0
            }
        }
        // 2: every content scored and every video at full marks, 1: every content scored, 0: otherwise
        if (singleCompleted && videosCompleted) {
            bookStatus = 2
        } else if (singleCompleted) {
            bookStatus = 1
        } else {
            bookStatus = 0
        }
        // Status 0 is never posted, so listeners only hear when the class reaches 1 or 2.
        if (bookStatus != 0) {
            EventBus.getDefault().post(SubjectClassStatusUpdateNotify(bookId, classId, bookStatus))
        }
        // Only one row is refreshed, even when more than one item matched.
        if (updatePosition != -1) {
            view.refreshItem(updatePosition)
        }
    }

    private fun loadExamResult(contentId: Int) {
        view.showLoading(false)
        // On success the result screen gets the fetched result together with contentId and
        // subject. On failure only a toast is shown.
        SubjectRepository.instance.fetchExamResult(
            view as SubjectClassActivity,
            contentId,
            {
                view.hideLoading()
                SubjectExamResultActivity.start(context, contentId, it, subject)
            },
            {
                view.hideLoading()
                view.toast("生成成绩报告失败...")
            })
    }

    private fun showLoadError(isNetworkError: Boolean) {
        // true selects the network-unavailable view, and false selects the generic error view.
        if (isNetworkError) {
            view.showNetworkUnavailable()
        } else {
            view.showError()
        }
    }
}

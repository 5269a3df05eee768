/*
 * Runs one class session by building a question module for each content item in turn and handling
 * the results that module reports back. start reads the fragment arguments and picks NORMAL,
 * CORRECT or WRONG_NOTE mode, and inflated then builds the first module through nextSection(type).
 * Each module reports through the ModuleCallback methods: showResult uploads the record, and only
 * after the upload finishes does the flow show a section dialog or move on to the next item. When
 * the last item is done, a report appears, or a trial session just closes. Score totals are
 * broadcast on EventBus once every non-video item has a score.
 */
package com.belvatia.activity.ui.home.course.answer

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import com.google.gson.Gson
import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.model.CourseScoreUpdateBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.data.model.SectionScoreUpdateBean
import com.belvatia.activity.data.model.SubclassContentBean
import com.belvatia.activity.data.model.WrongNoteData
import com.belvatia.activity.data.source.ClassScoreCalculator
import com.belvatia.activity.data.source.Repository
import com.belvatia.activity.http.ApiService
import com.belvatia.activity.http.XXBRetrofit
import com.belvatia.activity.rxexoaudio.RxExoAudio
import com.belvatia.activity.ui.arithmetic.ArithmeticModule
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.IFragmentBehavior
import com.belvatia.activity.ui.base.ModuleCallback
import com.belvatia.activity.ui.base.ModuleInterface
import com.belvatia.activity.ui.dictation.DictationModule
import com.belvatia.activity.ui.exam.ExamModule
import com.belvatia.activity.ui.exercise.ExerciseModule
import com.belvatia.activity.ui.home.course.report.ReportModule
import com.belvatia.activity.ui.home.course.report.ReportView
import com.belvatia.activity.ui.listening.ListeningModule
import com.belvatia.activity.ui.speaking.SpeakingModule
import com.belvatia.activity.ui.video.VideoModule
import com.belvatia.activity.ui.word.WordModule
import com.belvatia.activity.ui.wrongnote.WrongNoteNotifyBean
import com.belvatia.activity.utils.applyUISchedulers
import com.belvatia.activity.utils.toast
import com.belvatia.activity.widget.sketch.StrokeRecord
import com.umeng.analytics.MobclickAgent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class CourseAnswerPresenter(private val context: Context?, val view: CourseAnswerContract.View) : CourseAnswerContract.Presenter, ModuleCallback {

    /**
     * Items answered in this session; initIndex points at the current one, and CORRECT mode works
     * only on these.
     */
    private var contents: List<SubclassContentBean>? = null
    /**
     * Full class item list, present only when correcting; a non-empty value here makes start
     * choose CORRECT mode, and postScoreUpdate averages over it in that mode.
     */
    private var all: List<SubclassContentBean>? = null
    private var initIndex = 0
    private var isMachine = false
    private var isToday = false
    private var showSection = false
    private var trial = false
    private var classId = 0
    private var audio: RxExoAudio? = null
    private var moduleInterface: ModuleInterface? = null
    private var records: MutableList<StrokeRecord>? = null
    private var redoRecords: MutableList<StrokeRecord>? = null
    private var className: String? = ""
    private var date: String? = ""
    private var courseId = 0
    private var wrongNoteData: WrongNoteData? = null
    /**
     * Holds question ids joined by "|", such as "12|40|", and is sent to listeners by
     * finishWithResult.
     */
    private var wrongNoteCorrectIds: StringBuilder? = null   //记录答对的错题
    private var wrongNoteCorrects = 0   //记录巩固题答对
    /**
     * Mode values are compared with == throughout, so they act as constants even though they are
     * declared as var.
     */
    private var NORMAL = 1 //普通
    private var CORRECT = 2  //订正
    private var WRONG_NOTE = 3  //错题巩固
    private var mode: Int = NORMAL
    private var sketch = false

    override fun start() {
        (view as? CourseAnswerFragment)?.let { fragment ->
            val args = fragment.arguments
            contents = args?.getParcelableArrayList<SubclassContentBean>("contents")
            all = args?.getParcelableArrayList<SubclassContentBean>("all")
            initIndex = args?.getInt("initIndex") ?: 0
            courseId = args?.getInt("courseId") ?: 0
            classId = args?.getInt("classId") ?: 0
            isMachine = args?.getBoolean("isMachine") ?: false
            trial = args?.getBoolean("trial") ?: false
            // When the fragment has arguments but no "isToday" key, Bundle.getBoolean returns
            // false; the true fallback applies only when the fragment has no arguments at all.
            isToday = args?.getBoolean("isToday") ?: true
            showSection = args?.getBoolean("showSection", true) ?: true
            className = args?.getString("className") ?: ""
            date = args?.getString("date") ?: ""
            sketch = args?.getBoolean("sketch") ?: false
            wrongNoteData = args?.getParcelable("wrong")
        }

        // Mode is chosen by precedence: a non-empty "all" list wins over wrong-note data, so a
        // bundle carrying both runs in CORRECT mode.
        if (!all.isNullOrEmpty()) {
            mode = CORRECT
        } else if (wrongNoteData != null) {
            mode = WRONG_NOTE
        } else {
            mode = NORMAL
        }
        context?.let { audio = RxExoAudio.singleton }
    }

    override fun inflated() {
        if (mode == NORMAL || mode == CORRECT) {
            contents?.let {
                view.showContentLoading()
                // Reads the item at initIndex, so it throws when the index is outside the list.
                val type = it[initIndex].type
                if (type == 8) {
                    nextSection(type)
                    view.showContent()
                } else {
                    // Non-video items are built after a 300 ms delay on the main looper while the
                    // loading state is shown; a video item (type 8) is built at once.
                    Handler().postDelayed({
                        nextSection(type)
                        view.showContent()
                    }, 300)
                }
            }
        } else if (mode == WRONG_NOTE) {
            var type = wrongNoteData!!.type
            if (type == 31 || type == 32 || type == 33) {   //这几类错题按练习类型展示
                type = 6
            }
            view.showContentLoading()
            Handler().postDelayed({
                nextSection(type)
                view.showContent()
            }, 300)
        }
    }

    override fun pause() {
        audio?.stopPlayback()
        (moduleInterface as? ArithmeticModule)?.pause()
        (moduleInterface as? VideoModule)?.pause()
    }

    override fun onClickNextSection() {
        MobclickAgent.onEvent(context, "H_E_ClickTask")
        nextSection()
    }

    override fun onClickContinue() {
        (moduleInterface as? ArithmeticModule)?.resume()
        (moduleInterface as? VideoModule)?.resume()
    }

    override fun onClickSketch() {
        view.openSketch(records, redoRecords)
    }

    /**
     * A report result of RESULT_OK with data restarts the flow in CORRECT mode, using the lists
     * and index it returns; any other report outcome closes the screen.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        if (requestCode == CourseAnswerFragment.RC_REPORT) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    contents = data.getParcelableArrayList("contents")
                    all = data.getParcelableArrayList("all")
                    initIndex = data.getInt("index")
                    showSection = data.getBoolean("showSection")
                    mode = CORRECT
                    inflated()
                } else {
                    view.finish()
                }
            } else {
                view.finish()
            }
        } else if (requestCode == CourseAnswerFragment.RC_SKETCH) {
            // Stores the stroke lists from the sketch screen so that onClickSketch reopens it with
            // the same strokes; singleCallback clears them after each answer.
            records = data?.getSerializable("records") as? MutableList<StrokeRecord>
            redoRecords = data?.getSerializable("redoRecords") as? MutableList<StrokeRecord>
        }
    }

    override fun setTitle(title: String) {
        view.setTitle(title)
    }

    override fun showLoading() {
        view.showLoading()
    }

    override fun hideLoading() {
        view.hideLoading()
    }

    /**
     * Entry point when a module finishes. In CORRECT mode the new logs replace old ones by qid and
     * the score is recomputed from them; in NORMAL mode the module's score is taken as is.
     */
    override fun showResult(total: Int, right: Int, score: Int, qLogBeanList: MutableList<QLogBean>?) {
        if (mode == NORMAL || mode == CORRECT) {
            contents?.let {
                val contentBean = it[initIndex]
                var firstFinishLast = false
                var logBeanList: List<QLogBean>? = null
                if (mode == CORRECT) {
                    logBeanList = mergeLog(contentBean.logs, qLogBeanList)
                    if (logBeanList == null) {
                        logBeanList = arrayListOf()
                    }
                    contentBean.logs = logBeanList as ArrayList<QLogBean>
                    // The recomputed score is replaced by the module's score for arithmetic items
                    // (type 2).
                    calculateScoreAndStarAgain(contentBean)
                    if (contentBean.type == 2) {
                        contentBean.score = score
                    }
                } else {
                    // True only when the last item is finished for the first time, because -1
                    // marks an item with no score yet. For example, with 5 items, index 4 and a
                    // score of -1, this is true.
                    firstFinishLast = initIndex == it.size - 1 && contentBean.score == -1
                    logBeanList = qLogBeanList as ArrayList<QLogBean>
                    contentBean.score = score
                }

                val account = AccountUtils.instance.getAccount()

                if (account != null) {
                    val type = it[initIndex].type
                    // classId is passed as the courseId parameter of uploadRecord; without a
                    // logged-in account nothing is uploaded and the session does not advance.
                    uploadRecord(isMachine, classId, type, account.userId, contentBean.score, logBeanList, right, total, firstFinishLast)
                }
            }
        } else if (mode == WRONG_NOTE) {
            finishWithResult()
        }
    }

    override fun showFragment(fragment: IFragmentBehavior) {
        view.showFragment(fragment as BaseFragment)
    }

    override fun showToast(message: String) {
        context?.let { it.toast(message) }
    }

    /**
     * In WRONG_NOTE mode each correct answer adds its id to the list, raises the count and sends a
     * correctWrong request; a wrong answer returns early, so the sketch strokes are kept. In other
     * modes, and after a correct wrong-note answer, the strokes are cleared so the next question
     * starts with a blank sketch.
     */
    override fun singleCallback(id: Int, right: Boolean) {
        if (mode == WRONG_NOTE) {
            if (!right) {
                return
            }
            if (wrongNoteCorrectIds == null) {
                wrongNoteCorrectIds = StringBuilder()
            }
            wrongNoteCorrectIds?.also {
                it.append(id).append("|")
            }
            wrongNoteCorrects++
            val disposable = Repository.instance.correctWrong(id, wrongNoteData?.type ?: -1)
            disposable?.let {
                view.addDisposable(disposable)
            }
        }
        records = null
        redoRecords = null
    }

    override fun getComposite(): CompositeDisposable {
        return view.getComposite()
    }

    override fun onBackPressed() {
        pause()
        var showAlert = true
        // An exam in review mode skips the quit prompt and leaves directly, and in WRONG_NOTE mode
        // its results are reported as it leaves.
        if (moduleInterface is ExamModule) {
            showAlert = !(moduleInterface as ExamModule).isReview
        }
        if (showAlert) {
            view.showQuitAlert()
        } else {
            if (mode == WRONG_NOTE) {
                finishWithResult()
            } else {
                view.finish()
            }
        }
    }

    override fun stop() {
        audio?.release()
    }

    private fun nextSection() {
        contents?.let {
            if (initIndex < it.size - 1) {
                // Pre-increments initIndex, so the index is already updated when nextSection(type)
                // reads the item's question.
                nextSection(it[++initIndex].type)
            } else {
                // Past the last item, a video end is reported first; then a trial session closes
                // without a report.
                if (it[initIndex].type == 8) {
                    view.onVideoPlayComplete()
                }

                if (trial) {
                    view.finish()
                } else {
                    ReportModule(context, courseId, classId, className ?: "", date ?: "", isToday, isMachine, trial, view as ReportView).showReport()
                }
            }
        }
    }

    //type 为内容类型, params 为题目参数
    fun nextSection(type: Int) {
        // In list modes the question params come from the current item; in WRONG_NOTE mode they
        // are the wrong note's id. Nothing happens when the index is past the end of the list.
        var params = ""
        if (mode == NORMAL || mode == CORRECT) {
            val list = contents ?: return
            if (initIndex < list.size) {
                params = list[initIndex].question
            } else {
                return
            }
        } else if (mode == WRONG_NOTE) {
            params = wrongNoteData!!.id ?: ""
        }

        (moduleInterface as? VideoModule)?.hide()
        // The second right icon is hidden for every item and shown again only for exercise (6) and
        // exam (7) items when sketch is enabled.
        view.hideRightSecondIv()

        // Maps content types to modules: 2 arithmetic, 5 speaking, 4 listening, 3 word, 6
        // exercise, 7 exam, 1 dictation. For an unlisted type the previous module is kept and
        // getData runs on it again.
        when (type) {
            2 -> {
                view.setTitle("口算")
                moduleInterface = ArithmeticModule(this, params)
            }
            5 -> {
                view.setTitle("口语")
                moduleInterface = SpeakingModule(this, params)
            }
            4 -> {
                view.setTitle("听力")
                moduleInterface = ListeningModule(this, params)
            }
            3 -> {
                view.setTitle("单词")
                moduleInterface = WordModule(this, params)
            }
            6 -> {
                view.setTitle("练习")
                moduleInterface = ExerciseModule(this, params)
                if (sketch) {
                    view.showRightSecondIv()
                }
            }
            7 -> {
                view.setTitle("考试")
                //是否显示答题纸
                if (sketch) {
                    view.showRightSecondIv()
                }
                (view as? BaseFragment)?.let {
                    // The exam module also receives the current item's videoCover parsed as an
                    // integer.
                    moduleInterface = ExamModule(it, this, params, classId, Integer.valueOf(contents!![initIndex].videoCover), isMachine)
                }
            }
            1 -> {
                view.setTitle("听写")
                moduleInterface = DictationModule(this, params)
            }
        }
        // Video (type 8) is handled outside the when, and every other type reports that video
        // playback is over.
        if (type == 8) {
            view.setTitle("视频")
            moduleInterface = VideoModule(this, params)
            view.onVideoBeginPlay()
        } else {
            view.onVideoPlayComplete()
        }
        // Starts the module's loading; its results come back through this presenter's
        // ModuleCallback methods.
        moduleInterface?.getData()
    }

    private fun uploadRecord(isMachine: Boolean, courseId: Int, type: Int, userId: String, score: Int,
                             qLogBeanList: List<QLogBean>?, rightCount: Int, total: Int, firstFinishLast: Boolean) {
        // Arithmetic items (type 2) send 45 as the time value; all other types send 0.
        val time = if (type == 2) 45 else 0

        val log = Gson().toJson(qLogBeanList)
        // The courseId parameter receives classId from showResult. The next section and the score
        // events run only after this upload succeeds. On error the learner is told the score was
        // not saved and goes on to the next section.
        val disposable = XXBRetrofit.getInstance().create(ApiService::class.java)?.uploadRecords(courseId, type, score, log, time, rightCount)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(Consumer {
                    view.hideLoading()
                    // Exams never show the section dialog and go straight to the next item.
                    if (moduleInterface is ExamModule) {
                        showSection = false
                    }

                    if (showSection) {
                        contents?.let {
                            // The dialog gets the star count computed from the score and a flag
                            // telling whether this was the last item.
                            view.showSectionDialog(ClassScoreCalculator.calculateStar(score), total, rightCount,
                                    it[initIndex].type, initIndex == it.size - 1, isToday)
                            pause()
                        }
                    } else {
                        nextSection()
                    }

                    // Score events are posted only on success, after the dialog or the next item
                    // has been started.
                    postScoreUpdate(type, score, firstFinishLast)
                }, Consumer {
                    view.hideLoading()
                    showToast("成绩保存失败")
                    nextSection()
                })
        if (disposable != null) {
            view.showLoading()
            view.addDisposable(disposable)
        }
    }

    private fun postScoreUpdate(type: Int, score: Int, firstFinishLast: Boolean) {
        EventBus.getDefault().post(SectionScoreUpdateBean(type, score))
        // Emits a course total only when every non-video item in the relevant list has a score;
        // otherwise it emits nothing.
        val observable = Observable.create<CourseScoreUpdateBean> {

            val list = if (mode == CORRECT) all else contents
            if (judgeAllFinished(list)) {

                val totalScore: Int

                if (mode == CORRECT) {
                    // Puts the corrected item back into the full list, at the first entry of the
                    // same type, before the average is taken.
                    mergeData(all!! as MutableList<SubclassContentBean>, contents!![initIndex])
                    totalScore = ClassScoreCalculator.calculateAverageScore(all)
                } else {
                    totalScore = ClassScoreCalculator.calculateAverageScore(contents)
                }

                val bean = CourseScoreUpdateBean(courseId, classId, isToday, totalScore, firstFinishLast)
                it.onNext(bean)
                it.onComplete()
            }
        }

        observable.applyUISchedulers()?.subscribe(Consumer {
            EventBus.getDefault().post(it)
        }, Consumer {

        })
    }

    /**
     * A null list counts as unfinished, and an empty list counts as finished.
     */
    private fun judgeAllFinished(list: List<SubclassContentBean>?): Boolean {
        if (list == null) {
            return false
        }
        list.forEach {
            if (it.type != 8 && it.score == -1)//视频不计入完成判断
                return false
        }
        return true
    }

    /**
     * Replaces only the first entry whose type matches; the return inside the inline forEach
     * leaves the whole method.
     */
    private fun mergeData(allContentList: MutableList<SubclassContentBean>?, wrongContent: SubclassContentBean) {
        if (allContentList == null || allContentList.size == 0) {
            return
        }
        (0 until allContentList.size).forEach {
            if (wrongContent.type == allContentList[it].type) {
                allContentList[it] = wrongContent
                return
            }
        }
        return
    }

    /**
     * 用wrongLog中qid相同的记录替换掉allLog的数据
     */
    private fun mergeLog(allLog: MutableList<QLogBean>?, wrongLog: List<QLogBean>?): List<QLogBean>? {
        // Changes allLog in place and returns it. If a qid appears twice in wrongLog, the later
        // entry wins; when either list is null, allLog is returned unchanged.
        if (allLog == null || wrongLog == null) {
            return allLog
        }
        (0 until allLog.size).forEach { a ->
            (0 until wrongLog.size).forEach { b ->
                if (allLog[a].qid == wrongLog[b].qid) {
                    allLog[a] = wrongLog[b]
                }
            }
        }
        return allLog
    }

    /**
     * 根据题目和log重新计算得分
     */
    private fun calculateScoreAndStarAgain(content: SubclassContentBean) {
        // Speaking items (type 5) use the average of their log scores, for example a sum of 255
        // over a count of 3 gives 85. Video scores 100. Every other type uses the share of right
        // answers, for example 7 right out of 10 gives 70.
        var rightNum = 0
        var sum = 0

        content.logs?.forEach {
            if (it.status == 1) {   //答对
                rightNum++
            }
            sum += it.score
        }

        val score: Int
        score = if (content.type == 5) {
            (sum / content.count)
        } else if (content.type == 8) {
            100
        } else {
            (rightNum * 100 / content.count)
        }
        content.score = score
    }

    override fun finishWithResult() {
        // The notification is posted only if at least one wrong-note question was answered
        // correctly; the screen closes in either case.
        if (!wrongNoteCorrectIds.isNullOrEmpty()) {
            val bean = WrongNoteNotifyBean(wrongNoteCorrectIds.toString(), wrongNoteCorrects)
            EventBus.getDefault().post(bean)
        }
        view.finish()
    }
}

/*
 * Runs the answer page for one sub-section: start() reads the launch extras, builds thirteen
 * content module registries and hands the content list to a ModuleSequencer. Each registry is
 * attached to the activity with this presenter as its callback and shares one result handler, one
 * progress listener and one interceptor, so every module's scores, progress and pre-display step
 * go through the same code. start() must run first, because the modules are registered before the
 * sequencer starts. The block given to ModuleSequencer ends the page by finishing, opening a local
 * result page, or fetching the server report first.
 */
package com.belvatia.activity.ui.main.course.answer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.KeyEvent

import com.belvatia.activity.AppLike
import com.belvatia.activity.data.model.ContentReportBean
import com.belvatia.activity.data.model.CourseScoreUpdateBean
import com.belvatia.activity.data.model.SectionScoreUpdateBean
import com.belvatia.activity.data.model.SubSectionDetailBean2
import com.belvatia.activity.data.source.ScoreCalculator
import com.belvatia.activity.extensions.Main
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.http.repository.CourseRepository
import com.belvatia.activity.http.repository.ResultRepository
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.booktool.BookToolModuleRegistry
import com.belvatia.activity.ui.booktool.BookToolModuleView
import com.belvatia.activity.ui.main.course.answer.addition.AdditionContentModuleRegistry
import com.belvatia.activity.ui.main.course.answer.addition.AdditionContentView
import com.belvatia.activity.ui.main.course.answer.arithmetic.ArithmeticContentModuleRegistry
import com.belvatia.activity.ui.main.course.answer.arithmetic.ArithmeticContentView
import com.belvatia.activity.ui.main.course.answer.calligraphy.CalligraphyContentModuleRegistry
import com.belvatia.activity.ui.main.course.answer.calligraphy.CalligraphyContentView
import com.belvatia.activity.ui.main.course.answer.dictation.DictationContentModuleRegistry
import com.belvatia.activity.ui.main.course.answer.dictation.DictationContentView
import com.belvatia.activity.ui.main.course.answer.exam.ExamContentModuleRegistry
import com.belvatia.activity.ui.main.course.answer.exam.ExamContentView
import com.belvatia.activity.ui.main.course.answer.exercise.ExerciseContentModuleRegistry
import com.belvatia.activity.ui.main.course.answer.exercise.ExerciseView
import com.belvatia.activity.ui.main.course.answer.flow.AnswerModule
import com.belvatia.activity.ui.main.course.answer.flow.Interceptor
import com.belvatia.activity.ui.main.course.answer.flow.ModuleSequencer
import com.belvatia.activity.ui.main.course.answer.flow.ProgressListener
import com.belvatia.activity.ui.main.course.answer.flow.ResultHandler
import com.belvatia.activity.ui.main.course.answer.listen.ListenContentModuleRegistry
import com.belvatia.activity.ui.main.course.answer.listen.ListenContentView
import com.belvatia.activity.ui.main.course.answer.live.LiveContentModuleRegistry
import com.belvatia.activity.ui.main.course.answer.live.LiveContentView
import com.belvatia.activity.ui.main.course.answer.speak.SpeakContentModuleRegistry
import com.belvatia.activity.ui.main.course.answer.speak.SpeakContentView
import com.belvatia.activity.ui.main.course.answer.video.VideoAnswerView
import com.belvatia.activity.ui.main.course.answer.video.VideoContentModuleRegistry
import com.belvatia.activity.ui.main.course.answer.word.WordAnswerView
import com.belvatia.activity.ui.main.course.answer.word.WordContentModuleRegistry
import com.belvatia.activity.ui.main.course.answer.wordstudytool.WordStudyToolContentModuleRegistry
import com.belvatia.activity.ui.main.course.answer.wordstudytool.WordStudyToolView
import com.belvatia.activity.ui.result.course.CourseResultActivity
import com.belvatia.activity.ui.sketch.SketchManager

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

/**
 * Implements every module's view interface so that each registry can take `this` in attach; most
 * overrides pass straight through to the AnswerView or to the sequencer. `context` may be null and
 * is passed unchanged to CourseResultActivity.
 */
internal class CourseAnswerPresenter2(
    private val context: Context?,
    private val view: AnswerView
) : AnswerActivityView,
    ExerciseView, VideoAnswerView,
    LiveContentView,
    SpeakContentView, WordAnswerView, ListenContentView,
    ExamContentView, DictationContentView, CalligraphyContentView, ArithmeticContentView,
    AdditionContentView,
    BookToolModuleView, WordStudyToolView {

    /** 子节内容列表 */
    private var modules: List<SubSectionDetailBean2.Content>? = null
    /** 科目 */
    private var subject = 1
    /**
     * Read from the "className" extra and empty when that extra is absent; it goes to the
     * sequencer and to both result-page starts.
     */
    private var className: String = ""
    /**
     * courseId and subsectionId stay 0 when their extras are missing, and subsectionId is the key
     * for the sub-section report request.
     */
    private var courseId = 0
    private var subsectionId = 0

    /**
     * Stays -1 unless the "courseGoodsId" extra is present; it is only forwarded to
     * setSubSectionInfo and startWithReport.
     */
    private var courseGoodsId = -1

    /** 是否集训课 */
    private var isCampCourse = false
    /** 是否体验课 */
    private var isTrialCourse = false
    /** 是今日课 */
    private var isTodayCourse = false
    /** 是否开班课 */
    private var isOpeningCourse = false
    /** 是否主界面0元课 */
    private var isHomeFreeCourse = false
    /** 是否主界面推荐课*/
    private var isHomeRecommendCourse = false
    /** 是否加餐练习题页 */
    private var isAdditionExercise = false
    /** 是否答对 */
    private var isCorrect = false

    /**
     * Guests never reach the server: their star comes from ScoreCalculator using only the score,
     * and the method returns right away. Signed-in users upload the log, and the star the server
     * returns is offered to `result`.
     */
    private val recordHandler = object : ResultHandler {
        override fun handle(data: ResultHandler.AnswerData, result: (ResultHandler.StarResult) -> Boolean) {
            if (AppLike.instance.isGuest) {
                result(ResultHandler.StarResult(ScoreCalculator.getScoreLevel(data.score)))
                return
            }
            // The loading indicator is shown before the upload, and hideLoading runs after both
            // response checks, whatever the outcome.
            view.Main.launch {
                view.showLoading()
                val response = ResultRepository.instance.uploadSubSectionContentLogs(data.contentId, data.score, data.log)
                if (response.isSuccess()) {
                    response.value?.let {
                        // The Boolean returned by the callback decides whether score events are
                        // posted: false leads to reportScore, true skips it. A success whose value
                        // is null calls neither of them.
                        if (!result(ResultHandler.StarResult(it.data.contentStar))) {
                            reportScore(data, it.data)
                        }
                    }
                }
                // An upload exception passes the same data and callback to the view's submitLog,
                // which is a different method from this presenter's submitLog.
                if (response.exception != null) {
                    view.submitLog(data, result)
                }
                view.hideLoading()
            }
        }

    }

    /**
     * One instance is shared by all registered modules, and the view decides how each progress
     * payload is shown.
     */
    private val progressListener = object : ProgressListener {
        override fun onProgress(data: ProgressListener.ProgressData) {
            when (data.type) {
                // A video (8) or live lesson (18) gets its watched dialog, type 20 only moves the
                // progress index to data.total, the book tool (21) counts the texts learned, and
                // every other type falls to the section result (its tips name them).
                8, 18 -> view.showRewardResult(data)
                20 -> view.setProgressIndex(data.total)
                21 -> view.showResult(data)
                else -> view.showResultDialog(data)
            }

        }
    }

    /**
     * Returns true for every module type after one view action per type, and its type groups match
     * the progress listener's groups (8/18, 20, 21, other).
     */
    private val interceptor = object : Interceptor {
        override fun intercept(moduleType: Int): Boolean {
            when (moduleType) {
                8, 18 -> view.showResultPage()
                20 -> view.hideContent()
                21 -> view.clearAnswers()
                else -> view.showProgress()
            }
            return true
        }
    }

    /**
     * The checks run in a fixed order. A trial course that is also an addition exercise only
     * finishes, with no result page, and a guest doing an addition exercise takes the addition
     * branch, not the guest one. The addition and guest branches differ only in the seventh
     * argument (true vs false).
     */
    private val moduleSequencer = ModuleSequencer {
        // 体验课直接结束
        if (isTrialCourse) {
            view.finish()
            return@ModuleSequencer
        }
        // 加餐练习
        if (isAdditionExercise) {
            // When modules is null nothing happens and the page stays open, because finish sits
            // inside the let. The cast holds because modules comes from
            // getParcelableArrayListExtra.
            modules?.let {
                CourseResultActivity.startWithModules(context, courseId, subsectionId, subject, isTodayCourse, className,
                    true, false, false, isTrialCourse, isHomeRecommendCourse, isHomeFreeCourse, isOpeningCourse,
                    isAdditionExercise, modules = it as ArrayList<SubSectionDetailBean2.Content>)
                view.finish()
            }
            return@ModuleSequencer
        }

        // 游客用本地评级
        if (AppLike.instance.isGuest) {
            modules?.let {
                CourseResultActivity.startWithModules(context, courseId, subsectionId, subject, isTodayCourse, className,
                    false, false, false, isTrialCourse, isHomeRecommendCourse, isHomeFreeCourse, isOpeningCourse,
                    isAdditionExercise, modules = it as ArrayList<SubSectionDetailBean2.Content>)
                view.finish()
            }
            return@ModuleSequencer
        }
        // Signed-in users fetch the report with type 1 for a today course and 2 otherwise. Only a
        // success with a value opens the result page and finishes; an exception only shows a
        // toast, so the page stays open.
        view.Main.launch {
            view.showLoading()
            val response = CourseRepository.instance.getSubSectionReport(subsectionId, if (isTodayCourse) 1 else 2)
            if (response.isSuccess()) {
                response.value?.let {
                    CourseResultActivity.startWithReport(context, courseId, subsectionId, className, subject, isTrialCourse,
                        isTodayCourse, isHomeRecommendCourse, isHomeFreeCourse, isOpeningCourse, isAdditionExercise,
                        isCampCourse, courseGoodsId, it.data)
                    view.finish()
                }
            }
            response.exception?.let {
                view.toast(it.msg)
            }
            view.hideLoading()
        }
    }

    /**
     * Runs the same two steps as onTimeout: view.showTimeout, then the sequencer moves on to the
     * next module.
     */
    override fun showExitDialog() {
        view.showTimeout()
        moduleSequencer.loadNext()
    }

    /**
     * A module is about to show its content: the page shown so far is hidden first.
     */
    override fun finishPage() = view.showTimeout()

    override fun showEmptyState() = view.showEmptyState()

    override fun hideEmptyState() = view.hideEmptyState()

    /**
     * Resets the sequencer and touches the view in no other way.
     */
    override fun showAnswerPanel() {
        moduleSequencer.reset()
    }

    override fun finish() = view.finish()

    override fun hideLoading() {
        view.hideLoading()
    }

    /**
     * Only request code 112 is handled. RESULT_OK continues as a timeout (next module) and any
     * other result code closes the page. All other request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 112) {
            if (resultCode == Activity.RESULT_OK) {
                onTimeout()
            } else {
                view.finish()
            }
        }
    }

    /**
     * Modules get the back press first, and the page closes only when the sequencer reports that
     * nothing consumed it.
     */
    override fun onBackPressed() {
        if (!moduleSequencer.interceptBack()) {
            view.finish()
        }
    }

    /**
     * The sequencer's answer is returned so the activity knows whether the key was consumed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return moduleSequencer.dispatchKeyDown(keyCode, event)
    }

    /**
     * Pause and resume are forwarded unchanged to the sequencer.
     */
    override fun onPause() {
        moduleSequencer.onPause()
    }

    override fun onResume() {
        moduleSequencer.onResume()
    }

    override fun setToolbarTitle(title: String) {
        view.setToolbarTitle(title)
    }

    /**
     * Extras are read only when the view is a CourseAnswerActivity2 with a non-null intent.
     * Otherwise every field keeps its default (subject 1, courseGoodsId -1, flags false), modules
     * stays null, and loadContents does nothing.
     */
    override fun start() {
        (view as? CourseAnswerActivity2)?.let {
            it.intent?.let {
                modules = it.getParcelableArrayListExtra("modules")
                subject = it.getIntExtra("subject", 1)
                className = it.getStringExtra("className") ?: ""
                courseId = it.getIntExtra("courseId", 0)
                subsectionId = it.getIntExtra("subsectionId", 0)
                isTrialCourse = it.getBooleanExtra("isTrialCourse", false)
                isTodayCourse = it.getBooleanExtra("isTodayCourse", false)

                isOpeningCourse = it.getBooleanExtra("isOpeningCourse", false)
                isHomeFreeCourse = it.getBooleanExtra("isHomeFreeCourse", false)
                isHomeRecommendCourse = it.getBooleanExtra("isHomeRecommendCourse", false)
                isAdditionExercise = it.getBooleanExtra("isAdditionExercise", false)
                isCorrect = it.getBooleanExtra("isCorrect", false)
                isCampCourse = it.getBooleanExtra("isCampCourse",false)
                courseGoodsId = it.getIntExtra("courseGoodsId", -1)
            }
        }
        // The exposure event is reported only for opening courses, and VIP status picks which
        // event name is sent.
        if (isOpeningCourse){
            if(AppLike.instance.isVip){
                CommonRepository.getInstance().reportExposure("C_E_VipResultInClassExposure")
            }else{
                CommonRepository.getInstance().reportExposure("C_E_ResultInClassExposure")
            }
        }

        // The loading view is made visible only for camp courses.
        view.setLoadingVisible(isCampCourse)
        // Modules must be registered before loadContents starts the sequencer.
        createModules()
        loadContents()
    }

    override fun toast(message: String) {
        view.toast(message)
    }

    /**
     * Each registry is attached to the activity with this presenter, given the shared handlers
     * through registerModule, then added to the sequencer, always in the order written here. The
     * view must be a CourseAnswerActivity2 for these casts to pass, unlike the as? used in start.
     */
    private fun createModules() {

        val additionContentModule = AdditionContentModuleRegistry()
        additionContentModule.attach(view as CourseAnswerActivity2, this)
        registerModule(additionContentModule)
        moduleSequencer.addModule(additionContentModule)

        val arithmeticModule = ArithmeticContentModuleRegistry()
        arithmeticModule.attach(view as CourseAnswerActivity2, this)
        registerModule(arithmeticModule)
        moduleSequencer.addModule(arithmeticModule)

        val liveModule = LiveContentModuleRegistry()
        liveModule.attach(view as CourseAnswerActivity2, this)
        registerModule(liveModule)
        moduleSequencer.addModule(liveModule)

        val videoModule = VideoContentModuleRegistry()
        videoModule.attach(view as CourseAnswerActivity2, this)
        registerModule(videoModule)
        moduleSequencer.addModule(videoModule)

        val dictationModule = DictationContentModuleRegistry()
        dictationModule.attach(view as CourseAnswerActivity2, this)
        registerModule(dictationModule)
        moduleSequencer.addModule(dictationModule)

        val calligraphyModule = CalligraphyContentModuleRegistry()
        calligraphyModule.attach(view as CourseAnswerActivity2, this)
        registerModule(calligraphyModule)
        moduleSequencer.addModule(calligraphyModule)

        val speakModule = SpeakContentModuleRegistry()
        speakModule.attach(view as CourseAnswerActivity2, this)
        registerModule(speakModule)
        moduleSequencer.addModule(speakModule)

        val listenModule = ListenContentModuleRegistry()
        listenModule.attach(view as CourseAnswerActivity2, this)
        registerModule(listenModule)
        moduleSequencer.addModule(listenModule)

        val wordModule = WordContentModuleRegistry()
        wordModule.attach(view as CourseAnswerActivity2, this)
        registerModule(wordModule)
        moduleSequencer.addModule(wordModule)

        val exerciseModule = ExerciseContentModuleRegistry()
        exerciseModule.attach(view as CourseAnswerActivity2, this)
        registerModule(exerciseModule)
        moduleSequencer.addModule(exerciseModule)

        val examModule = ExamContentModuleRegistry()
        examModule.attach(view as CourseAnswerActivity2, this)
        registerModule(examModule)
        moduleSequencer.addModule(examModule)

        val bookToolModule = BookToolModuleRegistry()
        bookToolModule.attach(view as CourseAnswerActivity2, this)
        registerModule(bookToolModule)
        moduleSequencer.addModule(bookToolModule)

        val wordStudyToolModule = WordStudyToolContentModuleRegistry()
        wordStudyToolModule.attach(view as CourseAnswerActivity2, this)
        registerModule(wordStudyToolModule)
        moduleSequencer.addModule(wordStudyToolModule)
    }

    /**
     * Does nothing when no modules came in. Sub-section info is set on the sequencer before start
     * receives the contents, subject and subsectionId.
     */
    private fun loadContents() {
        modules?.let {
            moduleSequencer.setSubSectionInfo(isCampCourse,courseId,courseGoodsId,className)
            moduleSequencer.start(it, subject, subsectionId)
        }
    }

    /**
     * Releases the sequencer rather than reloading content here.
     */
    override fun refreshAnswer() {
        moduleSequencer.release()
    }

    override fun setTotal(total: Int) {
        view.setTotal(total)
    }

    override fun showLoading() {
        view.showLoading()
    }

    /**
     * The isCorrect extra is passed to setLastModule, and every module receives the same handler,
     * listener and interceptor instances.
     */
    private fun registerModule(module: AnswerModule<*>) {
        module.setLastModule(isCorrect)
        module.setResultHandler(recordHandler)
        module.setProgressListener(progressListener)
        module.setInterceptor(interceptor)
    }

    private fun reportScore(data: ResultHandler.AnswerData, contentData: ContentReportBean.Data) {
        // 类型 8 以视频 id 上报
        val contentId = if (data.type == 8) data.videoId else data.contentId
        // Posts the section-level event with the content's own score and star, then the
        // course-level event with the sub-section totals and the flag true.
        EventBus.getDefault().post(SectionScoreUpdateBean(data.type, contentId, contentData.contentScore, contentData.contentStar))
        EventBus.getDefault().post(CourseScoreUpdateBean(courseId, subsectionId, isTodayCourse, contentData.subSectionScore, contentData.subSectionStar, true))
    }

    /**
     * Re-enters recordHandler, so the guest check and the upload run again for each call.
     */
    override fun submitLog(data: ResultHandler.AnswerData, result: (ResultHandler.StarResult) -> Boolean) {
        recordHandler.handle(data, result)
    }

    override fun showResult(data: CalligraphyContentView.UploadData) {
        view.showCalligraphyResult(data)
    }

    /**
     * The styled range starts at index 5 and runs to the end, covering the space and the number.
     * With total 12, the title has length 8, so indexes 5 to 8 (" 12") are bold, scaled 1.23 times
     * and recoloured. The index argument does not change the title.
     */
    override fun updateProgress(total: Int, index: Int) {
        val title = "待学习单词 $total"
        val spannableString = SpannableString(title)
        spannableString.setSpan(StyleSpan(Typeface.BOLD), 5, title.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        spannableString.setSpan(RelativeSizeSpan(1.23f), 5, title.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#FF7C64")), 5, title.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        view.setTitleText(spannableString)
    }

    override fun showFragment(fragment: BaseFragment) {
        view.showFragment(fragment)
    }

    /**
     * Releases SketchManager whatever star or isCorrect is passed.
     */
    override fun showScore(star: Int,isCorrect:Boolean) = SketchManager.release()

    /**
     * Also reached from onActivityResult when request 112 returns RESULT_OK.
     */
    override fun onTimeout() {
        view.showTimeout()
        moduleSequencer.loadNext()
    }
}

/*
 * Shows one of several screens in a single container, chosen from the extras of the Intent that
 * launched it. Each companion function writes its own set of keys and starts the activity;
 * browserIntent instead returns the Intent for the caller to launch. initViews reads every key
 * into the fields, then a when block loads the fragment for the first branch that matches, in a
 * fixed order: url, qid, contents with all, contents alone, wrong-note data, kid, then chapter
 * with section and subject. If no branch matches, the container stays empty.
 */
package com.belvatia.activity.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.belvatia.activity.R
import com.belvatia.activity.data.model.SubclassContentBean
import com.belvatia.activity.data.model.WrongNoteData
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.browser.BrowserFragment
import com.belvatia.activity.ui.feedback.FeedbackFragment
import com.belvatia.activity.ui.home.course.answer.CourseAnswerFragment
import com.belvatia.activity.ui.keypoint.exercise.KeyPointExerciseFragment
import com.belvatia.activity.ui.subject.exercise.SubjectExerciseFragment
import com.belvatia.activity.utils.DateUtils
import com.belvatia.activity.utils.ListUtils

/**
 * Every field is set once from the Intent in initViews and after that is only read by the branch
 * selection.
 */
class ShellActivity : BaseActivity() {
    private var url: String? = null

    /**
     * -1 means no feedback screen was asked for. It matches the default passed to getIntExtra
     * below.
     */
    private var qid = -1

    /**
     * Null means the key was absent. That keeps absence apart from every real value, -1 included.
     */
    private var extra: Int? = null

    /**
     * A non-empty contents list on its own selects answering mode; with a non-empty all list as
     * well, it selects correction mode.
     */
    private var contents: List<SubclassContentBean>? = null
    private var all: List<SubclassContentBean>? = null
    private var initIndex: Int = 0
    private var courseId: Int = 0
    private var classId: Int = 0
    private var isMachine: Boolean = false
    private var trial: Boolean = false
    /**
     * When the extra is missing, initViews sets this to true, not false.
     */
    private var isToday: Boolean = false
    private var showSection: Boolean = false
    private var className: String = ""
    private var date: String = ""
    private var sketch = false

    private var wrongNoteData: WrongNoteData? = null

    /**
     * 0 means no key-point exercise, so the kid branch is skipped.
     */
    private var kid: Int = 0
    private var kTitle: String = ""

    private var chapter: String? = null
    private var section: String? = null
    private var subject: String? = null
    private var grade: String? = null
    private var edition: String? = null
    private var term: Int? = null

    override fun provideLayout(): Int = R.layout.activity_root

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        // A missing or null url becomes "", so the branch test treats both as "no browser". For
        // example, browserIntent(context, null) reaches the later branches.
        url = intent.getStringExtra("url") ?: ""
        // getIntExtra alone could not tell a stored -1 from a missing key. hasExtra lets an
        // explicit -1 through and turns absence into null.
        extra = if (intent.hasExtra("extra")) intent.getIntExtra("extra", -1) else null
        qid = intent.getIntExtra("qid", -1)
        // getParcelableArrayListExtra gives null when the key is missing. Both lists are later
        // tested with ListUtils.isNullOrEmpty.
        contents = intent.getParcelableArrayListExtra("contents")
        all = intent.getParcelableArrayListExtra("all")
        initIndex = intent.getIntExtra("initIndex", 0)
        courseId = intent.getIntExtra("courseId", 0)
        classId = intent.getIntExtra("classId", 0)
        isMachine = intent.getBooleanExtra("isMachine", false)
        trial = intent.getBooleanExtra("trial", false)
        isToday = intent.getBooleanExtra("isToday", true)
        showSection = intent.getBooleanExtra("showSection", true)
        className = intent.getStringExtra("className") ?: ""
        date = intent.getStringExtra("date") ?: ""
        sketch = intent.getBooleanExtra("sketch", false)

        wrongNoteData = intent.getParcelableExtra("wrong")

        kid = intent.getIntExtra("kid", 0)
        kTitle = intent.getStringExtra("title") ?: ""

        // These five default to "", so the !! calls in the subject branch cannot throw on them.
        // grade and edition are never tested for emptiness and may reach the fragment as "".
        chapter = intent.getStringExtra("chapter") ?: ""
        section = intent.getStringExtra("section") ?: ""
        subject = intent.getStringExtra("subject") ?: ""
        grade = intent.getStringExtra("grade") ?: ""
        edition = intent.getStringExtra("edition") ?: ""
        // getIntExtra returns a non-null Int, using the current term from DateUtils.getTermInt()
        // when the key is absent, so term!! cannot throw.
        term = intent.getIntExtra("term", DateUtils.getTermInt())
        // The order of branches sets priority. An Intent with both url and qid = 5 loads only
        // BrowserFragment, and an Intent with contents and kid loads only the course fragment.
        when {
            !url.isNullOrEmpty() -> {
                // Loading is skipped when findFragment already returns a fragment of this class.
                if (findFragment(BrowserFragment::class.java) == null) {
                    loadRootFragment(R.id.fl_container, BrowserFragment.newInstance(url!!, extra))
                }
            }
            // Any qid other than -1 counts, including 0 and negative numbers.
            qid != -1 -> {
                if (findFragment(FeedbackFragment::class.java) == null) {
                    loadRootFragment(R.id.fl_container, FeedbackFragment.newInstance(qid))
                }
            }
            // The ArrayList casts hold because getParcelableArrayListExtra returns an ArrayList.
            !ListUtils.isNullOrEmpty(contents) && !ListUtils.isNullOrEmpty(all) -> {
                if (findFragment(CourseAnswerFragment::class.java) == null) {
                    loadRootFragment(
                        R.id.fl_container,
                        CourseAnswerFragment.correct(
                            contents as ArrayList<SubclassContentBean>,
                            all as ArrayList<SubclassContentBean>,
                            initIndex,
                            courseId,
                            classId,
                            isToday,
                            className,
                            showSection,
                            date,
                            isMachine,
                            sketch
                        )
                    )
                }
            }
            // The answering factory receives trial but not showSection. The correction factory
            // above receives showSection but not trial.
            !ListUtils.isNullOrEmpty(contents) && ListUtils.isNullOrEmpty(all) -> {
                if (findFragment(CourseAnswerFragment::class.java) == null) {
                    loadRootFragment(
                        R.id.fl_container,
                        CourseAnswerFragment.newInstance(
                            contents as ArrayList<SubclassContentBean>,
                            initIndex,
                            courseId,
                            classId,
                            isToday,
                            className,
                            date,
                            isMachine,
                            trial,
                            sketch
                        )
                    )
                }
            }
            // All three course branches test for CourseAnswerFragment, so any existing instance of
            // it blocks each of them.
            wrongNoteData != null -> {
                if (findFragment(CourseAnswerFragment::class.java) == null) {
                    loadRootFragment(
                        R.id.fl_container,
                        CourseAnswerFragment.wrongInstance(wrongNoteData!!)
                    )
                }
            }
            // Any kid other than 0 selects this branch, negative values included.
            kid != 0 -> {
                if (findFragment(KeyPointExerciseFragment::class.java) == null) {
                    loadRootFragment(R.id.fl_container, KeyPointExerciseFragment.newInstance(kid, kTitle))
                }
            }
            // Only chapter, section and subject must be non-empty. A launch with an empty chapter,
            // section or subject matches no branch and leaves the container empty.
            !chapter.isNullOrEmpty() && !section.isNullOrEmpty() && !subject.isNullOrEmpty() -> {
                if (findFragment(SubjectExerciseFragment::class.java) == null) {
                    loadRootFragment(R.id.fl_container, SubjectExerciseFragment.newInstance(chapter!!, grade!!, subject!!, edition!!, section!!, term!!))
                }
            }
        }
    }

    companion object {

        /**
         * Sets only the subject-exercise keys, so no earlier branch in initViews can match.
         */
        fun startSubjectExercise(context: Context, chapter: String, section: String, subject: String, grade: String, edition: String, term: Int) {
            val intent = Intent(context, ShellActivity::class.java)
            intent.putExtra("chapter", chapter)
            intent.putExtra("section", section)
            intent.putExtra("subject", subject)
            intent.putExtra("grade", grade)
            intent.putExtra("edition", edition)
            intent.putExtra("term", term)
            context.startActivity(intent)
        }

        /**
         * Passing kid = 0 starts the activity with no fragment, because the kid branch needs a
         * non-zero value.
         */
        fun startKeyPointExercise(context: Context, kid: Int, title: String) {
            val intent = Intent(context, ShellActivity::class.java)
            intent.putExtra("kid", kid)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }

        /**
         * WrongNoteData travels as a Parcelable under "wrong" and is read back with
         * getParcelableExtra.
         */
        fun startCorrectWrong(context: Context, wrongNoteData: WrongNoteData) {
            val intent = Intent(context, ShellActivity::class.java)
            intent.putExtra("wrong", wrongNoteData)
            context.startActivity(intent)
        }

        /**
         * Leaves out "all", so initViews takes the answering branch. If contents is empty, no
         * course branch matches.
         */
        fun startCourseAnswer(
            context: Context,
            contents: ArrayList<SubclassContentBean>,
            initIndex: Int,
            courseId: Int,
            classId: Int,
            isToday: Boolean,
            className: String,
            date: String,
            isMachine: Boolean,
            trial: Boolean,
            sketch: Boolean
        ) {
            val intent = Intent(context, ShellActivity::class.java)
            intent.putParcelableArrayListExtra("contents", contents)
            intent.putExtra("initIndex", initIndex)
            intent.putExtra("courseId", courseId)
            intent.putExtra("classId", classId)
            intent.putExtra("isToday", isToday)
            intent.putExtra("className", className)
            intent.putExtra("date", date)
            intent.putExtra("isMachine", isMachine)
            intent.putExtra("trial", trial)
            intent.putExtra("sketch", sketch)
            context.startActivity(intent)
        }

        /**
         * Writes both lists, so initViews takes the correction branch as long as both are
         * non-empty. If all is empty, the answering branch is used instead.
         */
        fun startCourseCorrect(
            context: Context,
            contents: ArrayList<SubclassContentBean>,
            all: ArrayList<SubclassContentBean>,
            initIndex: Int,
            courseId: Int,
            classId: Int,
            isToday: Boolean,
            className: String,
            showSection: Boolean,
            date: String,
            isMachine: Boolean,
            sketch: Boolean
        ) {
            val intent = Intent(context, ShellActivity::class.java)
            intent.putParcelableArrayListExtra("contents", contents)
            intent.putParcelableArrayListExtra("all", all)
            intent.putExtra("initIndex", initIndex)
            intent.putExtra("courseId", courseId)
            intent.putExtra("classId", classId)
            intent.putExtra("isToday", isToday)
            intent.putExtra("className", className)
            intent.putExtra("date", date)
            intent.putExtra("isMachine", isMachine)
            intent.putExtra("showSection", showSection)
            intent.putExtra("sketch", sketch)
            context.startActivity(intent)
        }

        /**
         * Returns the Intent without starting it, so the caller launches it. extra is written only
         * when non-null, so initViews reads it back as null when it was left out.
         */
        fun browserIntent(context: Context, url: String?, extra: Int? = null): Intent {
            val intent = Intent(context, ShellActivity::class.java)
            intent.putExtra("url", url)
            if (extra != null) {
                intent.putExtra("extra", extra)
            }
            return intent
        }

        /**
         * A qid of -1 equals the "absent" sentinel, so the activity would open without the
         * feedback screen.
         */
        fun feedback(context: Context, qid: Int) {
            val intent = Intent(context, ShellActivity::class.java)
            intent.putExtra("qid", qid)
            context.startActivity(intent)
        }
    }
}

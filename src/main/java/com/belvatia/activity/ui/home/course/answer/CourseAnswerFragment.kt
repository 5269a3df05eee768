/*
 * Hosts the answer flow for a course section as a fragment. Its companion builds instances with
 * three argument sets: a normal section, a correction run that also carries the full list and a
 * showSection flag, and a single wrong-note item. In onViewCreated it creates
 * CourseAnswerPresenter and calls start. After that it forwards first appearance, disappearance,
 * back presses, icon clicks and fragment results to the presenter. The View methods do the UI
 * work: they replace the child in fl_container, show result and quit dialogs, switch between
 * fullscreen landscape and portrait, and start the report and sketch fragments for result.
 */
package com.belvatia.activity.ui.home.course.answer

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import com.belvatia.activity.R
import com.belvatia.activity.data.model.SubclassContentBean
import com.belvatia.activity.data.model.WrongNoteData
import com.belvatia.activity.ui.anim.XXBFragmentAnimator
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.home.course.report.CourseReportFragment
import com.belvatia.activity.ui.sketch.SketchFragment
import com.belvatia.activity.widget.dialog.AppDialog
import com.belvatia.activity.widget.dialog.SectionResultDialog
import com.belvatia.activity.widget.dialog.SectionResultLandscapeDialog
import com.belvatia.activity.widget.keyboardevent.KeyboardEvent
import com.belvatia.activity.widget.sketch.StrokeRecord
import io.reactivex.disposables.CompositeDisposable
import me.yokeyword.fragmentation.anim.FragmentAnimator

class CourseAnswerFragment : BaseFragment(), CourseAnswerContract.View {

    companion object {

        /**
         * Request codes for the report and sketch fragments; onFragmentResult passes them to the
         * presenter so it can tell which screen returned.
         */
        const val RC_REPORT = 111

        const val RC_SKETCH = 222

        /**
         * Puts "trial" but not "all" or "showSection"; correct does the reverse. Bundle keys here
         * must match the ones the reading side uses.
         */
        fun newInstance(contents: ArrayList<SubclassContentBean>, initIndex: Int, courseId: Int, classId: Int,
                        isToday: Boolean, className: String, date: String, isMachine: Boolean, trial: Boolean, sketch: Boolean): CourseAnswerFragment {
            return CourseAnswerFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("contents", contents)
                    putInt("initIndex", initIndex)
                    putInt("courseId", courseId)
                    putInt("classId", classId)
                    putBoolean("isToday", isToday)
                    putString("className", className)
                    putString("date", date)
                    putBoolean("isMachine", isMachine)
                    putBoolean("trial", trial)
                    putBoolean("sketch", sketch)
                }
            }
        }

        fun correct(contents: ArrayList<SubclassContentBean>, all: ArrayList<SubclassContentBean>,
                    initIndex: Int, courseId: Int, classId: Int, isToday: Boolean, className: String, showSection: Boolean, date: String, isMachine: Boolean, sketch: Boolean): CourseAnswerFragment {
            return CourseAnswerFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("contents", contents)
                    putParcelableArrayList("all", all)
                    putInt("initIndex", initIndex)
                    putInt("courseId", courseId)
                    putInt("classId", classId)
                    putBoolean("isToday", isToday)
                    putString("className", className)
                    putBoolean("showSection", showSection)
                    putString("date", date)
                    putBoolean("isMachine", isMachine)
                    putBoolean("sketch", sketch)
                }
            }
        }

        /**
         * Carries only the "wrong" parcelable; none of the other keys are set.
         */
        fun wrongInstance(wrong: WrongNoteData): CourseAnswerFragment {
            return CourseAnswerFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("wrong", wrong)
                }
            }
        }
    }

    /**
     * Set in onViewCreated; before that every forwarded call is a no-op because of the safe calls.
     */
    private var presenter: CourseAnswerContract.Presenter? = null

    override fun provideLayout(): Int {
        return R.layout.fragment_course_answer
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The pen icon is set up but hidden, so it appears only once the presenter calls
        // showRightSecondIv.
        setRightSecondIv(R.mipmap.ic_sketch_pen)
        hideRightSecondIv()
        presenter = CourseAnswerPresenter(context, this)
        presenter?.start()
    }

    override fun onFirstAppear() {
        // Runs after start, which was called in onViewCreated.
        presenter?.inflated()
    }

    override fun onViewDisappear() {
        super.onViewDisappear()
        presenter?.pause()
    }

    override fun onClickRightSecondIv(view: android.view.View) {
        presenter?.onClickSketch()
    }

    override fun showFragment(fragment: BaseFragment) {
        try {
            // replace keeps a single child in fl_container. commitAllowingStateLoss lets the swap
            // go through after the state has been saved, instead of throwing
            // IllegalStateException.
            childFragmentManager.beginTransaction()
                    .replace(R.id.fl_container, fragment)
                    .commitAllowingStateLoss()
        } catch (e: Exception) {
        }
    }

    override fun showSectionDialog(starNum: Int, total: Int, rightCount: Int, type: Int, isLastSection: Boolean, isToday: Boolean) {
        // Skips the dialog while the activity is finishing. If the activity is null, the
        // comparison still passes, and the context check below decides.
        if (activity?.isFinishing != true) {
            context?.let {
                // Type 8 uses the landscape dialog with a fixed button label; every other type
                // uses SectionResultDialog with the star, right and total counts and the
                // last-section and today flags. Both dialogs dismiss themselves and call
                // onClickNextSection on the button. Touching outside does not cancel them, so
                // cancelling (for example with the back key) dismisses the dialog and closes this
                // fragment.
                if (type == 8) {
                    SectionResultLandscapeDialog(it).apply {
                        setButtonText("下一节")
                        setCanceledOnTouchOutside(false)
                        setOnclickListener(android.view.View.OnClickListener {
                            dismiss()
                            presenter?.onClickNextSection()
                        })
                        setOnCancelListener(DialogInterface.OnCancelListener {
                            it.dismiss()
                            finish()
                        })
                        show()
                    }
                } else {
                    SectionResultDialog(it)
                            .apply {
                                this.setTipType(type)
                                this.setLastSection(isLastSection)
                                this.setCanceledOnTouchOutside(false)
                                this.setResultCounts(starNum, rightCount, total)
                                        .setIsToday(isToday)
                                        .setNextClickListener {
                                            dismiss()
                                            presenter?.onClickNextSection()
                                        }.show()
                                this.setOnCancelListener(DialogInterface.OnCancelListener {
                                    it.dismiss()
                                    finish()
                                })
                            }
                }
            }
        }
    }

    override fun setAudioIvClickListener(clickListener: android.view.View.OnClickListener) {
        rightFirstIv.setOnClickListener(clickListener)
    }

    override fun onVideoBeginPlay() {
        // Playback switches to fullscreen landscape, and onVideoPlayComplete restores the normal
        // layout in portrait.
        fullScreen()
        landScape()
    }

    override fun onVideoPlayComplete() {
        cancelFullScreen()
        portrait()
    }

    override fun showReport(report: CourseReportFragment) {
        // Starting for result sends the report's outcome back through onFragmentResult with
        // RC_REPORT.
        startForResult(report, RC_REPORT)
    }

    override fun getComposite(): CompositeDisposable {
        return getCompositeDisposable()
    }

    override fun showQuitAlert() {
        context?.run {
            AppDialog(this).apply {
                // The left button lets the presenter resume; the right button hands off to
                // finishWithResult.
                setMessage(getString(R.string.course_interrupt_tip)).setLeftButton("继续", android.view.View.OnClickListener {
                    presenter?.onClickContinue()
                }).setRightButton("放弃", android.view.View.OnClickListener {
                    presenter?.finishWithResult()
                }).show()
            }
        }
    }

    override fun openSketch(records: List<StrokeRecord>?, redoRecords: List<StrokeRecord>?) {
        var delay = 0L
        // When the soft keyboard is showing, it is hidden first and the sketch opens 300 ms later;
        // otherwise the delay is 0.
        if (KeyboardEvent.isKeyboardVisible(activity)) {
            hideSoftInput()
            delay = 300L
        }
        Handler().postDelayed({
            // The fragment can be detached during the delay, so the sketch starts only if it is
            // still attached.
            if (isAttached) {
                val sketch = SketchFragment.newInstance(records, redoRecords)
                // The sketch is started without hiding this fragment, and its strokes come back
                // through onFragmentResult with RC_SKETCH.
                extraTransaction().startForResultDontHideSelf(sketch, RC_SKETCH)
            }
        }, delay)
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        presenter?.onFragmentResult(requestCode, resultCode, data)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is stopped, and the screen is forced back to portrait so that leaving
        // during a video does not stay in landscape.
        presenter?.stop()
        portrait()
    }

    override fun onClickBack(view: android.view.View) {
        presenter?.onBackPressed()
    }

    override fun onBackPressedSupport(): Boolean {
        presenter?.onBackPressed()
        // Always returns true, so the back press is consumed here and the presenter decides what
        // happens next.
        return true
    }

    override fun enableShadow(): Boolean {
        return false
    }

    override fun enableMultiStatus(): Boolean {
        return true
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return XXBFragmentAnimator()
    }

}

/*
 * A question panel over the course video for choice questions (type 1) and true/false questions
 * (type 5). The base class's setData inflates the layout once and runs initUI, then bindQuestion
 * for each question. bindQuestion builds one tappable row per option and tells the listener the
 * panel is ready. A tap reports its result and, one second later, either closes the panel or
 * re-arms it for one more try. The shared picking flag and the wrongAttempts count keep that flow
 * in order. The guide and the panel close through the base's fade-out, which leaves them
 * invisible.
 */
package com.belvatia.activity.widget.video

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.widget.video.base.BaseVideoInteractOptionPanelView

/**
 * The video question panel for choice (type 1) and true/false (type 5) questions: the choice
 * options as A, B, ... (or × and √), the one at the right position being right. Each pick is
 * reported; a right pick or a second wrong one closes the panel a second later, a first wrong one
 * shows skip.
 */
class VideoInteractOptionAndChoicePanel(context: Context) : BaseVideoInteractOptionPanelView(context) {

    /**
     * Choice questions are type 1 with lettered options from the question; true/false questions
     * are type 5 with the two marks. setChoice must run before setData, because bindQuestion reads
     * this flag.
     */
    private var choice = true
    /**
     * This is a zero-based index into the built options; for true/false, 0 is × and 1 is √.
     */
    private var rightPosition = 0
    private var wrongAttempts = 0
    /**
     * This is false from a tap until its delayed outcome runs, so taps during that second are
     * ignored.
     */
    private var picking = true

    override val layoutId = R.layout.view_video_interact_option_panel

    /**
     * The base class also uses this type to pick the guide-seen key: 5 selects the judge guide and
     * 1 falls to the choice guide.
     */
    override val questionType: Int
        get() = if (choice) 1 else 5

    fun setChoice(choice: Boolean) {
        this.choice = choice
    }

    fun setOptionRightPosition(position: Int) {
        rightPosition = position
    }

    /**
     * This runs once, after the first inflation. The guide starts hidden, a tap anywhere dismisses
     * it, and skip closes the panel.
     */
    override fun initUI() {
        findViewById<View>(R.id.guideIv).visibility = View.GONE
        findViewById<View>(R.id.rootCl).setOnClickListener { hideGuide() }
        findViewById<View>(R.id.skip).setOnClickListener { hidePanel() }
    }

    override fun bindQuestion() {
        // These reset per question, so each question again allows one wrong try before closing.
        wrongAttempts = 0
        picking = true
        // A missing question or missing choice options gives an empty panel.
        val options = if (choice) currentDataInfo?.choiceOptions.orEmpty() else listOf("×", "√")
        val panel = findViewById<LinearLayout>(R.id.optionPanel)
        // This drops the previous question's rows before adding the new ones.
        panel.removeAllViews()
        options.forEachIndexed { index, option ->
            panel.addView(TextView(context).apply {
                // Index 2 gives 'A' + 2 = 'C', so a row reads "C. option".
                text = if (choice) "${'A' + index}. $option" else option
                setOnClickListener { onPick(index) }
            })
        }
        findViewById<View>(R.id.skip).visibility = View.GONE
        // The listener hears onPanelReady (the host pauses the video) before onNextQuestion (the
        // count-down starts).
        onPanelShow()
        onPermissionRetry()
    }

    /**
     * Trace of two wrong taps: the first makes wrongAttempts 1, and a second later the answer
     * status resets, skip shows and picking is re-armed. The second makes it 2, which is greater
     * than 1, so the panel closes.
     */
    private fun onPick(index: Int) {
        if (!picking) return
        hideGuide()
        picking = false
        val correct = index == rightPosition
        // This reports onAnswerResult(correct) to the listener.
        setOptionEnabled(correct)
        if (!correct) wrongAttempts++
        postDelayed({
            if (correct || wrongAttempts > 1) {
                hidePanel()
            } else {
                resetState()
                findViewById<View>(R.id.skip)?.visibility = View.VISIBLE
                picking = true
            }
        }, 1000L)
    }

    override fun showGuide() {
        findViewById<View>(R.id.guideIv).visibility = View.VISIBLE
        playGuide(R.raw.video_interact_guide) { hideGuide() }
    }

    override fun hideGuide() {
        // If the view is missing or already hidden, this does nothing, so onGuideDismissed runs
        // only for a guide that was actually showing.
        val guide = findViewById<View>(R.id.guideIv) ?: return
        if (guide.visibility == View.VISIBLE) {
            guide.hideAnimated { onGuideDismissed() }
        }
    }

    override fun hidePanel() {
        // This guards against closing twice, for example skip after a time-out. onPanelHide
        // reports onTimeout, and after the fade destroyRunnable reports onAnswerStatusHidden and
        // then onQuestionAnswered.
        if (visibility != View.VISIBLE) return
        onPanelHide()
        hideAnimated { destroyRunnable() }
    }

    override fun release() {
        // This drops a pending delayed tap outcome. handler is null while the view is detached.
        handler?.removeCallbacksAndMessages(null)
    }
}

/*
 * Lays out the answer rows for one question and decides what a tap on them means. setQuestion
 * rebuilds the rows from the question's type and options, then may replay a logged answer by
 * clicking the matching row. A replayed click takes the same path as a real tap: the row calls
 * onOptionSelected, which either moves a highlight in mode 1 or marks right and wrong and locks
 * the panel in mode 2, then reports to the AnswerCallback. findChoice and isCorrect map option
 * strings back to rows, so both depend on the row order rebuildOptions creates.
 */
package com.belvatia.activity.widget.exercisechoice

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.LinearLayout
import com.belvatia.activity.R
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.utils.DensityUtils

class ExerciseChoicePanel @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), OptionListener {
    private var question: NewQuestionListBean.Question? = null
    private var callback: AnswerCallback? = null
    private var selectedOption: String? = null
    private var qLog: QLogBean? = null
    /**
     * Once true, onOptionSelected ignores every tap; rebuildOptions clears it.
     */
    private var answered: Boolean = false
    var mode: Int = 2 // 1 选中模式， 2 判断正误模式

    init {
        orientation = VERTICAL
        context.obtainStyledAttributes(attrs, R.styleable.ExerciseChoicePanel).run {
            mode = getInt(R.styleable.ExerciseChoicePanel_ecp_mode, 2)
            recycle()
        }
    }

    fun clearChoices() {
        // Dropping the callback first means later clicks on the rows report nothing.
        callback = null
        (0 until childCount).forEach { index ->
            getChildAt(index).let { it as? ExerciseChoice }?.reset()
        }
    }

    /**
     * Drops the answer callback, so a panel that outlives its page reports to nobody.
     */
    fun release() {
        callback = null
    }

    fun setQuestion(question: NewQuestionListBean.Question, callback: AnswerCallback?) {
        this.question = question
        this.callback = callback
        rebuildOptions()
    }

    fun setQuestion(question: NewQuestionListBean.Question, callback: AnswerCallback?, qLog: QLogBean?) {
        // Rows must exist before a logged answer can be replayed, so rebuilding comes first and
        // qLog is set after.
        setQuestion(question,callback)
        this.qLog = qLog
        if (mode == 2) {
            applyAnsweredState()
        } else {
            applyPendingState()
        }
    }

    private fun applyPendingState() {
        qLog?.run {
            // A log with status 2 is left unshown here; any other status re-selects the logged
            // answer.
            if (status != 2) {
                findChoice(userAnswer)?.performClick()
            }
        }
    }

    private fun applyAnsweredState() {
        qLog?.run {
            // Status 2 only locks the panel without marking a row; otherwise the logged answer is
            // clicked, which marks it and fires the callback like a live tap.
            if (status == 2) {
                answered = true
            } else {
                findChoice(userAnswer)?.performClick()
            }
        }
    }

    private fun rebuildOptions() {
        answered = false
        removeAllViews()
        question?.apply {
            if (type == 5) {
                // findChoice maps "对" or "正确" to child 0 and anything else to child 1, so this
                // order must hold.
                addChoice(1, "对", "正确", 0)
                addChoice(1, "错", "错误", 1)
            } else if (type == 1){
                // Empty options get no row but keep their letter, so options ["x", "", "z"] give
                // rows A and C as children 0 and 1.
                choiceOptions?.forEachIndexed { index, s ->
                    if (s.isNotEmpty()) {
                        addChoice(0, ('A' + index).toString(), s, index)
                    }
                }
            }
        }
    }

    private fun addChoice(index: Int, choice: String, content: String, pos: Int) {
        val choiceView = ExerciseChoice(context)
        choiceView.bind(index, choice, content)
        choiceView.setListener(this)
        addView(choiceView)
        if (pos > 0) {
            (choiceView.layoutParams as LayoutParams).setMargins(0, DensityUtils.dpToPx(10f), 0, 0)
        }
    }

    private fun isCorrect(option: String) = question?.run {
        when (type) {
            1 -> { // 单选题
                // choiceAnswer is one-based: with choiceAnswer 2, 2 - 1 equals 'B' - 'A', so "B"
                // is correct; a null answer becomes 0 and matches no letter.
                if ((choiceAnswer ?: 0) - 1 == option[0] - 'A') true else false
            }
            // A null judgementAnswer gives null, which equals neither Boolean, so every option
            // counts as wrong.
            5 -> {
                // 判断题
                judgementAnswer?.answer == TextUtils.equals("对", option)
            }
            else -> { // 如果增加了其他题目类型，必须手动改这里
                false
            }
        }
    } ?: false

    private fun findChoice(option: String): ExerciseChoice? {
        if (option.isEmpty()) return null
        return question?.run {
            when (type) {
                1 -> {
                    // Stripping the tags turns a logged answer such as "<p>C</p>" into "C".
                    val s = "<p>".toRegex().replace(option, "")
                    val num = "</p>".toRegex().replace(s, "")
                    val letter = num.get(0) - 'A'
                    // Counting non-empty options before the letter skips missing rows: with ["x",
                    // "", "z"], "C" gives letter 2, one non-empty option before it, child index 1.
                    val index = if (letter > 0) choiceOptions?.take(letter)?.count { it.isNotEmpty() } ?: letter else letter
                    if (childCount > index) {
                        getChildAt(index).let { it as? ExerciseChoice }
                    } else {
                        null
                    }
                }
                5 -> {
                    when {
                        option.contains("对") || option.contains("正确") -> {
                            if (childCount >= 1) getChildAt(0).let { it as? ExerciseChoice } else null
                        }
                        childCount >= 2 -> {
                            getChildAt(1).let { it as? ExerciseChoice }
                        }
                        else -> {
                            null
                        }
                    }
                }
                else -> {  // 如果增加了其他题目类型，必须手动改这里
                    null
                }
            }
        }
    }

    override fun onOptionSelected(option: String) {
        // In mode 2 the first tap is final; in mode 1 this stays false unless a log set it.
        if (answered) return
        if (mode == 1) {
            if (!selectedOption.equals(option)) {
                findChoice(option)?.setHighlightBackground()
                if (!selectedOption.isNullOrEmpty()) findChoice(selectedOption!!)?.setNormalBackground()
                selectedOption = option
            }
        } else if (mode == 2) {
            if (isCorrect(option)) {
                findChoice(option)?.showResult(true)
            } else {
                findChoice(option)?.showResult(false)
                question?.apply {
                    when (type) {
                        1 -> {
                            // With choiceAnswer 3 this looks up "C" and marks that row as correct
                            // beside the wrong one.
                            findChoice(('A' + (choiceAnswer ?: 0) - 1).toString())?.showResult(true)
                        }
                        5 -> {
                            if (null != judgementAnswer && judgementAnswer!!.answer) {
                                findChoice("对")?.showResult(true)
                            } else {
                                findChoice("错")?.showResult(true)
                            }
                        }
                        else -> {   // 如果增加了其他题目类型，必须手动改这里
                        }
                    }
                }
            }
            answered = true
        }
        // Runs in both modes, so in mode 1 every tap that passes the answered check is reported
        // with its correctness.
        callback?.onAnswered(option, isCorrect(option))
    }

    interface AnswerCallback {
        fun onAnswered(option: String, correct: Boolean)
    }
}

/*
 * Shows a word as one WordStudySortItemView per character, followed by a state icon, and checks
 * the characters the user fills in against the word. setData builds the slots. fillChar puts a
 * character into the first empty or hint slot; once none is left, it compares the joined input
 * with the word, updates the icon and plays a sound. It then either reports completion after one
 * second or shakes and reports a wrong choice. After a failure, retry raises attemptCount and
 * rebuilds the slots: the first retry hides about a third of the letters, and later retries reuse
 * that choice through charSlots.
 */
package com.belvatia.activity.ui.word.view

import android.content.Context
import android.media.SoundPool
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import com.belvatia.activity.R
import com.belvatia.activity.ui.word.callback.ChoiceResultListener
import com.belvatia.activity.ui.word.callback.SortListener
import com.belvatia.activity.ui.word.base.helper.SoundPoolHelper
import com.belvatia.activity.utils.DensityUtils
import kotlin.random.Random

class WordStudySortLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet
) : LinearLayout(context, attributeSet) {
    /**
     * The word without the letters picked on the first retry; getDisplayAnswer returns it only
     * while fillEnabled is true.
     */
    private var fillText: String = ""
    /**
     * True for words of three or more characters; otherwise getHoldPosition never picks letters
     * and every slot is built as SHOW.
     */
    private var fillEnabled: Boolean = true
    private var answer: String = ""


    private var resultListener: ChoiceResultListener? = null
    private var listener: SortListener? = null

    /**
     * Set for words of eleven or more characters and passed to every setSingleChar call.
     */
    private var longWord: Boolean = false

    /**
     * Only NOT_COMPLETE lets the icon undo an input, and only FAIL lets retry run.
     */
    private var state: Int = NOT_COMPLETE //0:未作答,1:错误,2:正确

    /**
     * Zero on a first try, raised by retry and set back to zero by a right answer; 1 picks new
     * hidden letters, above 1 reuses charSlots.
     */
    private var attemptCount: Int = 0
    /**
     * Created once by getImageView and kept across setData calls, which remove it and add it back
     * as the last child.
     */
    private var imageView: ImageView? = null

    /**
     * Maps each index of the word to its character, with the positions picked on the first retry
     * mapped to an empty string.
     */
    private val charSlots = mutableMapOf<Int, String>()
    private var soundPool: SoundPool? = null
    /**
     * Resets the layout, then picks a display type per slot from attemptCount and getHoldPosition.
     * With a non-empty list on the first retry, the picked positions become PRESET_EMPTY and the
     * rest SHOW. On later retries the list holds the positions that were not picked, so those
     * become HOLD_POSITION and the picked ones PRESET_EMPTY. With an empty list every slot is
     * SHOW.
     */
    fun setData(wordStr: String, outSideResultListener: ChoiceResultListener) {
        reset()
        fillEnabled = wordStr.length >= 3
        longWord = wordStr.length >= 11
        answer = wordStr
        resultListener = outSideResultListener
        val holdPosition = getHoldPosition()
        var runningType = SHOW
        var retryRunningType = PRESET_EMPTY
        var holdType: Int
        if (attemptCount > 1) {
            holdType = HOLD_POSITION
        } else {
            holdType = PRESET_EMPTY
            retryRunningType = SHOW
        }
        if (holdPosition.isEmpty()) {
            holdType = SHOW
        } else {
            runningType = retryRunningType
        }
        for (index in wordStr.indices) {
            val itemView = WordStudySortItemView(context)
            val s = wordStr[index].toString()
            if (attemptCount <= 0 || holdPosition.isEmpty() || !holdPosition.contains(index)) {
                itemView.setSingleChar(s, runningType, false, false, longWord)
            } else {
                itemView.setSingleChar(s, holdType, false, false, longWord)
            }
            itemView.position = index
            addView(itemView)
        }
        // The icon must come last, since getRealChildCount treats every earlier child as a letter
        // slot.
        addView(getImageView())
    }

    fun setListener(listener: SortListener) {
        this.listener = listener
    }

    fun releaseSound() {
        soundPool?.release()
    }

    /**
     * Ignored unless the last check failed. Needs an earlier setData, because the stored result
     * listener must be non-null. The listener then receives getDisplayAnswer for the rebuilt row.
     */
    fun retry() {
        if (state != FAIL) {
            return
        }
        attemptCount++
        setData(answer, resultListener ?: throw NullPointerException())
        listener?.onCurrentChanged(getDisplayAnswer())
    }

    /**
     * Creates the pool once and pauses whatever it plays, then loads the right or wrong sound
     * again on every call; SoundLoadListener starts it when that sample has loaded.
     */
    private fun playResultSound(right: Boolean) {
        if (soundPool == null) {
            soundPool = SoundPoolHelper.createSoundPool()
        }
        soundPool?.autoPause()
        val id = if (right) R.raw.operator_sound_39 else R.raw.sound_continuous_praise_view_23
        val soundId = soundPool?.load(context, id, 1)
        soundPool?.setOnLoadCompleteListener(SoundLoadListener(soundId))
    }

    /**
     * On a right answer onComplete follows one second later; on a wrong one the layout shakes and
     * the result listener is told when the shake ends.
     */
    private fun showResult(allRight: Boolean) {
        setAllChildViewResult(allRight)
        playResultSound(allRight)
        if (allRight) {
            postDelayed({
                listener?.onComplete()
            }, 1000)
        } else {
            shake(5f, allRight)
        }
    }

    /**
     * Removes every child, the icon included; setData adds the icon back after the letter slots.
     */
    private fun reset() {
        state = NOT_COMPLETE
        updateStateIcon()
        this.removeAllViews()
    }

    /**
     * The layout oscillates up to 10 px along both axes, with CycleInterpolator giving factor
     * cycles within 400 ms; when it ends, choice 0 is reported with allRight.
     */
    private fun shake(factor: Float, allRight: Boolean) {
        val animation = TranslateAnimation(0f, 10f, 0f, 10f)
        animation.interpolator = CycleInterpolator(factor)
        animation.duration = 400
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                resultListener?.onChoiceResult(0, allRight)
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
        this.startAnimation(animation)
    }

    private fun updateStateIcon() {
        when (state) {
            NOT_COMPLETE -> getImageView().setBackgroundResource(R.mipmap.study_mipmap_03a3)
            FAIL -> getImageView().setBackgroundResource(R.mipmap.study_mipmap_03a4)
            RIGHT -> getImageView().setBackgroundResource(R.mipmap.study_mipmap_03a5)
        }
    }

    /**
     * Compares each slot with the character at its own index: a match is redrawn as REAL_INPUT and
     * a mismatch as CHECK_RESULT, both with the overall result. The slot count must equal the word
     * length.
     */
    private fun setAllChildViewResult(isAllRight: Boolean) {
        val realChildCount = getRealChildCount()
        for (index in 0 until realChildCount) {
            val childView = getChildAt(index) as? WordStudySortItemView
            val answerStr = answer[index]
            val userInput = childView?.showContent
            if (userInput != null && childView != null) {
                if (childView.showContent == answerStr.toString()) {
                    childView.setSingleChar(userInput, REAL_INPUT, true, isAllRight, longWord)
                } else {
                    childView.setSingleChar(userInput, CHECK_RESULT, true, isAllRight, longWord)
                }
            }
        }
    }

    /**
     * Builds the icon once with a 15.5 dp left margin. Its click undoes the latest input only
     * while the answer is unchecked. PRESET_EMPTY and HOLD_POSITION slots and a fully filled row
     * are left alone. Otherwise onCharDeleted gets the character, and the slot returns to
     * HOLD_POSITION with its charSlots value from the second retry on, or to SHOW with its content
     * before that.
     */
    private fun getImageView(): ImageView {
        if (imageView != null) {
            return imageView!!
        }
        imageView = ImageView(context)
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lp.leftMargin = DensityUtils.DensityHelper.dp2px(15.5f)
        imageView?.setBackgroundResource(R.mipmap.study_mipmap_03a3)
        imageView?.layoutParams = lp
        imageView?.setOnClickListener {
            if (state != NOT_COMPLETE) {
                return@setOnClickListener
            }
            val activeItem = findActiveItem()
            val showContent = activeItem?.showContent
            if (activeItem != null && showContent != null && showContent.isNotEmpty()) {
                if (activeItem.currentShowType == PRESET_EMPTY || activeItem.currentShowType == HOLD_POSITION) {
                    return@setOnClickListener
                }
                if (allCharsFilled()) {
                    return@setOnClickListener
                }
                listener?.onCharDeleted(showContent)
                if (attemptCount > 1) {
                    activeItem.setSingleChar(charSlots[activeItem.position] ?: "", HOLD_POSITION, false, false, longWord)
                } else {
                    activeItem.setSingleChar(showContent, SHOW, false, false, longWord)
                }
            }
        }
        return imageView ?: throw NullPointerException()
    }

    /**
     * Letter slots only, because the last child is the state icon.
     */
    private fun getRealChildCount() = childCount - 1

    /**
     * Joins the slot contents in order, skipping HOLD_POSITION slots, which isHintView treats as
     * hints and not as input.
     */
    private fun getUserFillSort(): String {
        val userAnswer = StringBuffer()
        val realChildCount = getRealChildCount()
        for (index in 0 until realChildCount) {
            val childView = getChildAt(index) as? WordStudySortItemView
            val showContent = childView?.showContent
            if (showContent == null || isHintView(childView)) {
                continue
            }
            userAnswer.append(showContent)
        }
        return userAnswer.toString()
    }

    /**
     * Writes into the first slot that is empty or of type HOLD_POSITION, then checks; if no such
     * slot exists nothing is written, but the check still runs.
     */
    fun fillChar(charStr: String) {
        val child = findEmptyItem()
        child?.setSingleChar(charStr, CURRENT_INPUT, false, false, longWord)
        checkAnswer()
    }

    /**
     * Runs only once every slot holds input; a right answer also sets attemptCount back to zero
     * inside checkUserAnswer.
     */
    private fun checkAnswer() {
        if (!allCharsFilled()) {
            return
        }
        val checkUserAnswer = checkUserAnswer()
        state = if (checkUserAnswer) RIGHT else FAIL
        updateStateIcon()
        showResult(checkUserAnswer)
    }

    /**
     * A match sets attemptCount to 0, so the next setData builds a first try.
     */
    private fun checkUserAnswer() = if (getUserFillSort() == answer) {
        attemptCount = 0
        true
    } else {
        false
    }

    /**
     * False as soon as one slot is empty or still a HOLD_POSITION hint; a row with no letter slots
     * yields true.
     */
    private fun allCharsFilled(): Boolean {
        val realChildCount = getRealChildCount()
        for (index in 0 until realChildCount) {
            val childView = getChildAt(index) as? WordStudySortItemView
            val showContent = childView?.showContent
            if (showContent.isNullOrEmpty() || isHintView(childView)) {
                return false
            }
        }
        return true
    }

    private fun isHintView(childView: WordStudySortItemView?): Boolean {
        return childView?.currentShowType == HOLD_POSITION
    }

    /**
     * @return 槽位
     */
    private fun getHoldPosition(): ArrayList<Int> {
        // On the first retry, picks answerLength / 3 distinct non-space positions at random. For
        // "apple" that is 5 / 3 = 1 position; if it is 2, charSlots becomes a, p, empty, l, e and
        // fillText becomes "aple". On later retries, returns the positions whose charSlots value
        // is non-empty, the ones not picked. On a first try, and for words under three characters,
        // the list stays empty.
        val holdPosition = arrayListOf<Int>()
        if (!fillEnabled) {
            fillText = ""
        } else if (attemptCount == 1) {
            charSlots.clear()
            for (index in answer.indices) {
                charSlots[index] = answer[index].toString()
            }
            // Spaces do not count, so a word with fewer than three non-space letters, such as "a
            // b", gets no positions.
            val answerLength = answer.trim().replace(" ", "").length
            while (holdPosition.size != answerLength / 3) {
                val nextInt = Random.nextInt(answer.length)
                if (answer[nextInt].toString() == " ") {
                    continue
                }
                if (holdPosition.contains(nextInt)) {
                    continue
                }
                charSlots[nextInt] = ""
                holdPosition.add(nextInt)
            }
            val fillString = StringBuffer()
            for (index in answer.indices) {
                if (holdPosition.contains(index)) {
                    continue
                }
                fillString.append(answer[index].toString())
            }
            fillText = fillString.toString()
        } else if (attemptCount > 1) {
            holdPosition.clear()
            for ((position, value) in charSlots) {
                if (value.isEmpty()) {
                    continue
                }
                holdPosition.add(position)
            }
        }
        return holdPosition
    }

    /**
     * @return 第一个为空或为提示的槽位
     */
    private fun findEmptyItem(): WordStudySortItemView? {
        // Returns the first slot that is empty or a HOLD_POSITION hint, or null when there is
        // none.
        var findOut = false
        val realChildCount = getRealChildCount()
        var item: WordStudySortItemView? = null
        for (index in 0 until realChildCount) {
            item = getChildAt(index) as? WordStudySortItemView
            val showContent = item?.showContent
            if ((showContent.isNullOrEmpty()) || isHintView(item)) {
                findOut = true
                break
            }
        }
        if (!findOut) {
            return null
        }
        if (item == null) {
            throw NullPointerException()
        }
        return item
    }

    /**
     * Finds the slot the icon's undo acts on. On a first try, position is the first empty slot; on
     * a retry, it is one past the last CURRENT_INPUT slot. If the slot before position holds a
     * space or is PRESET_EMPTY or HOLD_POSITION, position steps back once. Returns the slot before
     * position, or slot 0 when nothing matched. Example: contents c, a, empty give position 2 and
     * return "a".
     */
    private fun findActiveItem(): WordStudySortItemView? {
        var position = -1
        val realChildCount = getRealChildCount()
        for (index in 0 until realChildCount) {
            val childView = getChildAt(index) as? WordStudySortItemView
            // 首次作答: 第一个空槽位
            if (attemptCount <= 0 && childView?.showContent.isNullOrEmpty()) {
                position = index
                break
            }
            // 重试: 最后一个用户输入之后的槽位
            if (attemptCount >= 1 && childView?.currentShowType == CURRENT_INPUT) {
                position = index + 1
            }
        }
        if (position > 0 && !((getChildAt(position - 1) as? WordStudySortItemView)?.showContent != " " && (getChildAt(
                position - 1
            ) as? WordStudySortItemView)?.currentShowType != PRESET_EMPTY && (getChildAt(position - 1) as? WordStudySortItemView)?.currentShowType != HOLD_POSITION)
        ) {
            position--
        }
        return if (position > 0) {
            getChildAt(position - 1) as? WordStudySortItemView
        } else {
            getChildAt(0) as? WordStudySortItemView
        }
    }

    /**
     * Uses fillText for words of three or more characters, which stays empty until the first retry
     * picks letters.
     */
    private fun getDisplayAnswer() = if (fillEnabled) fillText else answer

    companion object {
        /**
         * The values of state.
         */
        private const val NOT_COMPLETE = 0
        private const val FAIL = 1
        private const val RIGHT = 2

        // WordStudySortItemView 的显示类型
        private const val REAL_INPUT = 0
        private const val CHECK_RESULT = 1
        private const val HOLD_POSITION = 2
        private const val SHOW = 3
        private const val CURRENT_INPUT = 4
        private const val PRESET_EMPTY = 5
    }
}

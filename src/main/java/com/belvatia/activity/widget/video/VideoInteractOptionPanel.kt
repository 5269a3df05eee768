/*
 * Shows a quiz overlay on a video: a horizontal list of options labeled A, B, C and so on. The
 * first time the panel is built, it plays a spoken guide over a dimmed background, and a saved
 * flag keeps the guide from showing again. A tap on an option blocks further taps, marks the
 * option, plays a sound, and pops up a correct or wrong status. After autoHideDelay two delayed
 * runnables run. One clears the mark and re-enables taps. The other calls finishAnswer, which
 * fades the status out and, for a correct answer or a skip, slides the option panel away and
 * reports it through ActionCallback.
 */
package com.belvatia.activity.widget.video

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.rxexoaudio.PlayConfig
import com.belvatia.activity.rxexoaudio.RxExoAudio
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.utils.OperatorSoundUtils
import com.belvatia.activity.widget.CommonShapeButton
import io.reactivex.disposables.Disposable

class VideoInteractOptionPanel : FrameLayout {

    /**
     * Distance in pixels that hideOptionPanel moves the option panel down. It is converted from
     * 100dp, so it scales with screen density.
     */
    private val slideDistance = DensityUtils.DensityHelper.dp2px(100f)
    var actionCallback: ActionCallback? = null

    private var answer: String? = null
    /**
     * The adapter copies answer's current value into its own field, so later assignments to answer
     * do not reach the adapter.
     */
    private val optionAdapter = OptionAdapter(mutableListOf(), answer)
    /**
     * Blocks option taps while feedback is on screen. It is set false on a tap and set true again
     * by the delayed runnable or by finishAnswer.
     */
    private var selectable = true
    /**
     * Delay in milliseconds used both for re-enabling taps and for calling finishAnswer after
     * feedback.
     */
    private val autoHideDelay = 1500L
    /**
     * Read once per instance. showGuide sets the stored flag, so only panels built while it is
     * still false show the guide.
     */
    private val guideShown = MmkvPreferences.isVideoInteractGuide

    private var disposable: Disposable? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_video_interact_option_panel, this)
        // The guide starts before the list is wired, so its audio begins as soon as the layout is
        // inflated.
        if (!guideShown) {
            showGuide()
        }
        findViewById<RecyclerView>(R.id.optionsRv).layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        optionAdapter.setOnItemClickListener { _, _, position ->
            if (!selectable) return@setOnItemClickListener
            // Any option tap also dismisses the guide and stops its audio.
            hideGuide()
            optionAdapter.getItem(position)?.let {
                optionAdapter.setSelectedAnswer(it)
                // correct compares the tapped item with this panel's answer field, not with the
                // adapter's copy.
                val correct = it == answer
                selectable = false
                if (!correct) {
                    // Skip appears only after a wrong pick, giving the child a way out of the
                    // question.
                    findViewById<TextView>(R.id.skip).visibility = View.VISIBLE
                }
                // Re-enable selection and clear the marked option after the feedback delay
                handler.postDelayed({ selectable = true; optionAdapter.clear() }, autoHideDelay)
                // This posts its own finishAnswer with the same delay, so both delayed runnables
                // run about autoHideDelay after the tap.
                showAnswerFeedback(correct)
            }
        }
        findViewById<RecyclerView>(R.id.optionsRv).adapter = optionAdapter
        findViewById<TextView>(R.id.skip).setOnClickListener {
            finishAnswer(true)
            // onSkip fires right away, before the slide-out animation ends and before
            // onOptionPanelHidden is called.
            actionCallback?.onSkip()
        }
    }

    /**
     * Stops the guide audio and drops the runnables posted through handler, so no delayed
     * finishAnswer runs after the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposable?.dispose()
        RxExoAudio.singleton.stopAndClearListeners()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Playback is stopped on every call. The overlay is only reset when the guide is actually
     * visible.
     */
    private fun hideGuide() {
        RxExoAudio.singleton.stopPlayback()
        if (findViewById<ImageView>(R.id.guideIv).visibility == View.VISIBLE) {
            findViewById<ImageView>(R.id.guideIv).visibility = View.INVISIBLE
            findViewById<ConstraintLayout>(R.id.rootCl).setBackgroundColor(Color.TRANSPARENT)
            findViewById<ConstraintLayout>(R.id.rootCl).setOnClickListener(null)
        }
    }

    /**
     * The audio result and any error are both discarded. The flag is saved when the guide is
     * shown, not when it is dismissed.
     */
    private fun showGuide() {
        disposable =
            RxExoAudio.singleton.play(PlayConfig.fromRawRes(R.raw.video_interact_guide))
                .subscribe(NoOpBooleanConsumer, NoOpThrowableConsumer)
        // Tapping the dimmed background also dismisses the guide.
        findViewById<ConstraintLayout>(R.id.rootCl).setOnClickListener { hideGuide()}
        findViewById<ConstraintLayout>(R.id.rootCl)
            .setBackgroundColor(ContextCompat.getColor(context, R.color.black_15))
        findViewById<ImageView>(R.id.guideIv).visibility = View.VISIBLE
        MmkvPreferences.isVideoInteractGuide = true
    }

    /**
     * Shrinks and fades the status together. For example, at value 0.25 the alpha and scale are
     * both 0.75. INVISIBLE keeps the layout space the status occupied.
     */
    private fun hideAnswerStatus() {
        ValueAnimator.ofFloat(0f, 1f).apply {
            this.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    findViewById<LinearLayout>(R.id.answerStatusLl)?.visibility = View.INVISIBLE
                }

                override fun onAnimationStart(animation: Animator?) {
                    // Clears the option mark as the fade begins, so the mark and the status go
                    // away together.
                    optionAdapter.clear()
                }
            })
            this.addUpdateListener {
                val value = it.animatedValue as Float
                findViewById<LinearLayout>(R.id.answerStatusLl)?.apply {
                    this.alpha = 1 - value
                    this.scaleX = 1 - value
                    this.scaleY = 1 - value
                }
            }
        }.start()
    }

    /**
     * Fades the panel while moving it down. At value 0.5 the alpha is 0.5 and translationY is half
     * of slideDistance. The panel keeps its final alpha 0 and full offset afterwards.
     */
    private fun hideOptionPanel() {
        ValueAnimator.ofFloat(0f, 1f).apply {
            this.addUpdateListener {
                val value = it.animatedValue as Float
                val delta = slideDistance * value
                findViewById<LinearLayout>(R.id.optionPanel)?.alpha = 1 - value
                findViewById<LinearLayout>(R.id.optionPanel)?.translationY = delta
            }
            this.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    findViewById<LinearLayout>(R.id.optionPanel)?.visibility = View.INVISIBLE
                    // Hides the whole view with GONE before telling the callback that the panel is
                    // gone.
                    this@VideoInteractOptionPanel.visibility = View.GONE
                    actionCallback?.onOptionPanelHidden()
                }
            })
        }.start()
    }

    /**
     * The sound, icon and text all follow correct. After the pop-in, a correct answer leads to
     * finishAnswer(true), which hides the panel, while a wrong one keeps the panel up for another
     * try.
     */
    private fun showAnswerFeedback(correct: Boolean) {
        if (correct) {
            OperatorSoundUtils.instance.playSound(OperatorSoundUtils.correctSoundId)
            findViewById<ImageView>(R.id.answerStatusIv).setImageResource(R.drawable.video_interact_correct)
            findViewById<CommonShapeButton>(R.id.answerStatusTv).text = "太棒啦！回答正确！"
        } else {
            OperatorSoundUtils.instance.playSound(OperatorSoundUtils.wrongSoundId)
            findViewById<ImageView>(R.id.answerStatusIv).setImageResource(R.drawable.video_interact_wrong)
            findViewById<CommonShapeButton>(R.id.answerStatusTv).text = "答错了，小朋友要加油哦！"
        }
        ValueAnimator.ofFloat(0f, 1f).apply {
            this.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    findViewById<LinearLayout>(R.id.answerStatusLl)?.visibility = View.VISIBLE
                    // Alpha is zeroed before the first frame, so the status never flashes at a
                    // leftover alpha.
                    findViewById<LinearLayout>(R.id.answerStatusLl)?.alpha = 0f
                }
            })
            this.addUpdateListener {
                val value = it.animatedValue as Float
                findViewById<LinearLayout>(R.id.answerStatusLl)?.apply {
                    this.alpha = value
                    this.scaleX = value
                    this.scaleY = value
                }
            }
        }.start()
        if (correct) {
            handler.postDelayed({ finishAnswer(true) }, autoHideDelay)
        } else {
            handler.postDelayed({ finishAnswer(false) }, autoHideDelay)
        }
    }

    /**
     * Resets selectable and always hides the status. hideOption decides whether the option panel
     * slides away too.
     */
    fun finishAnswer(hideOption: Boolean) {
        selectable = true
        hideAnswerStatus()
        if (hideOption) {
            hideOptionPanel()
        }
    }

    /**
     * Each row shows a letter for its position. The selected row gets a correct or wrong icon,
     * judged against the correctAnswer given at construction.
     */
    class OptionAdapter(options: MutableList<String>, private var correctAnswer: String?) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_video_interactive_option, options) {

        private var selectedAnswer: String? = null

        /**
         * A null answer means nothing is marked. Each call rebinds every row.
         */
        fun setSelectedAnswer(answer: String?) {
            selectedAnswer = answer
            notifyDataSetChanged()
        }

        fun clear() {
            setSelectedAnswer(null)
        }

        override fun convert(helper: BaseViewHolder, item: String?) {
            with(helper.itemView) {
                findViewById<TextView>(R.id.optionTv).text =
                    ('A' + helper.adapterPosition).toString()
                // Saves the row's original background once, on first bind. Unit stands in for a
                // null background so the tag is never empty, and the later `as? Drawable` turns
                // Unit back into null.
                findViewById<TextView>(R.id.optionTv).apply { if (tag == null) tag = background ?: Unit }
                selectedAnswer?.let {
                    if (it == item) {
                        val answerStatusDrawable =
                            if (selectedAnswer == correctAnswer) R.drawable.option_selected_correct else R.drawable.option_selected_wrong
                        findViewById<ImageView>(R.id.status).setImageResource(answerStatusDrawable)
                        findViewById<ImageView>(R.id.status).visibility = View.VISIBLE
                    } else {
                        // Rows that were not picked are dimmed while a selection is shown.
                        findViewById<ImageView>(R.id.status).visibility = View.GONE
                        findViewById<TextView>(R.id.optionTv)
                            .setBackgroundResource(R.drawable.translucent_black_radius32_bg)
                    }
                } ?: run {
                    // With no selection, the icon is hidden and the saved original background is
                    // restored.
                    findViewById<ImageView>(R.id.status).visibility = View.GONE
                    findViewById<TextView>(R.id.optionTv).apply { background = tag as? Drawable }
                }
            }
        }
    }


    /**
     * onOptionPanelHidden runs when the slide-out animation ends. onSkip runs on a tap of skip.
     */
    interface ActionCallback {

        fun onOptionPanelHidden()

        fun onSkip()
    }
}

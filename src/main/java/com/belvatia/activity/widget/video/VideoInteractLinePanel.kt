/*
 * Shows a line-matching question over a video: buildLinkItems turns the current question's left
 * and right options into one list for video_line_view, then the content slides up from below. When
 * the user finishes pairing, the result enables the option and, one second later, either skips or
 * resets the board. A skip resets state and slides the content off the top, and hideControls runs
 * when that animation ends. A guide image and text play with a sound and go away on a tap or when
 * the sound ends.
 */
package com.belvatia.activity.widget.video

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.core.view.isVisible

import com.belvatia.activity.R
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.widget.linklineview.ItemModelPair
import com.belvatia.activity.widget.linklineview.LinkLineItem
import com.belvatia.activity.widget.linklineview.PairsListener
import com.belvatia.activity.widget.video.base.BaseVideoInteractOptionPanelView

import kotlinx.android.synthetic.main.widget_video_interact_option_line.view.*

class VideoInteractLinePanel(context: Context): BaseVideoInteractOptionPanelView(context) {

    // Wrong submissions; the first gives another try and the second skips.
    private var lineAttempts = 0

    // Set while a slide runs so animateContent ignores calls until it ends.
    private var animating = false

    override val layoutId = R.layout.widget_video_interact_option_line

    override val questionType: Int = 3

    override fun initUI() {
        video_interact_back.setOnClickListener {
            onBackClicked()
        }
        // A tap dismisses the guide if shown, otherwise toggles the back button.
        contain_cl.setOnClickListener {
            if (line_guide_iv.visibility == View.VISIBLE){
                hideGuide()
            }else{
                video_interact_back.visibility = if (video_interact_back.isVisible) View.GONE else View.VISIBLE
            }
        }
        line_content.setOnClickListener {
            hideGuide()
        }
        line_skip.setOnClickListener {
            resetState()
            animateContent(false)
        }
        video_line_view.setOnCompleteListener(object : PairsListener {
            // The one-second delay keeps the result visible before the panel leaves or resets.
            override fun onPairsChanged(isRight: Boolean, itemModelPairList: MutableList<ItemModelPair>) {
                setOptionEnabled(isRight)
                if (isRight){
                    handler.postDelayed({
                        line_skip?.performClick()
                    },1000L)
                } else {
                    // Example: first wrong answer makes 1, so the board resets and skip shows; the
                    // second makes 2 and skips.
                    lineAttempts++
                    handler.postDelayed({
                        if (lineAttempts > 1) {
                            line_skip?.performClick()
                        } else {
                            resetState()
                            video_line_view.reset()
                            line_skip.isVisible = true
                        }
                    }, 1000L)
                }
            }
        })
    }

    // The visibility check makes onGuideDismissed run once, whether a tap or the end of the sound
    // triggers it.
    override fun hideGuide() {
        if (line_guide_iv.visibility == View.VISIBLE) {
            line_guide_iv.hideAnimated {
                onGuideDismissed()
            }
            line_guide_tv.hideAnimated()
        }
    }

    override fun showGuide() {
        // The end of the sound dismisses the guide, just like a tap.
        playGuide(R.raw.guide_line_sound) {
            hideGuide()
        }
        line_guide_iv.isVisible = true
        line_guide_tv.isVisible = true
    }

    override fun bindQuestion() {
        with(buildLinkItems()) {
            // Left items come first, then right, so half the size is the count per side.
            video_line_view.setData(this, this.size / 2, showRightAnswer = false, isShowOnVideoPanel = true)
        }
        showControls()
        animateContent(true)
    }
    override fun hidePanel() {
        animateContent(false)
    }

    override fun release() {
        //do nothing
    }

    private fun showControls() {
        contain_cl.isVisible = true
    }

    private fun hideControls() {
        destroyRunnable()
        video_interact_back.isVisible = false
        contain_cl.isVisible = false
    }

    // Show places line_content one screen height below and slides it to 0; hide slides from 0 to
    // minus one screen height. When it ends, hiding calls hideControls and showing calls
    // onPermissionRetry.
    private fun animateContent(isShow: Boolean) {
        if(animating) return
        var transStart: Float
        var transEnd: Float = 0f
        if (isShow) {
            transStart = resources.displayMetrics.heightPixels.toFloat()
            transEnd = 0f
            line_content.apply {
                y = transStart
            }
            onPanelShow()
        } else {
            transStart = 0f
            transEnd = -resources.displayMetrics.heightPixels.toFloat()
            onPanelHide()
        }
        ObjectAnimator.ofFloat(line_content, "translationY", transStart, transEnd).apply {
            duration = 300
            interpolator = LinearInterpolator()
            addListener(object: AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    super.onAnimationStart(animation)
                    animating = true
                }

                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    animating = false
                    if (!isShow) hideControls() else onPermissionRetry()
                }
            })
        }.start()
    }

    // Both loops run over left.size, so right needs at least as many entries; left entries pass 0
    // and right entries pass 1 in the third argument.
    private fun buildLinkItems(): MutableList<LinkLineItem> {
        return mutableListOf<LinkLineItem>().apply {
            currentDataInfo?.linkLineOptions?.let { dataInfo ->
                for (i in 0 until dataInfo.left.size) {
                    // Answers number options from 1, hence i + 1; e.g. answers "1,3" and "2,1"
                    // give the first left item 2.
                    val leftItem = NewQuestionListBean.LinkLineData(dataInfo.left[i].type, i, 0, findAnswerIndex(i + 1, currentDataInfo?.linkLineAnswer), dataInfo.left[i].content)
                    add(leftItem)
                }
                for (i in 0 until dataInfo.left.size) {
                    val rightItem = NewQuestionListBean.LinkLineData(dataInfo.right[i].type, i, 1, i, dataInfo.right[i].content)
                    add(rightItem)
                }
            }

        }
    }

    // Answers are "left,right" pairs numbered from 1; the last matching pair wins.
    private fun findAnswerIndex(index: Int, answers: List<String>?, isRight: Boolean = false): Int {
        // No match or a null list returns 0, the same as a match with the first item on the other
        // side.
        var result = 0
        if (answers != null) {
            answers.forEach { answer ->
                val parts = answer.split(",")
                // isRight flips the lookup, finding the left number for a right number.
                if (!isRight) {
                    if (parts[0] == index.toString()) {
                        result = parts[1].toInt() - 1
                    }
                } else {
                    if (parts[1] == index.toString()) {
                        result = parts[0].toInt() - 1
                    }
                }
            }
        }
        return result
    }
}

/*
 * Inflates a choice item whose inner container forwards clicks to the listener given at
 * construction, and shows a title plus a right or wrong mark. resetResult hides the mark and
 * restores the default background. setResult picks the mark and background for the outcome and
 * then shows the mark. showContent reads the title back from its TextView.
 */
package com.belvatia.activity.ui.word.view

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvatia.activity.R

class WordStudyToolChoiceItemView(
    context: Context,
    private val listener: View.OnClickListener
) : LinearLayout(
    context
) {
    init {
        LayoutInflater.from(context).inflate(R.layout.word_study_tool_choice_item, this)
        bindClick()
    }

    private fun bindClick() {
        // Only clicks on the inner container reach the listener, not clicks elsewhere on this
        // layout.
        findViewById<ConstraintLayout>(R.id.item_cl).setOnClickListener(listener)
    }

    private var soundPool: SoundPool? = null

    /**
     * Built on first use, for one stream on the music stream type: through SoundPool.Builder from
     * Lollipop on, through the older constructor below it.
     */
    private fun getSoundPool(): SoundPool {
        if (soundPool == null) {
            soundPool = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                SoundPool.Builder().setMaxStreams(1).setAudioAttributes(
                    AudioAttributes.Builder().setLegacyStreamType(
                        AudioManager.STREAM_MUSIC
                    ).build()
                ).build()
            } else {
                SoundPool(1, AudioManager.STREAM_MUSIC, 5)
            }
        }
        return soundPool ?: throw NullPointerException()
    }

    fun resetResult() {
        findViewById<ImageView>(R.id.item_result_iv).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.item_cl).setBackgroundResource(R.drawable.study_drawable_0641)
    }

    /**
     * Read from the TextView on every access, so it always follows the latest setData.
     */
    val showContent: String
        get() {
            return findViewById<TextView>(R.id.item_title_tv).text.toString()
        }

    fun setData(title: String?) {
        findViewById<TextView>(R.id.item_title_tv).text = title
    }

    /**
     * The mark becomes visible only after its image and the background are set.
     */
    fun setResult(isRight: Boolean) {
        if (isRight) {
            findViewById<ImageView>(R.id.item_result_iv).setBackgroundResource(R.mipmap.study_mipmap_03a2)
            findViewById<ConstraintLayout>(R.id.item_cl).setBackgroundResource(R.drawable.study_drawable_0642)
        } else {
            findViewById<ImageView>(R.id.item_result_iv).setBackgroundResource(R.mipmap.study_mipmap_03a1)
            findViewById<ConstraintLayout>(R.id.item_cl).setBackgroundResource(R.drawable.study_drawable_0640)
        }
        findViewById<ImageView>(R.id.item_result_iv).visibility = View.VISIBLE
    }
}

/*
 * Shows one calligraphy character with a play button, a background image and a done mark, and
 * switches among done, playing and idle looks. State is held in two flags: setPlaying and setDone
 * each store their own flag and then redraw from both, and each returns the view for chaining.
 * Clicks on the play button while it is disabled show a toast instead of reaching the normal click
 * listener.
 */
package com.belvatia.activity.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CourseCalligraphyBean
import com.belvatia.activity.toast

class CalligraphyWordView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var playing = false
    private var done = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_calligraphy_word, this)
        // The listener given to setDisableClickListener only shows a toast; the normal click
        // handler comes from setBtnClickListener.
        findViewById<ShadowButton>(R.id.sb_play)?.setDisableClickListener(
            object : ShadowButton.OnDisableClickListener {
                override fun onClick(view: View) {
                    context.toast("先学习前面的练字视频哦～")
                }
            }
        )
    }

    fun setWord(word: CourseCalligraphyBean.Word?): CalligraphyWordView {
        // A null word leaves the character text empty.
        findViewById<TextView>(R.id.tv_word)?.text = word?.word
        return this
    }

    /**
     * done takes priority: while it is set, the playing flag is stored but only shows again once
     * setDone(false) is called.
     */
    fun setPlaying(playing: Boolean): CalligraphyWordView {
        this.playing = playing
        if (done) {
            findViewById<ImageView>(R.id.iv_done)?.visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
            // when a word is marked done.
            findViewById<ShadowButton>(R.id.sb_play)?.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.iv_word_bg)?.setImageResource(R.mipmap.calligraphy_word_view_008)
            findViewById<TextView>(R.id.tv_word)?.setTextColor(ContextCompat.getColor(context, R.color.text_dark))
        } else {
            findViewById<ImageView>(R.id.iv_done)?.visibility = View.INVISIBLE
            findViewById<ShadowButton>(R.id.sb_play)?.visibility = View.VISIBLE
            findViewById<ShadowButton>(R.id.sb_play)?.setStatus(playing)
            if (playing) {
                findViewById<ImageView>(R.id.iv_word_bg)?.setImageResource(R.mipmap.calligraphy_word_view_008)
                findViewById<TextView>(R.id.tv_word)?.setTextColor(ContextCompat.getColor(context, R.color.text_dark))
            } else {
                findViewById<ImageView>(R.id.iv_word_bg)?.setImageResource(R.mipmap.calligraphy_word_view_009)
                findViewById<TextView>(R.id.tv_word)?.setTextColor(ContextCompat.getColor(context, R.color.text_value))
            }
        }
        return this
    }

    /**
     * The listener goes on the play button only, not on the whole view.
     */
    fun setBtnClickListener(clickListener: OnClickListener) {
        findViewById<ShadowButton>(R.id.sb_play)?.setOnClickListener(clickListener)
    }

    /**
     * Same logic as setPlaying, except that the done branch leaves the text colour as the previous
     * call set it.
     */
    fun setDone(done: Boolean): CalligraphyWordView {
        this.done = done
        if (done) {
            findViewById<ImageView>(R.id.iv_done)?.visibility = View.VISIBLE
            findViewById<ShadowButton>(R.id.sb_play)?.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.iv_word_bg)?.setImageResource(R.mipmap.calligraphy_word_view_008)
        } else {
            findViewById<ImageView>(R.id.iv_done)?.visibility = View.INVISIBLE
            findViewById<ShadowButton>(R.id.sb_play)?.visibility = View.VISIBLE
            findViewById<ShadowButton>(R.id.sb_play)?.setStatus(playing)
            if (playing) {
                findViewById<ImageView>(R.id.iv_word_bg)?.setImageResource(R.mipmap.calligraphy_word_view_008)
                findViewById<TextView>(R.id.tv_word)?.setTextColor(ContextCompat.getColor(context, R.color.text_dark))
            } else {
                findViewById<ImageView>(R.id.iv_word_bg)?.setImageResource(R.mipmap.calligraphy_word_view_009)
                findViewById<TextView>(R.id.tv_word)?.setTextColor(ContextCompat.getColor(context, R.color.text_value))
            }
        }
        return this
    }
}

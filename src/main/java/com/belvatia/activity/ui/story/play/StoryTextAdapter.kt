/*
 * Shows story text lines, each with an "mm:ss" time that is parsed into seconds once, at
 * construction. getPositionForTime maps a playback second to a line, and setCurrentPosition marks
 * it. In lyric mode only the marked row is enabled.
 */
package com.belvatia.activity.ui.story.play

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.ClassTextBean
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.android.synthetic.main.player_item_story_text.view.*

internal class StoryTextAdapter(date: ArrayList<ClassTextBean>, private val gravity: Int, private val isLyric: Boolean) : BaseQuickAdapter<ClassTextBean, BaseViewHolder>(
    R.layout.player_item_story_text,
    date
) {
    // Holds one parsed second per item, in the order of date. It is not rebuilt if the adapter's
    // data changes later.
    private val timeList = ArrayList<Int>()
    private var currentPosition = 0

    init {
        for (i in 0 until date.size) {
            timeList.add(parseTime(date[i].time))
        }
    }

    override fun convert(helper: BaseViewHolder, bean: ClassTextBean?) {
        val view = helper.itemView
        bean?.let {
            if (isLyric) {
                view.player_item_text.isEnabled = helper.adapterPosition == currentPosition
            }
            view.player_item_text.text = it.text
            if (view.player_item_text.gravity != gravity) {
                view.player_item_text.gravity = gravity
            }
        }
    }

    /**
     * 根据播放进度获取文本位置
     * @param time 播放时间
     *
     * @return 当前文本位置
     */
    fun getPositionForTime(time: Int): Int {
        // Assumes times are ascending. For example, with [0, 5, 12] a time of 7 gives 1, 12 or
        // more gives 2, and a time before the first entry gives 0.
        if (timeList.size == 0) {
            return 0
        }
        if (time >= timeList.last()) {
            return timeList.size - 1
        }
        for (i in 0 until timeList.size - 1) {
            if (time >= timeList[i] && time < timeList[i + 1]) {
                return i
            }
        }
        return 0
    }

    /**
     * 设置当前文本位置
     * @param currentPosition 当前文本位置
     */
    fun setCurrentPosition(currentPosition: Int) {
        // Both the old and the new row are rebound so the enabled state moves between them. An
        // unchanged position triggers nothing.
        if (this.currentPosition != currentPosition) {
            val previousPosition = this.currentPosition
            this.currentPosition = currentPosition
            notifyItemChanged(previousPosition)
            notifyItemChanged(this.currentPosition)
        }
    }

    private fun parseTime(s: String): Int {
        var time = 0
        val ss = s.split(":")
        try {
            if (ss.size == 2) {
                // For example, "01:30" gives 90. A string without exactly one colon stays 0. A
                // non-numeric part is reported to Bugly and also gives 0.
                time = ss[0].toInt() * 60 + ss[1].toInt()
            }
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
            e.printStackTrace()
        }
        return time
    }
}

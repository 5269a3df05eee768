/*
 * Shows a bottom sheet of stop-playback timer choices in minutes, where -1 means off. The row
 * matching the current duration is marked. A tap reports the choice in milliseconds to the
 * listener, then dismisses.
 */
package com.belvatia.activity.widget.dialog

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.ui.base.BaseActivity
import kotlinx.android.synthetic.main.dialog_story_timer.*
import kotlinx.android.synthetic.main.item_timer.view.*

class StoryTimerDialog(activity: BaseActivity) : XXBBaseBottomDialog(activity, R.layout.dialog_story_timer) {

    private val timerOptions = arrayOf(-1L, 10L, 20L, 30L, 45L, 60L)
    private var currentDuration = -1L
    // Converts milliseconds to whole minutes and keeps -1 as is: 1,800,000 gives 30, which marks
    // the 30 row. Call it before setupView, because the adapter copies the value at that point.
    fun setCurrentDuration(duration: Long) {
        currentDuration = if (duration == -1L) {
            duration
        } else {
            duration / (60 * 1000)
        }
    }

    public var listener: OnTimerSelectListener? = null

    override fun setupView(view: View, savedInstanceState: Bundle?) {
        val adapter = StoryTimerAdapter(currentDuration, timerOptions.asList())
        adapter.setOnItemClickListener { _, _, position ->
            listener?.onTimerSelected(timerOptions[position] * 60 * 1000)
            dismiss()
        }
        timerRv.layoutManager = LinearLayoutManager(context)
        timerRv.adapter = adapter
        cancel.setOnClickListener { dismiss() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class StoryTimerAdapter(private val currentValue: Long, list: List<Long>) :
        BaseQuickAdapter<Long, BaseViewHolder>(R.layout.item_timer, list) {

        override fun convert(helper: BaseViewHolder, item: Long?) {
            helper.itemView.apply {
                // Every value except -1 gets the minutes label; only -1 gets the off label.
                name.text = if (item == null || item != -1L) {
                    "${item}分钟后停止播放"
                } else {
                    "不开启"
                }
                // The match must be exact, so a current duration that is not one of the options
                // marks no row.
                if (item != null && item == currentValue) {
                    selected.visibility = View.VISIBLE
                    name.isSelected = true
                } else {
                    selected.visibility = View.GONE
                    name.isSelected = false
                }
            }
        }
    }

    interface OnTimerSelectListener {
        fun onTimerSelected(duration: Long)
    }
}

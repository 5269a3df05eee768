/*
 * Lists punch titles, each with the range of days it covers, in a dialog whose width depends on
 * the host activity's orientation. Callers pass the list through setPunchTitles before showing;
 * setUiBeforShow then builds a RecyclerView with a divider and a PunchTitleAdapter over that list.
 * The adapter binds each PunchTitleBean to one row and turns its from and to bounds into the day
 * text.
 */
package com.belvatia.activity.widget.dialog

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvatia.activity.R
import com.belvatia.activity.ui.poster.punch.PunchTitleBean
import com.belvatia.activity.utils.DensityUtils

class PunchTitleDialog(context: Context) : com.flyco.dialog.widget.base.BaseDialog<PunchTitleDialog>(context) {

    /**
     * Stays null until setPunchTitles is called; only setUiBeforShow reads it.
     */
    private var punchTitles: List<PunchTitleBean>? = null

    fun setPunchTitles(contents: List<PunchTitleBean>) {
        punchTitles = contents
    }

    override fun onCreateView(): View {
        // Portrait activities get 85% width; landscape, any other orientation, or a context that
        // is not an Activity gets 60%.
        if ((mContext as? Activity)?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            widthScale(0.85f)
        } else {
            widthScale(0.6f)
        }
        return View.inflate(context, R.layout.widget_dialog_punch_title, null)
    }

    override fun setUiBeforShow() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        // With no titles set, the list gets no adapter, and the dialog shows only its layout and
        // close button.
        punchTitles?.let {
            val adapter = PunchTitleAdapter(context, it)
            findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(context)
            // Divider: 1dp line in the list divider colour
            val dividerBuilder = com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(context)
            dividerBuilder.color(ContextCompat.getColor(context, R.color.color_f7f7f7))
            dividerBuilder.size(DensityUtils.dp2px(1f))
            findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(dividerBuilder.build())
            findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        }
        showAnim(com.flyco.animation.FadeEnter.FadeEnter())
    }

    class PunchTitleAdapter(
        private val context: Context,
        private val items: List<PunchTitleBean>
    ): RecyclerView.Adapter<PunchTitleAdapter.PunchTitleViewHolder>() {

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PunchTitleViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_punch_title, parent, false)
            return PunchTitleViewHolder(view)
        }

        override fun onBindViewHolder(holder: PunchTitleViewHolder, position: Int) {
            val titleBean = items[position]
            holder.titleView.text = titleBean.title
            // A from of -1 means no lower bound, so only to is shown; a to of -1 means no upper
            // bound. E.g. from -1 and to 7 gives "7"; 3 and 7 gives "3-7"; 30 and -1 gives ">30".
            val num = when {
                titleBean.from == -1 -> "${titleBean.to}"
                titleBean.to != -1 -> "${titleBean.from}-${titleBean.to}"
                else -> ">${titleBean.from}"
            }
            // The range string fills the placeholder of punch_card_days_count.
            holder.daysView.text = context.getString(R.string.punch_card_days_count, num)
        }

        class PunchTitleViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
            val titleView = itemView.findViewById<TextView>(R.id.tv_title)
            val daysView = itemView.findViewById<TextView>(R.id.tv_days)
        }
    }
}

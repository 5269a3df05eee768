/*
 * Turns a tap on a live row's status area into a row click on the adapter's item click listener.
 */
package com.belvatia.activity.ui.main.course.detail.adapter

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.data.model.SubSectionDetailBean2

internal class LiveStatusClickListener(
    view: View,
    private val adapter: SubsectionDetailContentAdapter,
    item: SubSectionDetailBean2.Content,
    private val holder: BaseViewHolder
) : View.OnClickListener {

    override fun onClick(v: View) {
        // The position is read when the tap happens, not when the row was bound.
        adapter.onItemClickListener.onItemClick(adapter, holder.itemView, holder.adapterPosition)
    }

}

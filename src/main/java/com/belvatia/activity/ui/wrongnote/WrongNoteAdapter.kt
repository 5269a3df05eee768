/*
 * Binds each WrongNoteData to a grid cell with its name, total count and icon, and shows the red
 * dot only when hasNew is above zero.
 */
package com.belvatia.activity.ui.wrongnote

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.WrongNoteData
import kotlinx.android.synthetic.main.item_wrong_note.view.*

class WrongNoteAdapter(data: List<WrongNoteData>):BaseQuickAdapter<WrongNoteData,BaseViewHolder>(R.layout.item_wrong_note,data){
    override fun convert(helper: BaseViewHolder, data: WrongNoteData?) {
        helper.itemView.run {
                tv_name.text = data?.name
                tv_num.text = "共有${data?.total}道"
                icon.setImageResource(data?.icon?:0)
            // Elvis binds tighter than <=, so a null hasNew counts as 0: hasNew 3 shows the dot,
            // and 0 or null hides it.
            tv_paper_red_point.visibility =
                    if(data?.hasNew?:0 <= 0) { View.GONE
                } else{ View.VISIBLE}
        }
    }
}

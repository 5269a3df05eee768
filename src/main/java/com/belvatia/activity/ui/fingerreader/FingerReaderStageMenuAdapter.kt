/*
 * Binds a mixed list of FingerReaderClass rows: item type 1 inflates a unit row showing unit, and
 * type 2 a class row showing clazz.
 */
package com.belvatia.activity.ui.fingerreader

import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.FingerReaderClass

class FingerReaderStageMenuAdapter(data: MutableList<FingerReaderClass>?)
    : BaseMultiItemQuickAdapter<FingerReaderClass, BaseViewHolder>(data) {

    init {
        addItemType(1, R.layout.view_finger_reader_unit_item)
        addItemType(2, R.layout.view_finger_reader_class_item)
    }

    override fun convert(helper: BaseViewHolder, frc: FingerReaderClass?) {
        val itemView = helper.itemView
        // A null item, or an item type other than 1 or 2, sets no text.
        when (frc?.itemType) {
            1 -> itemView.findViewById<TextView>(R.id.unitName).text = frc.unit
            2 -> itemView.findViewById<TextView>(R.id.className).text = frc.clazz
        }
    }
}

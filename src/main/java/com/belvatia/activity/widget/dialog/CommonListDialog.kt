/*
 * Shows a titled two-column grid of strings and reports the tapped string to a listener, then
 * closes. The entry passed as selected is highlighted. The chainable setters only store the title,
 * items, selection and listener in fields, and those fields are read only in setUiBeforShow. The
 * grid is therefore built from whatever values are set at that point. The dialog width is chosen
 * in onCreateView from the host activity's requested orientation.
 */
package com.belvatia.activity.widget.dialog

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.flyco.dialog.widget.base.BaseDialog
import com.belvatia.activity.R
import kotlinx.android.synthetic.main.dialog_common_list.*
import kotlinx.android.synthetic.main.item_grade.view.*

class CommonListDialog(context: Context) : BaseDialog<CommonListDialog>(context) {

    private var title: String? = null
    private var items: Array<String>? = null
    private var selectedItem: String? = null
    private var listener: ItemSelectListener? = null

    // Portrait gets 80% of the width. Any other orientation gets 60%, and so does a context that
    // is not an Activity, because act is then null and falls to the else branch.
    override fun onCreateView(): View {
        val act = mContext as? Activity
        when (act?.requestedOrientation) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> {
                widthScale(0.8f)
            }
            else -> {
                widthScale(0.6f)
            }
        }
        return View.inflate(context, R.layout.dialog_common_list, null)
    }

    override fun setUiBeforShow() {
        // A null title leaves whatever text the layout gives titleTv.
        if (title != null) {
            titleTv.text = title
        }
        // With no items, neither an adapter nor a layout manager is set, so the grid stays empty.
        items?.let{
            val adapter = GradeAdapter(items!!.asList(), selectedItem)
            // The adapter list comes from items in the same order, so the clicked position indexes
            // items directly. The dialog dismisses even when no listener is set.
            adapter.setOnItemClickListener { adapter, view, position ->
                listener?.onItemSelected(items!![position])
                dismiss()
            }
            gradeRv.run {
                // Two spans per row, so for example five items fill three rows, and the last row
                // has one cell.
                layoutManager = GridLayoutManager(this@CommonListDialog.context, 2)
                this.adapter = adapter
            }
        }
    }

    fun setTitle(title : String) : CommonListDialog {
        this.title = title
        return this
    }

    // The selectedItem may be null or missing from items, and then no cell is highlighted.
    fun setItems(items: Array<String>, selectedItem: String?) : CommonListDialog {
        this.selectedItem = selectedItem
        this.items = items
        return this
    }

    fun setListener(listener: ItemSelectListener) : CommonListDialog {
        this.listener = listener
        return this
    }

    class GradeAdapter(grades: List<String>, private var selectedItem: String?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_grade, grades) {
        override fun convert(helper: BaseViewHolder, item: String?) {
            with(helper.itemView) {
                gradeTv.text = item
                // Selection is compared by string equality, so every cell whose text equals
                // selectedItem is highlighted. It is fixed when the adapter is built.
                gradeTv.isSelected = selectedItem == item
            }
        }
    }

    interface ItemSelectListener {
        fun onItemSelected(item: String)
    }
}

/*
 * Shows a titled single-choice list of strings in a RecyclerView and reports the tapped string to
 * an AppListDialogListener. Chained setters store the title, the items and the current selection.
 * setUiBeforShow then builds a ListAdapter from them and links the adapter's ItemClickListener to
 * the dialog listener. The adapter marks the row whose text equals the selection. A click neither
 * dismisses the dialog nor changes the mark, so both are left to the listener, which receives the
 * dialog itself.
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
import com.flyco.dialog.widget.base.BaseDialog
import com.belvatia.activity.R
import com.belvatia.activity.utils.DensityUtils
import kotlinx.android.synthetic.main.layout_dialog_app_list.*

class AppListDialog(context: Context) : BaseDialog<AppListDialog>(context) {
    // title and list are lateinit, so setTitle and setItems must both be called before the dialog
    // is shown.
    private lateinit var title: String
    // Null means no row is marked as selected.
    private var selectedItem: String? = null
    private lateinit var list: Array<String>
    private var listener: AppListDialogListener? = null

    interface AppListDialogListener {
        fun onItemSelected(dialog: AppListDialog, selectedItem: String)
    }

    // The width scale is 0.85 when the hosting Activity is locked to portrait and 0.6 otherwise,
    // which also covers an mContext that is not an Activity.
    override fun onCreateView(): View {
        // b is the context the dialog was created with, not the themed dialog context
        if ((mContext as? Activity)?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            widthScale(0.85f)
        } else {
            widthScale(0.6f)
        }
        return View.inflate(context, R.layout.layout_dialog_app_list, null)
    }

    override fun setUiBeforShow() {
        tv_title.text = title
        // The adapter gets the selection once, so the marked row only changes if the dialog is set
        // up again.
        val adapter = ListAdapter(context, list, selectedItem)
        adapter.listener = object : ListAdapter.ItemClickListener {
            override fun onItemClick(item: String) {
                // Passes the dialog itself so the listener can dismiss it, since nothing here
                // does.
                listener?.onItemSelected(this@AppListDialog, item)
            }
        }
        rv_list.layoutManager = LinearLayoutManager(context)
        rv_list.addItemDecoration(com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(context).color(ContextCompat.getColor(context, R.color.viewTreeLine)).size(DensityUtils.dp2px(0.5f)).build())
        rv_list.adapter = adapter
    }

    fun setTitle(title: String): AppListDialog {
        this.title = title
        return this
    }

    fun setItems(selectedItem: String?, items: Array<String>): AppListDialog {
        this.selectedItem = selectedItem
        this.list = items
        return this
    }

    fun setListener(listener: AppListDialogListener): AppListDialog {
        this.listener = listener
        return this
    }

    class ListAdapter(
        private val context: Context,
        private val items: Array<String>,
        private val selectedItem: String?
    ) : RecyclerView.Adapter<ListAdapter.ItemViewHolder>() {

        var listener: ItemClickListener? = null

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_app_list_item, parent, false)
            return ItemViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val item = items[position]
            holder.textView.text = item
            // Rows are matched by string equality, so every row whose text equals the selection is
            // marked; for example, items ["A","B","A"] with selection "A" mark rows 0 and 2.
            holder.checkIcon.isSelected = selectedItem == item
            // The handler captures this row's item, and a recycled holder gets a new handler on
            // each bind, so clicks always report the item currently shown.
            holder.itemView.setOnClickListener {
                listener?.onItemClick(item)
            }
        }

        class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val textView: TextView = itemView.findViewById(R.id.tv_text)
            val checkIcon: ImageView = itemView.findViewById(R.id.iv_check)
        }

        interface ItemClickListener {
            fun onItemClick(item: String)
        }
    }
}

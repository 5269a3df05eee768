/*
 * Shows a mixed list of task-section rows: titles, tasks, two kinds of empty placeholder, a
 * loading row and an expand/collapse toggle. Each Item chooses its row type from which of its
 * fields is set, init maps every type to a layout, and convert binds each row and sends its clicks
 * to the OnTaskItemClickListener given to the constructor. Task rows send status-button taps to
 * onTaskStatusClick, the completed-empty row sends taps to onEmptyItemClick, and the toggle row
 * passes its current expandStatus to onExpandToggle, leaving the listener to decide the next
 * state.
 */
package com.belvatia.activity.ui.main.scholar

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.belvatia.activity.R
import com.belvatia.activity.data.model.TaskBean
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.image.base.ImageLoadScaleType
import com.belvatia.activity.widget.TaskStatusBtn

class ScholarTaskAdapter(list: MutableList<Item>, private val taskListener: OnTaskItemClickListener) : BaseMultiItemQuickAdapter<ScholarTaskAdapter.Item, BaseViewHolder>(list) {

    /**
     * One Item describes one row; normally only one field is set, and getItemType resolves any
     * overlap by precedence.
     */
    data class Item(private val title: String? = null, val task: TaskBean.Task? = null, private val empty: Int? = null,
                    private val loading: Boolean? = null, internal val expandStatus: Int? = null) : MultiItemEntity {
        companion object {
            /**
             * These ids are the view-type keys registered in init and returned by getItemType, so
             * each must stay distinct.
             */
            internal const val TYPE_TITLE = 1
            internal const val TYPE_TASK = 2
            internal const val TYPE_EMPTY_LOGIN = 3
            internal const val TYPE_EMPTY_COMPLETE = 5
            internal const val TYPE_LOADING = 4
            internal const val TYPE_EXPAND = 6

            // expandStatus values: list expanded (offers collapse) / collapsed (offers more)
            internal const val EXPAND = 101
            internal const val OPEN = 102
        }
        override fun getItemType(): Int {
            // Order matters: a title (the presenter gives an empty one) wins even if task is set,
            // and an Item with nothing set becomes the expand row.
            return when {
                title != null -> TYPE_TITLE
                task != null -> TYPE_TASK
                // Only empty values 1 and 2 pick a placeholder; any other value falls through to
                // the loading and expand checks.
                empty == 1 -> TYPE_EMPTY_LOGIN
                empty == 2 -> TYPE_EMPTY_COMPLETE
                // The comparison with true means that both null and false skip the loading row.
                loading == true -> TYPE_LOADING
                else -> TYPE_EXPAND
            }
        }
    }

    /**
     * Every type that getItemType can return is registered here with its layout.
     */
    init {
        addItemType(Item.TYPE_TITLE, R.layout.item_title)
        addItemType(Item.TYPE_TASK, R.layout.item_task)
        addItemType(Item.TYPE_EMPTY_LOGIN, R.layout.item_empty_task)
        addItemType(Item.TYPE_EMPTY_COMPLETE, R.layout.item_empty_task2)
        addItemType(Item.TYPE_LOADING, R.layout.item_task_loading)
        addItemType(Item.TYPE_EXPAND, R.layout.item_task_expand)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        return super.onCreateDefViewHolder(parent, viewType).apply {
            // This listener is set once, when the holder is created; convert later installs its
            // own listener on the same button each time it binds a task.
            if (viewType == Item.TYPE_TASK) {
                itemView.findViewById<TaskStatusBtn>(R.id.status).setOnClickListener {
                    itemView.performClick()
                }
            }
        }
    }

    /**
     * Holders are recycled, so listeners are reassigned on every bind, so that each one captures
     * the item now shown.
     */
    override fun convert(helper: BaseViewHolder, item: Item?) {
        val itemView = helper.itemView
        when (helper.itemViewType) {
            Item.TYPE_TASK -> {
                XXBImageLoader.instance.displayImageNoHolder(itemView.context, item?.task?.image, itemView.findViewById<ImageView>(R.id.icon), ImageLoadScaleType.TYPE_FIT_XY)
                itemView.findViewById<TextView>(R.id.name).text = item?.task?.taskName
                itemView.findViewById<TextView>(R.id.scholar).text = item?.task?.description
                // A null task or status shows as status 0 on the button.
                itemView.findViewById<TaskStatusBtn>(R.id.status).status = item?.task?.status ?: 0
                // Status 2 disables both the name and the description text; null or any other
                // status leaves them enabled.
                itemView.findViewById<TextView>(R.id.name).isEnabled = item?.task?.status != 2
                itemView.findViewById<TextView>(R.id.scholar).isEnabled = item?.task?.status != 2
                itemView.findViewById<TaskStatusBtn>(R.id.status).setOnClickListener {
                    item?.let { taskItem ->
                        taskItem.task?.let { task ->
                            taskListener.onTaskStatusClick(task)
                        }
                    }
                }
            }
            // The login-empty and loading rows need no binding, and title rows get no binding here
            // either, so they show their layouts as inflated.
            Item.TYPE_EMPTY_COMPLETE -> {
                itemView.setOnClickListener {
                    taskListener.onEmptyItemClick()
                }
            }
            Item.TYPE_EXPAND -> {
                item?.let {
                    // An expandStatus that is null or neither EXPAND nor OPEN leaves the text and
                    // arrow as the layout or a previous bind left them.
                    when (it.expandStatus) {
                        Item.EXPAND -> {
                            itemView.findViewById<TextView>(R.id.view_more_tv).text = "收起"
                            itemView.findViewById<ImageView>(R.id.view_more_arrow_iv).setImageResource(R.drawable.task_up)
                            // Rotation is reset in both branches, so the arrow direction comes
                            // only from the drawable.
                            itemView.findViewById<ImageView>(R.id.view_more_arrow_iv).rotation = 0f
                        }
                        Item.OPEN -> {
                            itemView.findViewById<TextView>(R.id.view_more_tv).text = "查看更多"
                            itemView.findViewById<ImageView>(R.id.view_more_arrow_iv).setImageResource(R.drawable.task_down)
                            itemView.findViewById<ImageView>(R.id.view_more_arrow_iv).rotation = 0f
                        }
                    }
                }
                // The click reports the current status unchanged, for example EXPAND (101) while
                // the list is expanded; a null status sends nothing.
                itemView.findViewById<ConstraintLayout>(R.id.view_more_ll).setOnClickListener {
                    item?.let {
                        it.expandStatus?.let { expandStatus -> taskListener.onExpandToggle(expandStatus) }
                    }
                }
            }
        }
    }

    interface OnTaskItemClickListener {
        fun onTaskStatusClick(task: TaskBean.Task)
        fun onEmptyItemClick()
        fun onExpandToggle(expandStatus: Int)
    }
}

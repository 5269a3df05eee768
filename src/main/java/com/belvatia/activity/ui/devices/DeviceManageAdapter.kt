/*
 * RecyclerView adapter that shows device rows between head and bottom rows, built on
 * BaseMultiItemQuickAdapter. Each Item works out its view type from which of its strings are set,
 * and init maps each type to a layout. Device rows get a remove handler when their holder is
 * created, and it passes the row's position to the RemoveListener. convert fills in the model and
 * time and shows either the self marker or the remove button.
 */
package com.belvatia.activity.ui.devices

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.belvatia.activity.R
import com.belvatia.activity.data.model.ActiveDevicesBean
import kotlinx.android.synthetic.main.item_device_normal.view.*

class DeviceManageAdapter(devices: MutableList<Item>, listener: RemoveListener): BaseMultiItemQuickAdapter<DeviceManageAdapter.Item, BaseViewHolder>(devices) {

    init {
        addItemType(Item.TYPE_NORMAL, R.layout.item_device_normal)
        addItemType(Item.TYPE_HEAD, R.layout.item_device_head)
        addItemType(Item.TYPE_BOTTOM, R.layout.item_device_bottom)
    }

    // Initialized after the init block above, which does not read it.
    private val itemListener: RemoveListener = listener

    // The click handler is attached once per holder rather than on every bind. It reads
    // adapterPosition at click time, so the position stays current after earlier removals, but it
    // can be -1 while the holder is unbound.
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        return super.onCreateDefViewHolder(parent, viewType).apply {
            if (viewType == Item.TYPE_NORMAL) {
                itemView.remove.setOnClickListener {
                    itemListener.onRemoveClick(adapterPosition)
                }
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: Item?) {
        helper.itemView.run {
            // A null item matches no branch and leaves the row unchanged.
            when(item?.itemType) {
                Item.TYPE_NORMAL -> {
                    phoneModel.text = item.getDevice()?.model
                    time.text = item.getDevice()?.time
                    // A null isSelf counts as not self, so the remove button shows.
                    if (item.getDevice()?.isSelf == true) {
                        self.visibility = View.VISIBLE
                        // INVISIBLE keeps the hidden view's space, so rows stay aligned.
                        remove.visibility = View.INVISIBLE
                    } else {
                        self.visibility = View.INVISIBLE
                        remove.visibility = View.VISIBLE
                    }
                }
                Item.TYPE_HEAD -> {
                    //do nothing
                }
                Item.TYPE_BOTTOM -> {
                    //do nothing
                }
            }
        }
    }

    class Item(
        private val head: String?,
        private val device: ActiveDevicesBean.Device?,
        private val bottom: String?): MultiItemEntity {
        companion object {
            const val TYPE_NORMAL = 0

            const val TYPE_HEAD = 1

            const val TYPE_BOTTOM = 2
        }

        fun getDevice() = device

        override fun getItemType(): Int {
            // If head is null and bottom is "x", the result is TYPE_BOTTOM. If head is "h" and
            // bottom is "b", head wins and the result is TYPE_HEAD. If both are empty, the result
            // is TYPE_NORMAL whether or not a device is set.
            return if (head.isNullOrEmpty() && !bottom.isNullOrEmpty()) {
                TYPE_BOTTOM
            } else if (!head.isNullOrEmpty()) {
                TYPE_HEAD
            } else {
                TYPE_NORMAL
            }
        }

        override fun equals(other: Any?): Boolean {
            return if (this === other) {
                true
            } else {
                // Value equality over all three fields, consistent with hashCode below.
                other is Item && head == other.head && device == other.device && bottom == other.bottom
            }
        }

        override fun hashCode(): Int {
            // Combines the three fields with multiplier 31, counting null as 0, so equal items
            // hash equally.
            var result = head?.hashCode() ?: 0
            result = 31 * result + (device?.hashCode() ?: 0)
            result = 31 * result + (bottom?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return StringBuilder("Item(")
                .append("head=").append(head).append(", ")
                .append("device=").append(device).append(", ")
                .append("bottom=").append(bottom)
                .append(")").toString()
        }

    }


    interface RemoveListener {
        fun onRemoveClick(position: Int)
    }

}

/*
 * Parcelable link-line item. Its position and column properties alias q_num and col, so a write
 * through either name changes the same stored value.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable
import com.belvatia.activity.widget.linklineview.LinkLineItem
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LinkLineData(
    override var content: String,
    var q_num: Int,
    override var type: Int,
    var col: Int,
    override var row: Int
) : LinkLineItem, Parcelable {

    override var position: Int
        get() = q_num
        set(value) {
            q_num = value
        }

    override var column: Int
        get() = col
        set(value) {
            col = value
        }

}

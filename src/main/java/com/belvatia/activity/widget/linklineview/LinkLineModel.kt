/*
 * Describes one item by its content, text-or-image type, left-or-right column, row and position,
 * with the companion constants as allowed codes.
 */
package com.belvatia.activity.widget.linklineview

interface LinkLineModel {

    var content: String
    var type: Int //文字或者图片
    var column: Int //左或者右
    var row: Int
    var position: Int
    companion object {
        const val TYPE_TEXT = 0
        const val TYPE_IMAGE = 1
        const val COLUMN_LEFT = 0
        const val COLUMN_RIGHT = 1
    }
}

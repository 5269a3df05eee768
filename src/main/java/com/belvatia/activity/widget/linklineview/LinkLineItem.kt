package com.belvatia.activity.widget.linklineview

/**
 * Grid cell contract: column, row and position locate the item; content and type describe it.
 */
interface LinkLineItem {
  fun getColumn(): Int
  fun getRow(): Int
  fun getPosition(): Int
  fun getContent(): String
  fun getType(): Int

  companion object InstanceHolder
}

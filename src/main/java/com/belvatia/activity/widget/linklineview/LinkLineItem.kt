/*
 * Read-only grid item: column, row, position, content and type.
 */
package com.belvatia.activity.widget.linklineview

interface LinkLineItem {
  val column: Int
  val row: Int
  val position: Int
  val content: String
  val type: Int

  companion object InstanceHolder
}

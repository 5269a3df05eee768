/*
 * Serializable start/end pair of ItemModel values with a right flag, all Gson-exposed.
 */
package com.belvatia.activity.widget.linklineview

import com.google.gson.annotations.Expose

import java.io.Serializable

class ItemModelPair(
  @Expose var start: ItemModel,
  @Expose var end: ItemModel
) : Serializable {
  @Expose var right: Boolean = false
}

/*
 * Payload whose has_bind flag defaults to false when the JSON omits it.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class BindParentData(@SerializedName("has_bind") var hasBind: Boolean = false) {
}

/*
 * Response wrapper that adds a nullable BindParentData payload to the inherited BaseBean fields.
 */
package com.belvatia.activity.data.model

data class BindParentBean(var data: BindParentData? = null) : BaseBean() {
}

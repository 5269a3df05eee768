/*
 * Response wrapper that adds a nullable BindPhoneData payload to the inherited BaseBean fields.
 */
package com.belvatia.activity.data.model

data class BindPhoneBean(var data: BindPhoneData? = null) : BaseBean() {
}

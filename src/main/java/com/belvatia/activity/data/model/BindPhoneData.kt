/*
 * Gson-mapped holder for a phone number and whether it is already bound; a new instance is
 * unbound.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class BindPhoneData(
	@SerializedName("phone_num")
	var phoneNum: String? = null,

	@SerializedName("has_binding")
	var hasBinding: Boolean = false
)

/*
 * Gson model wrapping a Data payload read from snake_case JSON keys.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class PaidCampUserBean(val data: Data) : BaseBean() {
    /**
     * Gson matches JSON keys to the annotation values, not the property names.
     */
    data class Data(
        @SerializedName("is_paid_train") val isPaidUser: Boolean,
        @SerializedName("user_status") val userStatus: Int,
        @SerializedName("student_count") val campStudents: Int
    )
}

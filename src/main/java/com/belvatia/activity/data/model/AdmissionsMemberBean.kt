/*
 * Response model: the data key holds a list of entries, each with name, avatar, hint, date and
 * type.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class AdmissionsMemberBean(val data: List<AdmisssionsData>) : BaseBean() {

    /**
     * Gson sets these by reflection, so a missing key leaves null despite the non-null types.
     */
    data class AdmisssionsData(@SerializedName("name") val name: String,
                               @SerializedName("avatar") val avatar: String,
                               @SerializedName("hint") val hint: String,
                               @SerializedName("date") val date: String,
                               @SerializedName("type") val type: Int)


}

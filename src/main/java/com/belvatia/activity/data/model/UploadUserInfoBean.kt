/*
 * isUpdated is read from is_updated and defaults to false; data may be null.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class UploadUserInfoBean(
    @SerializedName("is_updated")
    var isUpdated: Boolean = false,
   var grade: Int,
   var data: String?
) : BaseBean()

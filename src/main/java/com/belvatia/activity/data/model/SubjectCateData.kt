/*
 * Carries a parsed response: a video flag and a possibly null catalog list.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class SubjectCateData(
    @SerializedName("hasVideoCata")
    var hasVideo:Boolean,
    @SerializedName("catagorys")
    var categories:List<SubjectCatalog>?
)

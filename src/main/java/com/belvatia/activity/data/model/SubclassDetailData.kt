/*
 * Holds subclass detail; Gson maps the is_admin JSON key to admin, next to a nullable subclass.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class SubclassDetailData(
    @SerializedName("is_admin")
    var admin: Boolean,
    var subclass: SubClassBean?
)

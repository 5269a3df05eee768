/*
 * Gson-mapped grade record where the JSON key summer_name fills summerName and stage is nullable.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class XXBGrade(
    val name: String,
    @SerializedName("summer_name")
    val summerName: String,
    val grade: Int,
    val stage: String? = null
)

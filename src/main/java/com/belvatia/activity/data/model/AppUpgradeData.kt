/*
 * Holds an upgrade notice parsed by Gson, where @SerializedName maps the JSON keys to these
 * properties; version and URL may be null.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class AppUpgradeData(
        var content:String,
        @SerializedName("update_type")
        var type:Int,
        @SerializedName("newest_version")
        var latestVersion:String?,
        @SerializedName("url")
        var latestVersionUrl:String?)

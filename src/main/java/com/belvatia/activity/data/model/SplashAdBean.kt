/*
 * Gson model of a splash ad reply: the has_img flag plus optional AdData.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class SplashAdBean(
    @SerializedName("has_img")
    var hasImage: Boolean = false,
    var data: AdData? = null
) : BaseBean()

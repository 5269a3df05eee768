/*
 * Holds sign-in progress counts, with Gson reading the status from the signin_status JSON key.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class SignInStatus(
    var finished: Int,
    var total: Int,
    @SerializedName("signin_status")
    var signStatus: Int
)

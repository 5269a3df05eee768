/*
 * Holds a key, a token, an optional login token and a device id, mapping the login_token and
 * unique_device_id JSON keys.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class WebTokenBean(var key: String,
                        var token: String,
                        @SerializedName("login_token") var loginToken: String?,
                        @SerializedName("unique_device_id") var deviceId: String)

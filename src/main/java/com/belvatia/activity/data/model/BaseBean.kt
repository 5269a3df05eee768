/*
 * Holds the status, error code, error message and timing fields shared by the response beans that
 * extend it.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

open class BaseBean(open var status: Boolean = false,
                    @SerializedName("error_code") open var code: Int = 0,
                    open var error: String = "",
                    var serverTime: String = "",
                    var millis: Long = -1)

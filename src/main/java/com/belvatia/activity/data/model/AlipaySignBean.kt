/*
 * Response whose JSON data value, a string, is read into sign.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class AlipaySignBean(@SerializedName("data") var sign: String): BaseBean()

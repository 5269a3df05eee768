/*
 * Carries one payment outcome: the channel, a success flag, the status code and an optional
 * message.
 */
package com.belvatia.activity.pay

data class PayNotifyBean(val type: String,
                         val result: Boolean,
                         val statusCode: String,
                         val msg: String?)

/*
 * Holds a push message's title, body and type, with PUSH_COURSE and PUSH_WEEKLY_PAPER defined as
 * type values.
 */
package com.belvatia.activity.data.model

data class PushContentBean(var title: String, var body: String, var type: Int)

const val PUSH_COURSE = 1
const val PUSH_WEEKLY_PAPER = 2

/*
 * Holds a qid with an isCollect flag; equality compares both values.
 */
package com.belvatia.activity.data.event

data class QuestionCollectNotify(val qid: Int, val isCollect: Boolean)

/*
 * Carries a word unit's id and its star count as a notification payload.
 */
package com.belvatia.activity.data.model

data class WordUnitNotifyBean(var unitId: Long, var star: Int)

/*
 * Holds one stored gift log entry: a yyyy-MM-dd date string and the type value saved for that day.
 */
package com.belvatia.activity.gift

data class LearningGiftLogBean(val date: String, val type: Int)

/*
 * Content id and score are required; subTitle and uniqueId default to null when omitted.
 */
package com.belvatia.activity.data.event

data class SubjectContentScoreUpdateNotify(val contentId: Int, val score: Int, val subTitle: String? = null, val uniqueId: Int? = null)

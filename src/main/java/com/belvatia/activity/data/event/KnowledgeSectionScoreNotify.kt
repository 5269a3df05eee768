/*
 * Pairs an Int kid with an Int score; both fields take part in equality.
 */
package com.belvatia.activity.data.event

data class KnowledgeSectionScoreNotify(val kid: Int, val score: Int)

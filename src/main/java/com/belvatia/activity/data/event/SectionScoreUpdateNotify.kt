/*
 * Holds sectionId, subType and score; nullable nextStep defaults to false when omitted.
 */
package com.belvatia.activity.data.event

data class SectionScoreUpdateNotify(var sectionId: Int, var subType: Int, var score: Int, var nextStep: Boolean? = false)

/*
 * Bundles a SectionQuestionLog list, subType and score; nullable nextStep defaults to false.
 */
package com.belvatia.activity.data.event

import com.belvatia.activity.data.model.SectionQuestionLog

data class SectionQuestionLogNotify(var logs: List<SectionQuestionLog>, var subType: Int, var score: Int, var nextStep: Boolean? = false)

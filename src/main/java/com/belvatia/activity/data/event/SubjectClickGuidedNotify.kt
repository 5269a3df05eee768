/*
 * Carries one mutable guided flag; copy and equality come from the data class.
 */
package com.belvatia.activity.data.event

data class SubjectClickGuidedNotify(var guided: Boolean)

/*
 * Holds three mutable Int fields, bookId, sectionId and finishType, compared together.
 */
package com.belvatia.activity.data.event

data class SubjectClassStatusUpdateNotify(var bookId: Int, var sectionId: Int, var finishType: Int)

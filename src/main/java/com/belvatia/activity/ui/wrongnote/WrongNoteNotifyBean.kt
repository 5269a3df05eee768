/*
 * Pairs an id with a count.
 */
package com.belvatia.activity.ui.wrongnote

data class WrongNoteNotifyBean (var id: String, var count: Int)

/*
 * Wraps a Long section id as an immutable value compared by its field.
 */
package com.belvatia.activity.data.event

data class IndexCharacterNotify(val sectionId: Long)

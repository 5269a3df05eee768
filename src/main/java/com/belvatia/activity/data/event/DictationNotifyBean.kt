/*
 * Wraps a single update flag in an immutable value compared by its field.
 */
package com.belvatia.activity.data.event

data class DictationNotifyBean(val update: Boolean)

/*
 * Wraps one win flag in an immutable value compared by its field.
 */
package com.belvatia.activity.data.event

data class PkStatusNotify(val win: Boolean)

/*
 * Immutable value carrying one play flag; equality compares only that flag.
 */
package com.belvatia.activity.data.event

data class AudioPlayerEvent(val play: Boolean)

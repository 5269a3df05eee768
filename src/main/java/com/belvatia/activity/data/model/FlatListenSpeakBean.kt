/*
 * Pairs one listen-speak book with its mutable list of classes.
 */
package com.belvatia.activity.data.model

data class FlatListenSpeakBean(var book: ListenSpeakData, var classes: MutableList<ListenSpeakClass>)

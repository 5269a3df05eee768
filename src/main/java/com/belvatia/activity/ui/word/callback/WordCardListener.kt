/*
 * Single callback fired when a word card's action is triggered.
 */
package com.belvatia.activity.ui.word.callback

interface WordCardListener {

    fun onCardAction()
}

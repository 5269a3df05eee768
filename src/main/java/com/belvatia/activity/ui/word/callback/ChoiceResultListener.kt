/*
 * Reports, for an answered choice at an index, whether it was correct.
 */
package com.belvatia.activity.ui.word.callback

interface ChoiceResultListener {

    fun onChoiceResult(
            index: Int,
            correct: Boolean)
}

/*
 * Signals moving on to the next word or finishing the study.
 */
package com.belvatia.activity.ui.word.callback

interface WordStudyCompleteListener {

    fun onNext()

    fun onComplete()
}

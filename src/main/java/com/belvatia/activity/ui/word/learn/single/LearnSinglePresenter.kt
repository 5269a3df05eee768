/*
 * Operations the word-card view calls on its presenter, started through Startable.
 */
package com.belvatia.activity.ui.word.learn.single

import com.belvatia.activity.ui.base.Startable

interface LearnSinglePresenter : Startable {
    fun onPlayClick()
    fun playAudio()
    fun showCurrentWord()
    fun onPlayError()
    fun onResume()
    fun stop()
}

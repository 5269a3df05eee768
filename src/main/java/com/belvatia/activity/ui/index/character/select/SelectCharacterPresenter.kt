/*
 * Actions the selection screen sends to its presenter: lifecycle calls, retry, begin, and taps
 * that carry the word, its position and which grid it came from.
 */
package com.belvatia.activity.ui.index.character.select

import com.belvatia.activity.data.model.CharacterWord
import com.belvatia.activity.ui.base.Startable

interface SelectCharacterPresenter : Startable {
    fun resume()
    fun onBeginClicked()
    fun selectWord(word: CharacterWord?, position: Int, isWrite: Boolean)
    fun onRetry()
    fun stop()
}

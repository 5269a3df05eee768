/*
 * Declares the callbacks a presenter uses to update the character stage screen: answer feedback,
 * word details and practice dialogs, the next word button, audio, progress, the exit dialog and
 * resetting the stage.
 */
package com.belvatia.activity.ui.index.character.stage

import com.belvatia.activity.data.model.CharacterWordDetail
import com.belvatia.activity.ui.base.BaseView

interface CharacterStageView : BaseView {

    fun showCorrectAnimation()

    fun hideNextWordBtn()

    fun showStageFinished()

    fun playWordAudio()

    /**
     * isLastWord defaults to false and also accepts null.
     */
    fun showNextWordBtn(isLastWord: Boolean? = false)

    fun showWordDetail(data: CharacterWordDetail.Data)

    fun showCharacterPracticeDialog(data: CharacterWordDetail.Data, step: Int = -1)

    fun showWrongAnswer()

    fun onWordCompleted()

    fun showExitDialog()

    fun hideKeyboard()

    fun setToolbarTitle(title: String)

    fun showProgress()

    fun resetStage()
}

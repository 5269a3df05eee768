/*
 * Presenter contract that adds launching the dictation and stopping to Startable's start.
 */
package com.belvatia.activity.ui.dictation.third

import com.belvatia.activity.ui.base.Startable

interface DictationThirdPresenter: Startable {

    fun startDictation()

    fun stop()

}

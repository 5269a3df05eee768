/*
 * Dictation fragment behavior whose only extra member sets its event callback.
 */
package com.belvatia.activity.ui.base

interface IDictationBehavior : IFragmentBehavior {

    fun setCallback(callback: IDictationCallback)
}

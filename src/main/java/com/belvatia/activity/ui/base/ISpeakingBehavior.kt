/*
 * Speaking fragment behavior whose only extra member sets its callback.
 */
package com.belvatia.activity.ui.base

interface ISpeakingBehavior : IFragmentBehavior {

    fun setCallback(callback: ISpeakingCallback)
}

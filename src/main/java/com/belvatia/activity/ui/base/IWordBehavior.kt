/*
 * Word fragment behavior whose only extra member sets its callback.
 */
package com.belvatia.activity.ui.base

interface IWordBehavior : IFragmentBehavior {

    fun setCallback(callback: IWordCallback)
}

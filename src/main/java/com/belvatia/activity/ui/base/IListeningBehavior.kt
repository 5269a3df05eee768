/*
 * Listening fragment behavior that takes a callback and can pause.
 */
package com.belvatia.activity.ui.base

interface IListeningBehavior : IFragmentBehavior {

    fun setCallback(callback: IListeningCallback)

    fun pause()
}

/*
 * Arithmetic fragment behavior that takes a callback and can pause and resume.
 */
package com.belvatia.activity.ui.base

interface IArithmeticBehavior : IFragmentBehavior {

    fun setCallback(callback: IArithmeticCallback)

    fun pause()

    fun resume()
}

/*
 * Exposes a single run operation that takes no arguments and returns nothing.
 */
package com.belvatia.activity.ui.base

interface Task {

    fun run()
}

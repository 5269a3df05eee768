/*
 * Component that accepts a listener, which it tells about an action through onAction.
 */
package com.belvatia.activity.ui.base

interface ActionHost {

    fun setListener(listener: ActionListener)

    interface ActionListener {

        fun onAction()
    }
}

/*
 * Holds a single mutable boolean status flag as a data class.
 */
package com.belvatia.activity.ui.switchbook

data class SwitchBookNotifyBean(var status: Boolean)

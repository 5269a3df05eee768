/*
 * Carries one Int status; equality compares only that status.
 */
package com.belvatia.activity.data.event

data class LoginNotifyBean(val status: Int)

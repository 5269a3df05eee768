/*
 * Holds a login state, LOGIN or LOGOUT, constrained by the LoginStatus annotation.
 */
package com.belvatia.activity.data.model

const val LOGIN = 1
const val LOGOUT = 2

data class LoginNotifyBean(@LoginStatus var status: Int)

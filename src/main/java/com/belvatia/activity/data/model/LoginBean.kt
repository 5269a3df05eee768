/*
 * Wraps login data in a BaseBean, and data defaults to null.
 */
package com.belvatia.activity.data.model

data class LoginBean(var data: LoginData? = null) : BaseBean()

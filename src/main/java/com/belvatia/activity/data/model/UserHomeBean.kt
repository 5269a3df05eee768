/*
 * Wraps an optional UserHomeData under key data, which stays null when the payload is absent.
 */
package com.belvatia.activity.data.model

data class UserHomeBean(var data: UserHomeData? = null) : BaseBean()

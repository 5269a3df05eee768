/*
 * Adds a nullable data string to the fields BaseBean holds.
 */
package com.belvatia.activity.data.model

data class NewUserStatusBean(
        var data: String?
): BaseBean()

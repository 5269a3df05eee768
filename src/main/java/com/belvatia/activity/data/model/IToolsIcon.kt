/*
 * Contract for a tools entry: resource IDs for its icon and name, an optional grade, and whether
 * login is required.
 */
package com.belvatia.activity.data.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

interface IToolsIcon {
    @get:DrawableRes
    val icon: Int

    @get:StringRes
    val name: Int

    val grade: String?

    fun needLogin(): Boolean
}

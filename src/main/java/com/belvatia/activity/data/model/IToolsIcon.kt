package com.belvatia.activity.data.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * getIcon and getName must return resource ids, and getGrade may return null.
 */
interface IToolsIcon {
    @DrawableRes
    fun getIcon(): Int

    @StringRes
    fun getName(): Int

    fun getGrade(): String?

    fun needLogin(): Boolean
}

/*
 * Pairs a drawable resource and a string resource for one tab's icon and label.
 */
package com.belvatia.activity.widget.bottombar

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class BottomBarItem(
    @DrawableRes val iconRes: Int
    , @StringRes val nameRes: Int
) {
    override fun toString(): String = "BottomBarItem(icon=$iconRes, name=$nameRes)"
}

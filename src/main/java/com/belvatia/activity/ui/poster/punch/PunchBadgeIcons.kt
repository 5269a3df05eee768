/*
 * Picks one of ten badge drawables for a punch count using fixed, inclusive count ranges; a higher
 * count gives a higher badge number.
 */
package com.belvatia.activity.ui.poster.punch

import com.belvatia.activity.R

object PunchBadgeIcons {
    /**
     * Ranges meet without gaps, so for example 50 gives badge3 and 51 gives badge4; anything above
     * 500 gives badge10.
     */
    fun getBadgeResId(count: Int): Int {
        return if (count in 0..5) {
            R.drawable.badge1
        } else if (count in 6..20) {
            R.drawable.badge2
        } else if (count in 21..50) {
            R.drawable.badge3
        } else if (count in 51..80) {
            R.drawable.badge4
        } else if (count in 81..120) {
            R.drawable.badge5
        } else if (count in 121..160) {
            R.drawable.badge6
        } else if (count in 161..200) {
            R.drawable.badge7
        } else if (count in 201..300) {
            R.drawable.badge8
        } else if (count in 301..500) {
            R.drawable.badge9
        } else if (count > 500) {
            R.drawable.badge10
        } else {
            // Only negative counts reach this branch, so they share badge1 with the 0..5 range.
            R.drawable.badge1
        }
    }
}

/*
 * Title entry parsed by Gson from punch_title.json; @Keep stops shrinking from renaming the fields
 * Gson maps.
 */
package com.belvatia.activity.ui.poster.punch

import androidx.annotation.Keep

@Keep
data class PunchTitleBean(var title: String, var from: Int, var to: Int)

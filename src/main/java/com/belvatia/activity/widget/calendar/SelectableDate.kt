/*
 * A date paired with the color-int background it carries.
 */
package com.belvatia.activity.widget.calendar

import android.support.annotation.ColorInt

import org.joda.time.DateTime

interface SelectableDate {

    val date: DateTime

    @get:ColorInt
    val backgroundColor: Int
}

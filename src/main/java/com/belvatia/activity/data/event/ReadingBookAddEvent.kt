/*
 * Wraps one ReadingBookBean in a mutable property; equality compares the held book.
 */
package com.belvatia.activity.data.event

import com.belvatia.activity.data.model.ReadingBookBean

data class ReadingBookAddEvent(var book: ReadingBookBean)

/*
 * Wraps a non-nullable list of ReadingBookBean under JSON key data.
 */
package com.belvatia.activity.data.model

data class UserReadingBookBean(var data: List<ReadingBookBean>) : BaseBean()

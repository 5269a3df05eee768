/*
 * Null-safe emptiness check for lists, true for null or zero elements.
 */
package com.belvatia.activity.utils

object ListUtils {

    fun <V> isNullOrEmpty(list: List<V>?): Boolean = list == null || list.isEmpty()
}

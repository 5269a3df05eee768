/*
 * Wraps a response whose payload is a nullable list of calligraphy entries.
 */
package com.belvatia.activity.data.model

data class CalligraphyBean(
        val data: List<CalligraphyData>?) : BaseBean()

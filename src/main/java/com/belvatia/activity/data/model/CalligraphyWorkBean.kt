/*
 * Wraps a response whose work payload may be null.
 */
package com.belvatia.activity.data.model

data class CalligraphyWorkBean(val data: CalligraphyWorkData?) : BaseBean()

/*
 * Wraps a nullable FingerReaderData payload in a BaseBean response type.
 */
package com.belvatia.activity.data.model

data class FingerReaderBean(var data: FingerReaderData?) : BaseBean()

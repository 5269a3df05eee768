/*
 * Response wrapper carrying one month's sign-in data as SingleMonthMakeCardData.
 */
package com.belvatia.activity.data.model

data class SingleMonthMakeCardBean(var data: SingleMonthMakeCardData) : BaseBean()

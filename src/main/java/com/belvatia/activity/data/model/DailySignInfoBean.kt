/*
 * Carries optional daily sign-in data on top of what BaseBean holds.
 */
package com.belvatia.activity.data.model

data class DailySignInfoBean(var data: DailySignInfoData?): BaseBean()

/*
 * Wraps a nullable PunchInfoData payload in the BaseBean response type.
 */
package com.belvatia.activity.data.model

data class PunchInfoBean(var data: PunchInfoData?) : BaseBean()

package com.belvatia.activity.data.model

/**
 * 打卡返回数据
 */
data class PunchBean(var data: PunchData?) : BaseBean()

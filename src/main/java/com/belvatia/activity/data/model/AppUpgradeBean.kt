/*
 * Response wrapper with an optional data payload, plus upgrade levels 0 to 2 as top-level
 * constants.
 */
package com.belvatia.activity.data.model

data class AppUpgradeBean(var data: AppUpgradeData?) : BaseBean()

const val LATEST = 0//无需更新
const val GUIDE_UPGRADE = 1//引导更新
const val FORCE_UPGRADE = 2

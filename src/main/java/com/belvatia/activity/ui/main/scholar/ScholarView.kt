/*
 * Display contract for the scholar screen: it shows task rows, empty, login and retry states,
 * red-page, coin and banner data, a coin animation and toast messages; showBanner accepts a null
 * image.
 */
package com.belvatia.activity.ui.main.scholar

import com.belvatia.activity.data.model.BannerEntranceInfoBean
import com.belvatia.activity.data.model.DayDayRedPageData
import com.belvatia.activity.data.model.TaskCoinData
import com.belvatia.activity.ui.base.BaseView

interface ScholarView : BaseView {
  fun showTaskList(taskList: List<ScholarTaskAdapter.Item>)
  fun showEmptyState()
  fun goLogin()
  fun showRetry()
  fun hideRetry()
  fun showDayDayRedPage(data: DayDayRedPageData)
  fun showTaskCoin(data: TaskCoinData)
  fun showBanner(image: BannerEntranceInfoBean.BannerImage?)
  fun showCoinAnimation()
  fun showToast(message: String)
}

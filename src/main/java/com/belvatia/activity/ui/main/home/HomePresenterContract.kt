package com.belvatia.activity.ui.main.home

/**
 * What the home tab asks of its presenter.
 */
interface HomePresenterContract {
    fun start()
    fun stop()
    fun resume()
    fun onResume()
    fun onPause()
    fun loadHomeData()
    fun loadCampInfo(refresh: Boolean = false)
    /** Item clicks that first need a grade: a guest without one picks it, then the item opens. */
    fun onItemClick(position: Int)
    /** item is a homepage_item_* string id. */
    fun handleItemClick(item: Int)
    fun onSubjectClick(item: String, guided: Boolean)
    fun onClickLearnTime(isScholarshipType: Boolean)
    fun fetchVipSaleStatus()
    fun showPromotionDialog()
    fun checkTrailGuidance()
    fun sureCouponGetSuccess(leftCount: Int)
    fun onXbCampClicked()
    fun onMiniProgramBack()
}

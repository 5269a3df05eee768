/*
 * Declares the home tab's view. It extends both BaseView and HomeDialogManager.HomeDialogView, so
 * the same object serves the presenter and the dialog manager. Most sections come as show and hide
 * pairs, such as promoter, activities, recommended course, free camps, VIP sale, reading book and
 * camp pop. The open methods take no arguments, so each target is set by the method alone.
 */
package com.belvatia.activity.ui.main.home

import com.belvatia.activity.data.model.BannerAdData
import com.belvatia.activity.data.model.BannerEntranceInfoBean
import com.belvatia.activity.data.model.CampWaitClassBean
import com.belvatia.activity.data.model.ExpandCourseBean
import com.belvatia.activity.data.model.HomePromoterEnterBean
import com.belvatia.activity.data.model.StudentStyleBean
import com.belvatia.activity.data.model.toolsitem.ToolsLearnTimeItem
import com.belvatia.activity.data.model.toolsitem.ToolsRecommendItem
import com.belvatia.activity.ui.base.BaseView

/**
 * The home tab as HomePresenter and HomeDialogManager see it.
 */
interface HomeView : BaseView, HomeDialogManager.HomeDialogView {
    fun showScholarship(scholar: String)
    fun showTask(task: Int)
    /**
     * CouponDialogListener calls this on HomeFragment with a null type and sharing turned off.
     */
    fun openBrowser(url: String, type: Int?, shareEnable: Boolean)
    fun showPromoter(data: HomePromoterEnterBean.Data)
    fun hidePromoter()
    fun showActivities(activities: List<BannerAdData>)
    fun hideActivities()
    fun showCampCover(image: BannerEntranceInfoBean.BannerEntrance)
    fun showRecommendCourse(recommendCourse: ToolsRecommendItem.RecommendData)
    fun hideRecommendCourse()
    fun showStudentStyles(studentStyles: List<StudentStyleBean.StudentStyleData>)
    fun hideStudentStyles()
    fun showFreeCamps(freeCamps: List<ExpandCourseBean.ExpandCourseData>)
    fun hideFreeCamps()
    fun openChineseSubject()
    fun openMath()
    fun openEnglishSubject()
    fun openDictation()
    fun openListening()
    fun openSpeaking()
    fun openOralCalculation()
    fun openWord()
    fun openKnowledgePoint()
    fun openWrongBook()
    fun openGlobalPk()
    fun openComposition()
    fun openDictionary()
    fun openTellStories()
    fun openLearningWord()
    fun openListenText()
    fun showLearnTime(learnTime: ToolsLearnTimeItem)
    fun showGrade(grade: String)
    fun showCourseTip(courseStatus: Int, classFlag: Int)
    fun hideCourseTip()
    /**
     * The VIP sale carries its stage, two second counts as Long and an Int discount price.
     */
    fun showVipSale(stage: Int, leftSeconds: Long, flashSeconds: Long, discountPrice: Int)
    fun hideVipSale()
    fun showReadingBook(image: String)
    fun hideReadingBook()
    /**
     * The time string comes with the list of waiting classes.
     */
    fun showWaitCamps(time: String, waitCamps: List<CampWaitClassBean.Clazz>)
    fun hideWaitCamp()
    fun hideCampHead()
    fun showCampCoverGuide()
    fun showChineseGuide()
    fun hideGuideFinger()
    fun onGuideDismissed()
    fun showCampPop(banner: BannerEntranceInfoBean.BannerEntrance)
    fun hideCampPop()
    fun showXbCamp(banner: BannerEntranceInfoBean.BannerImage)
    fun onGuideVisible()
    /**
     * showPlaceholder takes an Int id, and clearPlaceholder takes none.
     */
    fun showPlaceholder(resId: Int)
    fun clearPlaceholder()
}

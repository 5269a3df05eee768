/*
 * Defines the calls that subject-screen logic makes on its view. It covers course structure,
 * guides, today's challenge, subject and unit details, learn records, the class list, scrolling
 * and the toolbar title. It adds these to BaseView and GiftListener, so an implementer has to
 * handle all three sets of calls.
 */
package com.belvatia.activity.ui.subject

import com.belvatia.activity.data.model.CourseStructureBean
import com.belvatia.activity.data.model.SubjectClassWrapper
import com.belvatia.activity.data.model.SubjectGuideBean
import com.belvatia.activity.data.model.TodayChallengeBean
import com.belvatia.activity.gift.GiftListener
import com.belvatia.activity.ui.base.BaseView

import java.util.ArrayList

interface SubjectView : BaseView,GiftListener {

    fun showMessage(message: String)

    /**
     * The chosen grade, term and edition ids arrive together with the structure they come from.
     */
    fun showCourseStructure(courseStructure:CourseStructureBean,grade:Int,term:Int,edition:Int)

    fun showSubjectGuide(data: SubjectGuideBean.Data)

    fun showTodayChallenge(data: TodayChallengeBean.Data)

    fun hideGiftCard()

    fun hideBottomLayout()

    fun showSubjectDetail(subjectName:String,chapterName:String,gradeId:Int,termId:Int,subjectIcon:String)

    fun showUnitDetail(subjectName:String,chapterName:String,subjectId:Int,subjectIcon:String?)

    fun showSubjectInfo(subjectName: String, chapterName: String, subjectIcon: String)

    fun showErrorMessage(message:String)

    fun showLearnRecords(subjectIds: ArrayList<Int>,phase:Int,position:Int)

    fun showClassList(list:List<SubjectClassWrapper>)

    /**
     * Takes an adapter position in the list given to showClassList.
     */
    fun scrollToPosition(position:Int)

    fun setToolbarTitle(title:String)
    fun refreshClassList()

}

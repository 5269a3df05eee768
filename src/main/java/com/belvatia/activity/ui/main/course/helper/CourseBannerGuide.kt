/*
 * Decides when to pop up the add-teacher dialog for a course banner, and shows the VIP finish
 * dialog on request. setBanner stores a banner only when its guide dialog has a teacher name, and
 * it records whether a teacher was already added. setVisible and showIfVisible then show the
 * dialog only while the page is visible, a banner is stored, no other popup was shown and no
 * teacher was added. Showing it clears the stored banner, so each stored banner produces at most
 * one dialog.
 */
package com.belvatia.activity.ui.main.course.helper

import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.model.CourseBanner
import com.belvatia.activity.data.model.GuideDialog
import com.belvatia.activity.data.model.LearnPagePopBean
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.utils.CalendarUtils
import com.belvatia.activity.widget.dialog.CampCourseAddTeacherDialog
import com.belvatia.activity.widget.dialog.CampCourseFinishDialog

class CourseBannerGuide(private val activity: BaseActivity) {

    private var banner: CourseBanner? = null
    private var visible = false
    private var url: String = ""
    /**
     * Starts true, so nothing is shown until setBanner stores a banner whose hasAddTeacher is
     * false.
     */
    private var teacherAdded = true
    private var isPopupShown = false

    fun setVisible(visible: Boolean) {
        this.visible = visible
        showIfVisible()
    }

    fun showIfVisible() {
        if (visible) {
            showGuideDialog()
        }
    }

    fun setBanner(banner: CourseBanner?, isPopupShown: Boolean) = apply {
        this.url = banner?.url ?: ""
        this.isPopupShown = isPopupShown
        if (banner != null && banner.guideDialog?.teacherName != null) {
            this.teacherAdded = banner.hasAddTeacher
            this.banner = banner
        } else {
            // On this path the stored banner and teacherAdded keep their earlier values; only url
            // and isPopupShown change before the show is tried.
            showIfVisible()
        }
    }

    private fun showAddTeacherDialog(dialog: GuideDialog) {
        CampCourseAddTeacherDialog.newInstance(url, dialog)
                .showIn(activity)
        // Clearing the banner makes later setVisible(true) or showIfVisible calls skip the dialog
        // until setBanner stores a new banner.
        banner = null
        // The current time, as a string, is saved to preferences each time the dialog is shown.
        CalendarUtils.now().toString().also { MmkvPreferences.addTeacherPopShowTime = it }
    }

    fun showVipPop(pop: LearnPagePopBean.CampCourseVipPop) {
        if (pop.showPop) {
            CampCourseFinishDialog.newInstance(pop)
                .showIn(activity)
        }
    }

    private fun showGuideDialog() {
        if (banner != null && !isPopupShown && !teacherAdded) {
            // A stored banner always has a non-null guideDialog, because setBanner stores only
            // banners whose guideDialog has a teacherName.
            showAddTeacherDialog(banner?.guideDialog!!)
        }
    }
}

/*
 * Shows a three-page pager of wrong-note lists with a tab strip kept in step with it, plus a grade
 * switch dialog. onCreate builds WrongNoteDetailPresenterImpl and calls start, which calls back
 * into setupPager and shows or hides the grade label. The dialog is built on the first right-text
 * click. Its choice goes to the adapter, which updates the pages already built, and then to the
 * presenter. Back first closes an open dialog before leaving the screen.
 */
package com.belvatia.activity.ui.wrongnote.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.belvatia.activity.AppLike
import com.belvatia.activity.R
import com.belvatia.activity.data.model.WrongNoteData
import com.belvatia.activity.doOnPageSelected
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.main.course.CourseHomeFragment
import com.belvatia.activity.utils.GradeUtils
import com.belvatia.activity.widget.dialog.GradeSwitchDialog
import kotlinx.android.synthetic.main.activity_wrongnote.*

class WrongNoteDetailActivity : BaseActivity(), WrongNoteDetailView {

    private var presenter: WrongNoteDetailPresenterImpl? = null
    private var adapter: WrongNotePagerAdapter? = null
    private var gradeDialog: GradeSwitchDialog? = null

    override fun provideLayout() = R.layout.activity_wrongnote

    override fun enableShadow() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("错题本题目目录页")
        // The activity is passed as both context and view; start reads the launch extra only when
        // the view is this activity.
        presenter = WrongNoteDetailPresenterImpl(this, this)
        presenter?.start()
    }

    // Paging and tabs sync both ways: a swipe moves the tab, and a tab tap moves the pager. A
    // limit of 2 keeps all three pages alive from any position.
    override fun setupPager(type: Int, grade: Int) {
        adapter = WrongNotePagerAdapter(type, grade, supportFragmentManager)
        vp_wrong_note.offscreenPageLimit = 2
        vp_wrong_note.adapter = adapter
        vp_wrong_note.doOnPageSelected {
            tab.currentTab = it
        }
        // Three entries, in the same order as the adapter's three pages.
        val entries = arrayListOf<CustomTabEntity>(
            CourseHomeFragment.TabEntry("待纠正"),
            CourseHomeFragment.TabEntry("已纠正"),
            CourseHomeFragment.TabEntry("好题收藏")
        )
        tab.setTabData(entries)
        tab.currentTab = 0
        tab.setOnTabSelectListener(object  : OnTabSelectListener {
            override fun onTabReselect(p0: Int) = Unit

            override fun onTabSelect(position: Int) {
                vp_wrong_note.currentItem = position
            }
        })
    }

    override fun showGradeSwitchLabel() = setRightTv("切换年级")

    override fun hideGradeSwitchLabel() = hideRightTv()

    override fun onClickBack() = onBackPressed()

    // Each click toggles the dialog: if it is open, the click only hides it.
    override fun onClickRightTv() {
        super.onClickRightTv()
        if (gradeDialog?.showing == true) {
            gradeDialog?.hide()
            return
        }
        // The dialog is built once and reused, so its preselection comes from the grade at first
        // opening.
        if (gradeDialog == null) {
            gradeDialog = GradeSwitchDialog(this, null)
            // Guests use selectedStage and others use grade, the same choice the presenter makes
            // for the pager.
            val grade = if (AppLike.instance.isGuest) AppLike.instance.selectedStage else AppLike.instance.grade
            // A grade of -1 preselects the all-grades label and stores 0 as lastSelected.
            if (grade != -1) {
                gradeDialog?.setSelected(GradeUtils.getGradeName(grade))
                gradeDialog?.lastSelected = grade
            } else {
                gradeDialog?.setSelected("所有年级")
                gradeDialog?.lastSelected = 0
            }
            // A chosen grade reaches the adapter first, then the presenter.
            gradeDialog?.setGradeSelectListener { grade ->
                adapter?.setGrade(grade)
                presenter?.onGradeChanged(grade)
            }
        }
        gradeDialog?.show(fl_container)
    }

    // With the dialog open, back only hides it, so a second press is needed to leave.
    override fun onBackPressed() {
        if (gradeDialog?.showing == true) {
            gradeDialog?.hide()
            return
        }
        super.onBackPressed()
    }

    companion object Launcher {
        /**
         * A null context launches nothing. The data goes under the "data" key that the presenter
         * reads in start.
         */
        fun launch(context: Context?, data: WrongNoteData) {
            context?.let {
                it.startActivity(Intent(it, WrongNoteDetailActivity::class.java).apply {
                    putExtra("data", data)
                })
            }
        }
    }
}

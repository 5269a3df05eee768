/*
 * Shows a drop-down panel where the user picks an edition, then a grade, then a term, each from a
 * three-column grid. bindData stores the selections and fills the edition grid first. Filling
 * editions leads to grades, and filling grades leads to the terms of the chosen grade. Tapping an
 * item in a higher grid refills the grids below it. The three selected ids live in shared fields
 * that the click callbacks update and the confirm listener reads. dismiss and showAsDropDown wrap
 * the window in a slide and fade animation.
 */
package com.belvatia.activity.widget.dialog

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.recyclerview.widget.GridLayoutManager

import com.belvatia.activity.AppLike
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CourseStructureBean
import com.belvatia.activity.ui.subject.SwitchCourseAdapter
import com.belvatia.activity.utils.ScreenUtils

import kotlinx.android.synthetic.main.layout_switch_course_popup.view.*

class SwitchCoursePopup(context: Context?) :
    PopupWindow(LayoutInflater.from(context).inflate(R.layout.layout_switch_course_popup, null, false),
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        false) {

    // Holds the structure last passed to bindData; it must be bound before any code reads it.
    private lateinit var adapterData: CourseStructureBean

    private var editionAdapter: SwitchCourseAdapter? = null
    private var gradeAdapter: SwitchCourseAdapter? = null
    private var termAdapter: SwitchCourseAdapter? = null

    // A value of -1 means nothing has been picked yet, which makes the populate methods choose a
    // default.
    private var selectedEdition                                   = -1
    private var selectedGrade                                     = -1
    private var selectedTerm                                      = -1


    // The grids have nested scrolling turned off, so the outer scroll view does all the scrolling.
    // The scroll view's minimum height is set to the screen height.
    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_switch_course_popup, null, false)
        contentView.switch_version_rlv.layoutManager = GridLayoutManager(context, 3)
        contentView.switch_course_grade_rlv.layoutManager = GridLayoutManager(context, 3)
        contentView.switch_term_rlv.layoutManager = GridLayoutManager(context, 3)

        contentView.switch_course_cancel.setOnClickListener { dismiss() }

        contentView.switch_version_rlv.isNestedScrollingEnabled = false
        contentView.switch_course_grade_rlv.isNestedScrollingEnabled = false
        contentView.switch_term_rlv.isNestedScrollingEnabled = false
        contentView.switch_course_sv.minimumHeight = ScreenUtils.instance.getScreenHeight()
    }

    // Slides the item panel up by its measured height and then fades the scroll view. Only after
    // both animations finish is the window really dismissed. Alpha is reset to 1 after that, so
    // the next showAsDropDown is not invisible.
    override fun dismiss() {
        val animator = ObjectAnimator.ofFloat(getItemView(), "TranslationY", 0f, -(getItemView().measuredHeight * 1.0f))
        animator.duration = 300

        val alphaAnim = ObjectAnimator.ofFloat(contentView.switch_course_sv, "alpha", 1f, 0f).apply {
            duration = 300
        }
        AnimatorSet().apply {
            play(animator).before(alphaAnim)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {
                }
                override fun onAnimationRepeat(animation: Animator?) {
                }
                override fun onAnimationCancel(animation: Animator?) {
                }
                override fun onAnimationEnd(animation: Animator?) {
                    super@SwitchCoursePopup.dismiss()
                    contentView.switch_course_sv.alpha = 1f
                }
            })
        }.start()
    }

    // Starts the panel one measured height above its place and slides it down to 0 over 300 ms.
    override fun showAsDropDown(anchor: View?) {
        super.showAsDropDown(anchor)
        val animator = ObjectAnimator.ofFloat(getItemView(), "TranslationY", -(getItemView().measuredHeight * 1.0f), 0f)
        animator.duration = 300
        animator.start()
    }

    private fun getItemView() = contentView.switch_course_item

    // The given ids become the current selections. Populating the editions may replace an edition
    // id of -1 with a default. The grades of the matching edition are then populated, which
    // already fills its terms. The terms of the matching grade are also populated again here.
    fun bindData(
        data: CourseStructureBean,
        editionId: Int,
        gradeId: Int,
        termId: Int
    ) {
        adapterData = data
        selectedEdition = editionId
        selectedGrade = gradeId
        selectedTerm = termId

        adapterData.data.list?.also { populateEditions(it) }
            ?.forEach { edition ->
                if (edition.edition == selectedEdition) {
                    edition.gradeList?.also { populateGrades(it) }
                        ?.forEach { grade ->
                            if (grade.grade == selectedGrade) {
                                grade.termList?.also { populateTerms(it) }
                            }
                        }
                }
            }
    }


    // Reports the three current selections, including defaults chosen by the populate methods, and
    // then runs the animated dismiss.
    fun setOnConfirmListener(back: (edition: Int, grade: Int, term: Int) -> Unit) {
        contentView.switch_course_comfirm.setOnClickListener {
            back(selectedEdition, selectedGrade, selectedTerm)
            dismiss()
        }
    }

    // Goes through the cancel button's listener, so it dismisses with the same animation.
    fun performCancel() {
        contentView.switch_course_cancel.performClick()
    }

    private fun populateEditions(list: List<CourseStructureBean.Edition>) {
        if (list.isEmpty()) return

        // If selectedEdition is -1 then populate list with default data
        if (selectedEdition == -1) {
            for (index in list.indices) {
                val item = list[index]
                if (item.isDefault) {
                    selectedEdition = item.edition
                    break
                } else if (index == list.size - 1 && -1 == selectedEdition) {
                    selectedEdition = 1
                }
            }
        }

        // The adapter and its callback are created only once. Later calls just move the highlight
        // and swap in the new data.
        if (editionAdapter == null) {
            editionAdapter = SwitchCourseAdapter(mutableListOf(), selectedEdition).apply {
                // Choosing an edition refills the grades, and through them the terms. The old
                // grade is kept and only adjusted if it is out of range.
                itemCallBack = { item ->
                    (item as? CourseStructureBean.Edition)?.also {
                        selectedEdition = it.edition
                        it.gradeList?.also { gradeList -> populateGrades(gradeList) }
                    }
                }
            }
            contentView.switch_version_rlv.adapter = editionAdapter
        }
        editionAdapter?.setCurrentChoose(selectedEdition)
        editionAdapter?.replaceData(list)
    }

    private fun populateGrades(list: List<CourseStructureBean.Grade>) {
        if (list.isEmpty()) return

        // With no grade chosen, the grade from AppLike is used. A grade outside the list's first
        // and last values falls back to the first. For example, with grades 7 to 9, both 4 and 12
        // become 7.
        if (selectedGrade == -1) selectedGrade = AppLike.instance.grade
        if (selectedGrade < list.first().grade) {
            selectedGrade = list.first().grade
        } else if (selectedGrade > list.last().grade) {
            selectedGrade = list.first().grade
        }

        if (gradeAdapter == null) {
            gradeAdapter = SwitchCourseAdapter(mutableListOf(), selectedGrade).apply {
                itemCallBack = { item ->
                    (item as? CourseStructureBean.Grade)?.also {
                        selectedGrade = it.grade
                        it.termList?.also { termList -> populateTerms(termList) }
                    }
                }
            }
            contentView.switch_course_grade_rlv.adapter = gradeAdapter
        }
        gradeAdapter?.setCurrentChoose(selectedGrade)
        gradeAdapter?.replaceData(list)

        // Populate the terms of the selected grade
        list.forEach { grade ->
            if (grade.grade == selectedGrade) {
                grade.termList?.also { populateTerms(it) }
            }
        }
    }


    private fun populateTerms(list: List<CourseStructureBean.Term>) {
        if (list.isEmpty()) return

        // If selectedTerm is -1 then populate list with default data
        if (selectedTerm == -1) {
            // There is no break, so the last default term wins. With no default, the first term
            // is chosen.
            list.forEachIndexed { index, item ->
                if (item.isDefault) {
                    selectedTerm = item.term
                }
                if (index == list.size - 1 && -1 == selectedTerm) {
                    selectedTerm = list.first().term
                }
            }
        }

        // A single term is always selected, even if another term id was given.
        if (list.size == 1) selectedTerm = list.first().term

        if (termAdapter == null) {
            termAdapter = SwitchCourseAdapter(mutableListOf(), selectedTerm).apply {
                // Terms are the last level, so a tap here only records the term id.
                itemCallBack = {
                    (it as? CourseStructureBean.Term)?.also { item ->
                        selectedTerm = item.term
                    }
                }
            }
            contentView.switch_term_rlv.adapter = termAdapter
        }
        termAdapter?.setCurrentChoose(selectedTerm)
        termAdapter?.replaceData(list)
    }
}

/*
 * On start, reads the passed WrongNoteData, sets the toolbar title, picks a type and grade for the
 * pager, and shows or hides the grade switch label by type.
 */
package com.belvatia.activity.ui.wrongnote.detail

import android.content.Context

import com.belvatia.activity.AppLike
import com.belvatia.activity.data.model.WrongNoteData

class WrongNoteDetailPresenterImpl(
    context: Context?,
    private val view: WrongNoteDetailView
) : WrongNoteDetailPresenter {
    
    /** 传递过来的数据 */
    private var wrongNote: WrongNoteData? = null
    
    override fun start() {
        // Any other view leaves wrongNote null, so the type falls back to 31 and the title is left
        // unchanged.
        if (view is WrongNoteDetailActivity) wrongNote = view.intent?.getParcelableExtra<WrongNoteData>("data")
        
        // A missing name gives an empty title.
        wrongNote?.let { view.setToolbarTitle(it.name ?: "") }

        val type = wrongNote?.type ?: 31
        // Guests use selectedStage and others use grade, e.g. a guest with stage 2 gets pages for
        // 2.
        val grade = if (AppLike.instance.isGuest) AppLike.instance.selectedStage else AppLike.instance.grade
        view.setupPager(type, grade)

        // Grade switching is offered only for types 31, 32 and 33
        if (type == 31
            || type == 32
            || type == 33
        ) {
            view.showGradeSwitchLabel()
        } else {
            view.hideGradeSwitchLabel()
        }
    }

    fun onGradeChanged(grade: Int) {

    }

}

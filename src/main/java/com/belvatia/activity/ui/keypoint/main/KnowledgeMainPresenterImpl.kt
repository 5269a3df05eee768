/*
 * Holds the grade and term for the knowledge screen. On start it takes the grade from the app
 * instance, using the selected stage for guests and the account grade otherwise. It takes the term
 * from the saved preference, then sets the title and the term label. A changed term is saved and
 * posted on EventBus so the subject pages reload for it.
 */
package com.belvatia.activity.ui.keypoint.main

import android.content.Context
import com.belvatia.activity.AppLike
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.event.KnowledgeTermChangeNotify
import com.belvatia.activity.utils.GradeUtils
import com.belvatia.activity.utils.SyncTimeHelper
import com.belvatia.activity.utils.TermUtils
import org.greenrobot.eventbus.EventBus

class KnowledgeMainPresenterImpl(context: Context?, private val view: KnowledgeMainView) : KnowledgeMainPresenter {

    private var grade = 1

    private var term = 1

    override fun selectTerm(term: String) {
        val newTerm = TermUtils.parseTermType(term)
        // Choosing the term that is already active does nothing: no save, no event and no reload.
        if (newTerm != this.term) {
            this.term = newTerm
            view.setRightTv(term)
            MmkvPreferences.knowledgeTerm = this.term
            // Sent after the preference is saved, so subscribers reading the preference see the
            // new term.
            EventBus.getDefault().post(KnowledgeTermChangeNotify(this.term))
        }
    }

    override fun start() {
        if (AppLike.instance.isGuest) {
            grade = AppLike.instance.selectedStage
        } else {
            grade = AppLike.instance.grade
        }
        term = MmkvPreferences.knowledgeTerm
        // grade code 101 is shown as grade 6, second term
        if (grade == 101) {
            grade = 6
            term = 2
        }
        view.setToolbarTitle("知识点（${GradeUtils.getGradeName(grade)}）")
        view.setRightTv(TermUtils.getTermName(term))
        SyncTimeHelper.singleton.setModule(15)
    }
}

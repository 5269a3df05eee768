/*
 * Loads one subject's knowledge list for the current term. start reads the subject, registers with
 * EventBus and asks for a refresh. stop must be called later to unregister. Score updates and term
 * changes also trigger a refresh.
 */
package com.belvatia.activity.ui.keypoint.single

import android.content.Context
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.event.KnowledgeSectionScoreNotify
import com.belvatia.activity.data.event.KnowledgeTermChangeNotify
import com.belvatia.activity.http.repository.KeyPointRepository
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class KeyPointSinglePresenter(context: Context?, private val view: KeypointSingleView) : KeyPointSinglePresenterContract {

    private var subject: Int = 1

    /**
     * Read once at construction; after that, changes arrive only through onTermChanged.
     */
    private var term = MmkvPreferences.knowledgeTerm

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSectionScoreUpdate(notify: KnowledgeSectionScoreNotify) {
        view.showEmpty()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTermChanged(notify: KnowledgeTermChangeNotify) {
        this.term = notify.term
        view.showEmpty()
    }

    override fun loadSections() {
        // The view is cast to the fragment, so only KeyPointSingleFragment works here. A null
        // result is shown as an empty list.
        KeyPointRepository.instance.getKnowledgeMainPage(view as KeyPointSingleFragment, subject, term, { res ->
            view.finishRefresh()
            view.showKnowledgeList(res ?: emptyList())
        }, {
            view.finishRefresh()
            view.showError()
        })
    }

    override fun start() {
        // Falls back to subject 1 when there are no arguments or no subject key.
        subject = (view as KeyPointSingleFragment).arguments?.getInt("subject", 1) ?: 1
        EventBus.getDefault().register(this)
        view.showEmpty()
    }

    override fun stop() {
        EventBus.getDefault().unregister(this)
    }
}

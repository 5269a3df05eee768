/*
 * Hosts a word study session. Once its view exists, it creates the session presenter and shows, in
 * its container, whichever step page the presenter passes to showFragment. newInstance packs the
 * words, content id and type into the arguments, and the presenter reads the words from there on
 * start. Lifecycle hooks start and stop the shared time sync on resume and pause, and stop the
 * shared audio player when the fragment is destroyed.
 */
package com.belvatia.activity.ui.word.wordstudytool.base

import android.os.Bundle
import android.view.View
import com.belvatia.activity.R
import com.belvatia.activity.data.model.WordStudyToolBean
import com.belvatia.activity.rxexoaudio.RxExoAudio
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.CompletionView2
import com.belvatia.activity.utils.SyncTimeHelper

class BaseWordStudyToolFragment(
        private val listener: CompletionView2? = null
) : BaseFragment(), WordStudyToolView {

    private var presenter: WordStudyToolPresenterImpl? = null

    override fun provideLayout() = R.layout.fragment_word_study_tool

    override fun showFragment(fragment: BaseFragment) {
        try {
            // Replaces the current step page, allowing state loss; any exception from the
            // transaction is swallowed, so a failed transition is simply ignored.
            childFragmentManager.beginTransaction()
                    .replace(R.id.word_study_tool_container, fragment)
                    .commitAllowingStateLoss()
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        RxExoAudio.singleton.stopAndClearListeners()
    }

    override fun onPause() {
        super.onPause()
        SyncTimeHelper.singleton.stop(20)
    }

    override fun onResume() {
        super.onResume()
        SyncTimeHelper.singleton.start(20)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter casts its view back to this fragment to read the arguments, so it is built
        // only once the view exists and is started at once.
        presenter = WordStudyToolPresenterImpl(context, this)
        presenter?.setListener(listener)
        presenter?.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(data: WordStudyToolBean, contentId: String, type: Int, listener: CompletionView2) = BaseWordStudyToolFragment(listener).apply {
            arguments = Bundle().apply {
                putParcelableArrayList("words", data.data.list as ArrayList<WordStudyToolBean.WordInfo>)
                putString("content_id", contentId)
                putInt("type", type)
            }
        }
    }
}

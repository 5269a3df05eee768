package com.belvatia.activity.ui.main.course.answer.dictation

import android.content.Intent
import com.belvatia.activity.ui.dictation.select.DictationSelectActivity
import com.belvatia.activity.ui.main.course.answer.flow.BaseModulePresenter

/**
 * Content type 1 (听写): the dictation runs in its own screens, started for request code 112 with
 * the content id. The answer screen's onActivityResult moves on to the next content when they
 * return RESULT_OK and closes otherwise.
 */
class DictationContentModuleRegistry : BaseModulePresenter<DictationContentView>() {

    override val contentType: Int
        get() = 1

    override fun call() {
        parent?.setToolbarTitle("听写")
        parent?.finishPage()
        activity?.let {
            it.startActivityForResult(Intent(it, DictationSelectActivity::class.java).putExtra("contentId", content?.id ?: -1), REQUEST_DICTATION)
        }
        parent?.hideLoading()
    }

    companion object {
        const val REQUEST_DICTATION = 112
    }
}

/*
 * Hosts the wrong-note answer screen. The launcher packs paging, ids and filter values into intent
 * extras. onCreate builds a presenter that reads those extras and drives the session. The activity
 * then passes lifecycle calls, back presses and fragment swaps between the presenter and the
 * system.
 */
package com.belvatia.activity.ui.wrongnote.answer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import com.belvatia.activity.R
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.base.BaseFragment

class WrongNoteAnswerActivity : BaseActivity(), WrongNoteAnswerView {

    private var presenter: WrongNoteAnswerPresenterContract? = null

    /**
     * Each module's fragment replaces whatever is in R.id.container. State loss is allowed, so a
     * swap that arrives after state was saved still commits. Any exception is only printed.
     */
    override fun showFragment(fragment: BaseFragment) {
        try {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, fragment)
                    .commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * super is not called, so the screen closes only when the presenter calls finish after posting
     * any result.
     */
    override fun onBackPressed() {
        presenter?.onBackPressed()
    }

    override fun onClickBack() {
        presenter?.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = WrongNoteAnswerPresenter(this, this)
        presenter?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    override fun enableMultiStatus(): Boolean {
        return true
    }

    override fun enableShadow(): Boolean {
        return false
    }

    override fun provideLayout(): Int {
        return R.layout.activity_wrong_note_answer
    }

    override fun softInputMode(): Int {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }

    companion object AnswerLauncher {

        fun launch(context: Context?,
                   page: Int,
                   ids: String,
                   grade: Int?,
                   type: Int,
                   category: Int,
                   isLastPage: Boolean) {
            context?.let {
                val intent = Intent(context, WrongNoteAnswerActivity::class.java)
                intent.putExtra("wrong_page", page)
                intent.putExtra("wrong_ids", ids)
                // grade is a nullable Int, so it is stored boxed. A null grade reads back as the
                // default 0, which the presenter turns back into null for the next-page request.
                intent.putExtra("wrong_grade", grade)
                intent.putExtra("wrong_type", type)
                intent.putExtra("wrong_category", category)
                intent.putExtra("wrong_last_page", isLastPage)
                it.startActivity(intent)
            }
        }
    }

}

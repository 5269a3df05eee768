package com.belvatia.activity.ui.wrongnote

import android.content.Context
import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.model.WrongNoteData
import com.belvatia.activity.http.ApiService
import com.belvatia.activity.http.XXBRetrofit
import com.belvatia.activity.ui.ShellActivity
import com.belvatia.activity.utils.applyUISchedulers
import com.belvatia.activity.utils.filterResponse

/**
 * Presenter of [WrongNoteFragment]: loads the account's wrong notes; a tapped note opens its
 * consolidation in the shell (the course answer page in wrong-note mode).
 */
class WrongNoteFragmentPresenter(private val context: Context?, private val view: WrongNoteContract.View) : WrongNoteContract.Presenter {

    override fun start() {
    }

    override fun getWrongNotes() {
        XXBRetrofit.getInstance().create(ApiService::class.java)?.getWrongNoteList(AccountUtils.instance.getAccount()?.userId)
            ?.filterResponse()?.applyUISchedulers()
            ?.subscribe({ view.onWrongNotesLoaded(true, it.data ?: arrayListOf()) }, { view.showError() })
            ?.let {
                view.showContentLoading()
                view.addDisposable(it)
            }
    }

    override fun onClickCorrect(position: Int, data: WrongNoteData?) {
        if (context != null && data != null) ShellActivity.startCorrectWrong(context, data)
    }

    override fun stop() {
    }
}

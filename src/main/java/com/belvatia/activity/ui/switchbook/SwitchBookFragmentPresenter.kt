package com.belvatia.activity.ui.switchbook

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.belvatia.activity.R
import com.belvatia.activity.data.model.SwitchBookData
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.utils.BookEditionUtils
import com.belvatia.activity.utils.DateUtils
import com.belvatia.activity.utils.GradeUtils

/**
 * Presenter of [SwitchBookFragment]: lists the books of the fragment's subject, type and grade for
 * the current term; a grade picked in the drop menu reloads them, a picked book goes back as the
 * fragment's result (grade, edition number of its subject, term, id).
 */
class SwitchBookFragmentPresenter(context: Context?, private val view: SwitchBookContract.View) : SwitchBookContract.Presenter {

    private val fragment = view as SwitchBookFragment
    private val subject = fragment.arguments?.getInt("subject", 1) ?: 1
    private val type = fragment.arguments?.getInt("type", 1) ?: 1
    private var grade = fragment.arguments?.getInt("grade", 1) ?: 1

    private fun gradeName() = GradeUtils.getGradeName(grade) ?: ""

    override fun start() {
        view.initDropMenu(R.array.grade, gradeName())
        view.initAdapter(when (subject) { 3 -> "英语"; 2 -> "数学"; else -> "语文" }, gradeName())
    }

    override fun requestBooks() {
        view.showContentLoading()
        CommonRepository.instance.loadBooks(fragment as LifecycleOwner, subject, type, grade, DateUtils.getTermInt(), {
            view.showContent()
            view.onBookLoaded(gradeName(), it)
        }, {
            // 20001: no books for this grade.
            if (it.code == 20001) {
                view.showContent()
                view.onBookLoaded(gradeName(), null)
            } else {
                view.showError()
            }
        })
    }

    override fun onGradeChange(grade: String) {
        val value = GradeUtils.getGradeFromName(grade)
        if (value != this.grade) {
            this.grade = value
            requestBooks()
        }
    }

    override fun onClickBook(book: SwitchBookData?) {
        book ?: return
        val edition = when (book.subject) {
            3 -> BookEditionUtils.getEnglishEditionInt(book.edition)
            2 -> BookEditionUtils.getMathEditionInt(book.edition)
            else -> BookEditionUtils.getChineseEditionInt(book.edition)
        }
        view.finish(Bundle().apply {
            putInt("grade", book.grade)
            putInt("edition", edition)
            putInt("term", book.term)
            putInt("id", book.id)
        })
    }
}

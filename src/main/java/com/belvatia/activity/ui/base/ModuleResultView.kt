package com.belvatia.activity.ui.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.belvatia.activity.data.model.CalligraphyWorkData
import com.belvatia.activity.data.model.CourseCalligraphyBean
import com.belvatia.activity.data.model.QLogBean
import io.reactivex.disposables.Disposables

/**
 * Lets a ResultView module (listening, word, exercise, dictation) report to a ModuleCallback host
 * (the single-activity course answer page): it lives until the host's disposables are cleared, and
 * its result is scored from the answer logs (right * 100 / total).
 */
class ModuleResultView(private val callback: ModuleCallback) : ResultView, LifecycleOwner {

    private val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }

    init {
        callback.getComposite().add(Disposables.fromAction { registry.currentState = Lifecycle.State.DESTROYED })
    }

    override fun getLifecycle(): Lifecycle = registry

    override fun showToast(message: String) = callback.showToast(message)

    override fun setListener(listener: Marker) = callback.showFragment(listener)

    override fun showResult(correct: Int, wrong: Int, count: Int, topics: List<QLogBean>?,
                            lessonWords: List<CourseCalligraphyBean.Word>?, work: CalligraphyWorkData?) {
        val total = topics?.size ?: 0
        val right = topics?.count { it.status == 1 } ?: 0
        callback.showResult(total, right, if (total == 0) 0 else right * 100 / total, topics?.toMutableList())
    }

    override fun setItemEnabled(position: Int, enabled: Boolean) = callback.singleCallback(position, enabled)

    override fun notifyChanged() = callback.showLoading()

    override fun hideLoading() = callback.hideLoading()

    override fun setToolbarTitle(title: String) = callback.setTitle(title)
}

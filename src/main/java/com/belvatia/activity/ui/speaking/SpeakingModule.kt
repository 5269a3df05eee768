/*
 * Loads speaking questions for the given params and, when any come back, shows them in a
 * SpeakingSingleFragment. That fragment reports progress and results back here through
 * ISpeakingCallback. Loading, toasts, titles and the final result all go through the host's
 * ModuleCallback.
 */
package com.belvatia.activity.ui.speaking

import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.http.ApiService
import com.belvatia.activity.http.XXBRetrofit
import com.belvatia.activity.ui.base.ISpeakingBehavior
import com.belvatia.activity.ui.base.ISpeakingCallback
import com.belvatia.activity.ui.base.ModuleCallback
import com.belvatia.activity.ui.base.ModuleInterface
import com.belvatia.activity.ui.speaking.single.SpeakingSingleFragment
import com.belvatia.activity.utils.applyUISchedulers
import com.belvatia.activity.utils.filterResponse

import io.reactivex.functions.Consumer

class SpeakingModule(val callback: ModuleCallback, val params: String) : ModuleInterface,
    ISpeakingCallback {

    override fun getType() = 5

    override fun getData() {
        val apiService = XXBRetrofit.getInstance().create(ApiService::class.java)
        apiService?.getSpeakingQuestions(params)
            ?.filterResponse()
            ?.applyUISchedulers()
            ?.subscribe(Consumer {
                callback.hideLoading()
                it.data.let {
                    if (it != null && it.isNotEmpty()) {
                        // The fragment is given this module as its callback, and is shown, only if
                        // it implements ISpeakingBehavior.
                        val fragment = SpeakingSingleFragment.newInstance(it as ArrayList, 2)
                        if (fragment is ISpeakingBehavior) {
                            fragment.setCallback(this)
                            callback.showFragment(fragment)
                        }
                    } else {
                        callback.showToast("内容正在整理中...")
                    }
                }

            }, Consumer {
                callback.hideLoading()
                callback.showToast("获取试题错误")
            })
            ?.let {
                // The loading indicator is shown, and the subscription is registered with the
                // host's composite, only when subscribe returned a disposable.
                callback.showLoading()
                callback.getComposite().add(it)
            }
    }

    override fun onNewQuestion(index: Int, size: Int) {
        // index is zero-based, so index 0 of 5 shows as 1/5.
        callback.setTitle("口语（${index + 1}/${size}）")
    }

    override fun showResult(score: Int, count: Int, recordMap: Map<Int, Int>) {
        // The count goes first here, and score fills the next two arguments.
        callback.showResult(count, score, score, disposeResult(recordMap))
    }

    private fun disposeResult(recordMap: Map<Int, Int>): MutableList<QLogBean> {
        val qLogBeanList = mutableListOf<QLogBean>()
        // One entry is made per recorded question id, in the map's key order. For example, {12=80,
        // 15=60} becomes qid 12 with score 80 and qid 15 with score 60, both with status 2.
        recordMap.keys.forEach {
            val qLogBean = QLogBean()
            qLogBean.qid = it
            qLogBean.score = recordMap[it] ?: 0
            qLogBean.status = 2
            qLogBeanList.add(qLogBean)
        }
        return qLogBeanList
    }

}

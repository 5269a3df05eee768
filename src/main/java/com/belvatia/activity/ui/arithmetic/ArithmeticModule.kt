/*
 * Loads one set of arithmetic questions for params and wraps them as a single-section
 * ArithmeticData. It then shows them in an ArithmeticSingleFragment. The module is that fragment's
 * callback: it updates the title on correct answers and reports the result on timeout. pause and
 * resume only reach the fragment once it exists.
 */
package com.belvatia.activity.ui.arithmetic

import com.belvatia.activity.data.model.ArithmeticData
import com.belvatia.activity.data.model.SectionBean
import com.belvatia.activity.data.source.ClassScoreCalculator
import com.belvatia.activity.http.ApiService
import com.belvatia.activity.http.XXBRetrofit
import com.belvatia.activity.ui.arithmetic.single.ArithmeticSingleFragment
import com.belvatia.activity.ui.base.IArithmeticBehavior
import com.belvatia.activity.ui.base.IArithmeticCallback
import com.belvatia.activity.ui.base.ModuleCallback
import com.belvatia.activity.ui.base.ModuleInterface
import com.belvatia.activity.utils.applyUISchedulers
import com.belvatia.activity.utils.filterResponse
import io.reactivex.Observable

class ArithmeticModule(val callback: ModuleCallback, val params: String) : ModuleInterface, IArithmeticCallback{

    private var arithmetic: IArithmeticBehavior? = null

    override fun getData() {
        XXBRetrofit.getInstance().create(ApiService::class.java)?.run {
            getArithmeticQuestions(params)
                .filterResponse()
                .flatMap { classBean ->
                    val data = ArithmeticData()
                    data.oneStar = classBean.oneStar
                    data.twoStar = classBean.twoStar
                    data.threeStar = classBean.threeStar
                    val sections = arrayListOf<SectionBean>()
                    val section = SectionBean()
                    section.data = classBean.data
                    // The section is added only when questions came back, so an empty response
                    // shows the content-not-ready toast instead of opening the fragment.
                    if (!classBean.data.isNullOrEmpty()) sections.add(section)
                    data.section = sections
                    Observable.just(data)
                }
                ?.applyUISchedulers()
                ?.subscribe({ data ->
                    callback.hideLoading()
                    if (data.section.isNullOrEmpty()) {
                        callback.showToast("内容正在整理中...")
                    } else {
                        // Index 0 selects the only section, and the module registers as the
                        // callback before the fragment is shown.
                        arithmetic = ArithmeticSingleFragment.newInstance(data, 0).apply { setCallback(this@ArithmeticModule) }.apply {
                            this@ArithmeticModule.callback.showFragment(this)
                        }
                    }
                }, {
                    callback.hideLoading()
                    callback.showToast("获取试题错误")
                })?.apply {
                    // Loading is shown right after subscribing, and the disposable joins the
                    // host's composite.
                    callback.showLoading()
                    callback.getComposite().add(this)
                }
        }
    }

    override fun getType(): Int = 2

    override fun onAnswerCorrect(rightNum: Int) {
        // A zero count leaves the title unchanged.
        if (rightNum != 0) {
            callback.setTitle("口算（$rightNum）")
        }
    }

    override fun onTimeOut(starCount: Int, threeStarCount: Int, answeredNum: Int, rightNum: Int) {
        // Only starCount is used, converted to a score by ClassScoreCalculator, and the result
        // receives an empty list.
        callback.showResult(45, rightNum, ClassScoreCalculator.starConvertScore(starCount), ArrayList())
    }

    fun pause() {
        arithmetic?.pause()
    }

    fun resume() {
        arithmetic?.resume()
    }

}

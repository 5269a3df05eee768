/*
 * Loads an exam for a class through two chained network requests: first the exam report, whose
 * type-7 entry supplies earlier question logs, then the question list for params. When the
 * questions arrive it builds an ExamFragment from both lists, registers itself as that fragment's
 * callback and hands the fragment to the ModuleCallback. From then on, answers and the final
 * result flow back through this class to the callback. Outside review mode, a positive minus
 * starts a countdown shown in the parent's right text view, paused and resumed with the host
 * lifecycle. When the countdown ends, the fragment is told that time is up.
 */
package com.belvatia.activity.ui.exam

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.belvatia.activity.R
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.data.model.QuestionData
import com.belvatia.activity.http.ApiService
import com.belvatia.activity.http.XXBRetrofit
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.IExamBehavior
import com.belvatia.activity.ui.base.IExamCallback
import com.belvatia.activity.ui.base.ModuleCallback
import com.belvatia.activity.ui.base.ModuleInterface
import com.belvatia.activity.utils.CustomCountDownTimer
import com.belvatia.activity.utils.applyUISchedulers
import com.belvatia.activity.utils.filterResponse

class ExamModule(
        val parent: BaseFragment,
        val callback: ModuleCallback,
        val params: String,
        private val classId: Int,
        val minus: Int,
        private val isMachine: Boolean
) : ModuleInterface, IExamCallback {

    private var logs: List<QLogBean>? = null
    private var counter: TextView? = null
    private var fragment: IExamBehavior? = null
    var isReview = false
    private var audio: ImageView? = null
    private var timer: CustomCountDownTimer? = null

    /**
     * Borrows the parent fragment's right-hand text view as the countdown display, sized to 12sp.
     */
    init {
        counter = parent.rightTv
        audio = parent.rightIv
        counter?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
    }

    /**
     * Until initCounter runs, timer is null and these lifecycle calls do nothing; the isPause
     * checks stop repeated calls from resuming or pausing the timer twice.
     */
    override fun onResume() {
        timer?.let {
            if (it.isPause) {
                it.resume()
            }
        }
    }

    override fun onPause() {
        timer?.let {
            if (!it.isPause) {
                it.pause()
            }
        }
    }

    /**
     * currentPosition is zero-based, so position 0 of 10 shows 1/10.
     */
    override fun setTitle(currentPosition: Int, amount: Int) {
        val title = "考试（${currentPosition + 1}/$amount）"
        callback.setTitle(title)
    }

    /**
     * Closes any open time-up dialog before handing the result over.
     */
    override fun onCompleted(score: Int, total: Int, rightCount: Int, qLogList: MutableList<QLogBean>?) {
        fragment?.dismissTimeUpDialog()
        callback.showResult(
                total, rightCount, score, qLogList)
    }

    override fun singleCallback(id: Int, right: Boolean) {
        callback.singleCallback(id, right)
    }

    override fun getData() {
        val disposable = XXBRetrofit.getInstance()
                .create(ApiService::class.java)
                ?.getExamReport(if (isMachine) 1 else 0, classId)
                ?.filterResponse()
                ?.flatMap {
                    // logs start empty and are replaced by the logs of the first report entry
                    // whose type is 7, the same value getType returns.
                    val questions = it.data
                    logs = mutableListOf()
                    if (questions != null) {
                        val result = questions.firstOrNull { it.type == 7 }
                        if (result != null) {
                            logs = result.logs
                        }
                    }
                    // Any earlier logs put the module into review mode, which skips the countdown
                    // below.
                    isReview = !logs!!.isEmpty()

                    XXBRetrofit.getInstance().create(ApiService::class.java)?.getExerciseQuestions(params)
                }
                ?.filterResponse()
                ?.applyUISchedulers()
                ?.subscribe({
                    callback.hideLoading()
                    val data = it.data
                    if (data.isNullOrEmpty()) {
                        callback.showToast("内容正在整理中...")
                    } else {
                        // The fragment is built only after both requests succeed; setCallback
                        // routes its answers back into singleCallback and onCompleted.
                        fragment = ExamFragment.newInstance(data as ArrayList<QuestionData>, logs!! as ArrayList<QLogBean>).apply {
                            this.setCallback(this@ExamModule)
                            callback.showFragment(this)

                            if (!isReview) {
                                // minus is counted in minutes: zero or less hides the counter,
                                // while 30 starts an 1800-second timer.
                                if (minus <= 0) {
                                    counter?.visibility = View.GONE
                                } else {
                                    initCounter(minus * 60)
                                }
                            }
                        }
                    }

                }, {
                    callback.showToast("获取试题错误")
                    callback.hideLoading()
                })

        // Loading is shown only when a subscription was created; adding it to the shared composite
        // lets the host dispose it.
        disposable?.let {
            callback.showLoading()
            callback.getComposite().add(it)
        }
    }

    override fun getType(): Int = 7

    private fun initCounter(countSeconds: Int) {
        counter?.visibility = View.VISIBLE
        timer = object : CustomCountDownTimer((countSeconds * 1000).toLong(), 1000L) {
            // For example, 75400 ms left gives 75 seconds, shown as 01:15 in the normal colour;
            // under 60 seconds switches to the danger colour and background.
            override fun onTick(millisUntilFinished: Long) {
                val seconds = millisUntilFinished / 1000
                if (seconds < 60) {
                    counter?.setTextColor(Color.parseColor("#ff4254"))
                    counter?.setBackgroundResource(R.mipmap.course_bg_exam_counter_danger)
                } else {
                    counter?.setTextColor(Color.parseColor("#00cbff"))
                    counter?.setBackgroundResource(R.mipmap.course_bg_exam_counter_normal)
                }
                val minute = (seconds.toInt() / 60).let {
                    if (it >= 10) it.toString() else "0$it"
                }
                val second =
                        (seconds.toInt() % 60)
                                .let {
                                    if (it >= 10) it.toString() else "0$it"
                                }
                counter?.text = "$minute:$second"
            }

            // Ends on 00:00 and passes the timeout to the fragment, which handles what follows.
            override fun onFinish() {
                counter?.text = "00:00"
                fragment?.onTimeUp()

            }
        }
        timer?.start()
    }
}

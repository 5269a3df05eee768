/*
 * Drives a check-in screen that shows punch status, scholarship amounts and three lazily inflated
 * lists, acting as the view half of a presenter pair. The fragment wires its button clicks and its
 * retry action to RecordPresenter. The presenter then calls back into setPunchInfo, setButtonText,
 * the inflate methods, and the progress, dialog and share methods. The call order is start when
 * the view is created, request once the enter animation ends or on retry, and resume whenever the
 * view reappears.
 */
package com.belvatia.activity.ui.record

import android.os.Bundle
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View

import com.google.zxing.WriterException
import com.belvatia.activity.R
import com.belvatia.activity.data.model.Account
import com.belvatia.activity.data.model.KeyPointKnow
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.keypoint.KeyPointMainAdapter
import com.belvatia.activity.ui.record.list.RecordListFragment
import com.belvatia.activity.utils.ScholarShipUtils
import com.belvatia.activity.utils.ShareUtils
import com.belvatia.activity.widget.PunchView

import androidx.core.content.ContextCompat

import kotlinx.android.synthetic.main.fragment_course_record.*

import java.io.File
import com.belvatia.activity.ui.record.single.RecordPresenter

class RecordFragment : BaseFragment(), RecordContract.View {

    private var presenter: RecordContract.Presenter? = null

    override fun enableMultiStatus(): Boolean {
        return true
    }

    override fun provideLayout(): Int {
        return R.layout.fragment_course_record
    }

    /**
     * The listeners are set before the presenter exists, and their safe calls make any click
     * before the presenter is created a no-op.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setRightTv("打卡记录")

        showContentLoading()
        setRetryClickListener(View.OnClickListener { presenter?.request() })

        sb_punch.setOnClickListener {
            presenter?.onClickButton()
        }

        presenter = RecordPresenter(context, this)
        presenter?.start()
    }

    override fun onClickRightTv(view: View) {
        val list = RecordListFragment()
        start(list)
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        presenter?.request()
    }

    override fun onViewAppear() {
        super.onViewAppear()
        presenter?.resume()
    }

    override fun setPunchInfo(state: PunchView.STATE, duration: Int, scholar: String) {
        // Only PUNCH shows the unpunched icon; every other state, including PUNCHED and
        // COIN_ALREADY_GOT, shows the punched one.
        when(state){
            PunchView.STATE.PUNCH -> {
                iv_punch_status.setImageResource(R.mipmap.ic_record_status_unpunch)
            }
            else -> {
                iv_punch_status.setImageResource(R.mipmap.ic_record_status_punched)
            }
        }
        tv_continual_days.text = "已连续打卡${duration}天"

        // The text is chosen per state, and the button colour is set along the way: PUNCHED gives
        // red, while COIN_ALREADY_GOT and every other state give green. The colour change is
        // skipped when the fragment has no context, but the text is still set.
        tv_scholarship.text = when(state) {
            PunchView.STATE.COIN_ALREADY_GOT -> {
                context?.let {
                    sb_punch.primaryColor = ContextCompat.getColor(it, R.color.green)
                }
                "已获得奖学金${scholar}元"
            }
            PunchView.STATE.PUNCHED -> {
                context?.let {
                    sb_punch.primaryColor = ContextCompat.getColor(it, R.color.red)
                }
                "分享将获得奖学金${scholar}元"
            }
            else -> {
                context?.let {
                    sb_punch.primaryColor = ContextCompat.getColor(it, R.color.green)
                }
                "今日打卡将获得奖学金${scholar}元"
            }
        }

    }

    override fun inflateSummary(summaries: MutableList<RecordSummaryWrapper>) {
        // A ViewStub can be inflated only once, so each inflate method here expects a single call
        // per view, and a second call on the same view throws.
        stub_record_summary.inflate()
        rv_record_summary.layoutManager = GridLayoutManager(context, 3)
        rv_record_summary.setHasFixedSize(true)
        rv_record_summary.isNestedScrollingEnabled = false
        rv_record_summary.adapter = RecordSummaryAdapter(summaries)
    }

    override fun inflatePoints(points: MutableList<KeyPointKnow>) {
        stub_record_point.inflate()
        rv_record_point.layoutManager = GridLayoutManager(context, 3)
        rv_record_point.setHasFixedSize(true)
        rv_record_point.isNestedScrollingEnabled = false
        val adapter = KeyPointMainAdapter(points)
        rv_record_point.adapter = adapter
    }

    override fun inflateContents(contents: MutableList<RecordContentWrapper>) {
        stub_record_content.inflate()
        rv_record_content.layoutManager = LinearLayoutManager(context)
        rv_record_content.setHasFixedSize(true)
        rv_record_content.isNestedScrollingEnabled = false
        // Without a context the stub is still inflated, but the list gets no adapter and stays
        // empty.
        context?.let {
            val adapter = RecordContentAdapter(it, contents)
            rv_record_content.adapter = adapter
        }
    }

    override fun setButtonText(text: String) {
        sb_punch.text = text
    }

    /**
     * A WriterException raised inside the dialog helper is declared so that callers can catch it.
     */
    @Throws(WriterException::class)
    override fun showScholarDialog(account: Account, current: String, total: String) {
        ScholarShipUtils.showScholarShipDialog(this,account,current,total)
    }

    override fun sharePunchView(file: File) {
        // Sharing happens only while the fragment is attached to an activity; otherwise the file
        // is not shared.
        activity?.let {
            ShareUtils.shareImageFile(it,"小学宝",file,null)
        }
    }

    override fun showRecordPb() {
        // Starting a delayed transition on ll_content first makes the visibility change below
        // animate instead of snapping.
        TransitionManager.beginDelayedTransition(ll_content, AutoTransition())
        pb_record.visibility = View.VISIBLE
    }

    override fun hideRecordPb() {
        TransitionManager.beginDelayedTransition(ll_content, AutoTransition())
        pb_record.visibility = View.GONE
    }
}

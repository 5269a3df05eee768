/*
 * Loads today's punch info, maps it to one of three PunchView states, and sets the streak, button
 * text and content from it. The state and duration fields are shared: request writes them and
 * onClickButton acts on whatever was loaded last. After a punch, the day's summary is requested
 * until one arrives. Punching goes through Repository with this presenter as the callback, and a
 * successful punch calls request again. Sharing draws a card into the cache dir, and from the
 * PUNCHED state it also claims the scholarship.
 */
package com.belvatia.activity.ui.record.single

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.belvatia.activity.R
import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.model.KeyPointKnow
import com.belvatia.activity.data.model.PunchData
import com.belvatia.activity.data.source.DataSource
import com.belvatia.activity.data.source.Repository
import com.belvatia.activity.http.ApiException
import com.belvatia.activity.http.ApiService
import com.belvatia.activity.http.XXBRetrofit
import com.belvatia.activity.ui.record.RecordContract
import com.belvatia.activity.ui.record.RecordSummaryWrapper
import com.belvatia.activity.utils.applyUISchedulers
import com.belvatia.activity.utils.filterResponse
import com.belvatia.activity.widget.PunchView
import org.joda.time.DateTime
import java.io.File

/**
 * The single-activity punch page's presenter: today's punch state and streak; once punched, the
 * day's summary and key points; the button punches, or shares the streak (the first share of the
 * day receives the scholarship).
 */
class RecordPresenter(private val context: Context?, private val view: RecordContract.View) :
    RecordContract.Presenter, DataSource.PunchCallback {

    /**
     * A getter, not a stored value, so each access calls create on the shared Retrofit instance
     * again.
     */
    private val api get() = XXBRetrofit.getInstance().create(ApiService::class.java)!!
    /**
     * Until request succeeds the state stays UN_FINISHED, so a click before that reaches the else
     * branch of onClickButton and finishes the page.
     */
    private var state = PunchView.STATE.UN_FINISHED
    private var duration = 0
    /**
     * Set only when summary data arrives. It blocks a second summary request and is the only
     * condition under which resume refreshes the page.
     */
    private var summaryShown = false

    override fun start() {}

    override fun resume() {
        if (summaryShown) request()
    }

    override fun request() {
        view.showRecordPb()
        api.getPunchInfo().filterResponse().applyUISchedulers().subscribe({ bean ->
            view.hideRecordPb()
            val info = bean.data ?: return@subscribe view.showError()
            // campDuration wins whenever it is non-null; otherwise the plain duration is used.
            duration = info.campDuration ?: info.duration
            // Any signInStatus other than 1 leaves the user in PUNCH. hasReceived then separates a
            // punched day whose scholarship is claimed from one that is not.
            state = when {
                info.signInStatus != 1 -> PunchView.STATE.PUNCH
                info.hasReceived -> PunchView.STATE.COIN_ALREADY_GOT
                else -> PunchView.STATE.PUNCHED
            }
            view.setPunchInfo(state, duration, info.scholarship)
            view.setButtonText(if (state == PunchView.STATE.PUNCH) "立即打卡" else "分享打卡")
            view.showContent()
            // Runs on every successful request until a summary has arrived, so a failed or empty
            // summary is tried again on the next refresh.
            if (state != PunchView.STATE.PUNCH && !summaryShown) requestSummary()
        }, {
            view.hideRecordPb()
            view.showError()
        }).let { view.addDisposable(it) }
    }

    private fun requestSummary() {
        api.getSignInfo().filterResponse().applyUISchedulers().subscribe({ bean ->
            val data = bean.data ?: return@subscribe
            // A null body returns before this line and errors are swallowed by the empty handler,
            // so a failed summary leaves the flag false.
            summaryShown = true
            view.inflateSummary(mutableListOf(
                RecordSummaryWrapper("学习课程", R.mipmap.ic_record_course, "${data.clazz ?: 0}课"),
                RecordSummaryWrapper("攻克习题", R.mipmap.ic_record_question, "${data.questions ?: 0}道"),
                RecordSummaryWrapper("测试满分", R.mipmap.ic_record_perfect, "${data.perfect ?: 0}次")))
            // Null or empty points skip inflatePoints entirely; each point string is wrapped as
            // KeyPointKnow with 0 as its first argument.
            data.points?.takeIf { it.isNotEmpty() }?.let { points -> view.inflatePoints(points.map { KeyPointKnow(0, it) }.toMutableList()) }
        }, {}).let { view.addDisposable(it) }
    }

    override fun onClickButton() {
        when (state) {
            PunchView.STATE.PUNCH -> Repository.instance.punch(this)?.let { view.addDisposable(it) }
            PunchView.STATE.PUNCHED -> {
                generatePunchShareView(duration)
                // If the claim succeeds, state becomes COIN_ALREADY_GOT, so the next click only
                // shares.
                receiveCoin()
            }
            PunchView.STATE.COIN_ALREADY_GOT -> generatePunchShareView(duration)
            else -> view.finish()
        }
    }

    /**
     * Reloading moves the state off PUNCH, which also triggers the summary request.
     */
    override fun onPunchSuccess(data: PunchData) = request()

    override fun onPunchFail(e: ApiException?) = view.toast("打卡失败")

    /** Draws the streak on a share card and hands the picture to the page to share. */
    override fun generatePunchShareView(continual: Int) {
        // Without a context no card is drawn and sharePunchView is not called.
        val dir = context?.cacheDir ?: return
        val bitmap = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.WHITE)
            drawText("已连续打卡${continual}天", 40f, 160f, Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 48f; color = Color.BLACK })
        }
        val file = File(dir, "punch_share.jpg")
        // The 600 by 300 card is written as a JPEG at quality 90 to the same cache file each time,
        // replacing the previous one.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        view.sharePunchView(file)
    }

    override fun receiveCoin() {
        val account = AccountUtils.instance.getAccount() ?: return
        // Without an account nothing is requested; a null user id is sent as an empty string, and
        // the date is today's in yyyy-MM-dd.
        api.getPunchCoin(account.userId ?: "", DateTime.now().toString("yyyy-MM-dd")).filterResponse().applyUISchedulers()
            .subscribe({
                // This change is held in memory only; the next request recomputes the state from
                // hasReceived.
                state = PunchView.STATE.COIN_ALREADY_GOT
                view.showScholarDialog(account, it.increaseScholarship, it.totalScholarship)
            }, { view.toast("领取奖学金失败") })
            .let { view.addDisposable(it) }
    }
}

/*
 * Shows the punch-in record screen. onCreate sizes the toolbar to the status bar, wires the
 * scroll-driven toolbar fade and the button, then creates and starts a RecordPresenter and asks it
 * to load punch info. The presenter reports back through the RecordViewContract methods, which
 * inflate ViewStubs and fill in the streak, camp, summary, key-point and course sections. The red
 * packet dialog depends on two fields, dialogPending and redPacketId, which openRedPacket and
 * setPunchCampInfo set in either order. onDestroy stops the presenter.
 */
package com.belvatia.activity.ui.record

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.belvatia.activity.AppLike
import com.belvatia.activity.R
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.data.model.Course
import com.belvatia.activity.data.model.KeyPointKnow
import com.belvatia.activity.data.model.PunchData
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.record.adapter.RecordContentAdapter
import com.belvatia.activity.ui.record.adapter.RecordPointAdapter
import com.belvatia.activity.ui.record.adapter.RecordSummaryAdapter
import com.belvatia.activity.ui.record.adapter.RecordSummaryItem
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.widget.CampPunchDayView
import com.belvatia.activity.widget.PunchView
import com.belvatia.activity.widget.XXBButton
import com.belvatia.activity.widget.dialog.PunchRuleDialog
import com.belvatia.activity.widget.RedPacketDialog
import kotlin.math.abs

/**
 * 打卡记录Activity
 */
class RecordActivity : BaseActivity(), RecordViewContract {

    companion object {
        /**
         * Does nothing when context is null. The punchData extra is left out entirely when data is
         * null, so any reader of the intent sees it as absent rather than null.
         */
        fun start(context: Context?, unFinished: Int, data: PunchData?, courses: ArrayList<Course>) {
            if (context != null) {
                val intent = Intent(context, RecordActivity::class.java)
                intent.putExtra("unFinished", unFinished)
                if (data != null) {
                    intent.putExtra("punchData", data)
                }
                intent.putParcelableArrayListExtra("courses", courses)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Records which of the two toolbar styles is applied, so the scroll listener re-inits
     * ImmersionBar and swaps the icon and title colour only when alpha crosses 0.5, not on every
     * scroll event.
     */
    private var toolbarOpaque = false

    /**
     * Assigned in onCreate. Every use goes through ?., so the button click and onDestroy do
     * nothing while it is unset.
     */
    private var presenter: RecordPresenterContract? = null

    /**
     * Set only by openRedPacket. showRedPacketDialog needs this flag together with redPacketId
     * before it shows anything.
     */
    private var dialogPending = false

    /**
     * This stays at -1 until setPunchCampInfo receives a positive count, which keeps the dialog from
     * showing before then.
     */
    private var redPacketId = -1

    override fun setButtonText(text: String) {
        findViewById<TextView>(R.id.sb_punch).text = text
    }

    override fun setPunchDetail(state: PunchView.STATE, num: Int, scholar: String, lessons: Int) {
        val punchRecordTitle = findViewById<TextView>(R.id.punchRecordTitle)
        // The PUNCH state shows how many lessons remain. Every other state shows the punched-today
        // text with an icon at the end.
        when(state){
            PunchView.STATE.PUNCH->{
                punchRecordTitle.text = "再学${lessons}节课就可以开红包哦～"
            }
            else -> {
                punchRecordTitle.text = "今日已打卡"
                val drawable = ContextCompat.getDrawable(this, R.mipmap.ic_record_punched_today)
                drawable?.run {
                    // setCompoundDrawables uses the drawable's own bounds, so they must be set
                    // first or the icon is drawn with zero size.
                    setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                    punchRecordTitle.compoundDrawablePadding = DensityUtils.dp(8f)
                    punchRecordTitle.setCompoundDrawables(null, null, this, null)

                }
            }
        }
        val sb_punch = findViewById<XXBButton>(R.id.sb_punch)
        // The button gets colour 2 only in the PUNCHED state. COIN_ALREADY_GOT and all other
        // states get colour 1.
        if (state == PunchView.STATE.COIN_ALREADY_GOT) {
            sb_punch.color = 1
        } else {
            if (state == PunchView.STATE.PUNCHED) {
                sb_punch.color = 2
            } else {
                sb_punch.color = 1
            }
        }
    }

    override fun setPunchInfo(state: PunchView.STATE, days: Int) {
        // After the first inflate the stub leaves the hierarchy, so findViewById returns null and
        // ?. skips inflating again on a repeat call.
        findViewById<ViewStub>(R.id.stub_normal_red_packet)?.inflate()
        val ss = SpannableString("已连续打卡${days}天")
        // The prefix before the number is five characters, so the span covers exactly the digits
        // of days. For example, days=12 gives the text 已连续打卡12天 and colours indices 5 to 7, which
        // is "12".
        ss.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF7C64")),
            5,
            5 + days.toString().length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.continualTitleTv).text = ss

        findViewById<TextView>(R.id.punchRule).setOnClickListener {
            PunchRuleDialog(this).show()
        }

        // Gives the first day of the current seven-day block. days=0 gives 1, days=10 gives 8 and
        // days=7 gives 1. When days is a multiple of 7, such as 14, the result is 8, so a
        // completed week stays on screen instead of moving to the next one.
        val rewardDay = if (days == 0 || days % 7 != 0) {
            (days / 7) * 7 + 1
        } else {
            days - 6
        }

        // Only six day labels are set here, rewardDay through rewardDay+5.
        findViewById<TextView>(R.id.continualOneTv).text = getString(R.string.record_punch_day, rewardDay)
        findViewById<TextView>(R.id.continualTwoTv).text = getString(R.string.record_punch_day, rewardDay + 1)
        findViewById<TextView>(R.id.continualThreeTv).text = getString(R.string.record_punch_day, rewardDay + 2)
        findViewById<TextView>(R.id.continualFourTv).text = getString(R.string.record_punch_day, rewardDay + 3)
        findViewById<TextView>(R.id.continualFiveTv).text = getString(R.string.record_punch_day, rewardDay + 4)
        findViewById<TextView>(R.id.continualSixTv).text = getString(R.string.record_punch_day, rewardDay + 5)

        // Counts the days already done in this block. It is days%7 in the range 1 to 6, or 7 when
        // days is a positive multiple of 7. For example, days=10 gives 3 and days=14 gives 7.
        // days=0 gives 0, which returns early.
        val rewardNum = days - rewardDay + 1
        if (rewardNum <= 0) {
            return
        }
        // The checks are cumulative, so the first rewardNum packet images switch to the collected
        // icon. rewardNum never exceeds 7.
        if (rewardNum >= 1) {
            findViewById<ImageView>(R.id.redPacketOne).setImageResource(R.mipmap.ic_record_red_packet_got)
        }
        if (rewardNum >= 2) {
            findViewById<ImageView>(R.id.redPacketTwo).setImageResource(R.mipmap.ic_record_red_packet_got)
        }
        if (rewardNum >= 3) {
            findViewById<ImageView>(R.id.redPacketThree).setImageResource(R.mipmap.ic_record_red_packet_got)
        }
        if (rewardNum >= 4) {
            findViewById<ImageView>(R.id.redPacketFour).setImageResource(R.mipmap.ic_record_red_packet_got)
        }
        if (rewardNum >= 5) {
            findViewById<ImageView>(R.id.redPacketFive).setImageResource(R.mipmap.ic_record_red_packet_got)
        }
        if (rewardNum >= 6) {
            findViewById<ImageView>(R.id.redPacketSix).setImageResource(R.mipmap.ic_record_red_packet_got)
        }
        if (rewardNum >= 7) {
            findViewById<ImageView>(R.id.redPacketSeven).setImageResource(R.mipmap.ic_record_red_packet_got)
        }
    }

    override fun setPunchCampInfo(state: PunchView.STATE, num: Int, packetId: Int) {
        // The camp section is inflated even when num is 0 or less, so it still appears with no
        // days marked.
        findViewById<ViewStub>(R.id.stub_camp_red_packet)?.inflate()
        if (num <= 0) {
            return
        }
        redPacketId = packetId
        // The dialog needs both this id and openRedPacket. Whichever of the two calls comes
        // last is the one that shows it.
        showRedPacketDialog()
        // Marks days cumulatively up to five. Any num above 5 marks all five.
        if (num >= 1) {
            findViewById<CampPunchDayView>(R.id.day1).setDone()
        }
        if (num >= 2) {
            findViewById<CampPunchDayView>(R.id.day2).setDone()
        }
        if (num >= 3) {
            findViewById<CampPunchDayView>(R.id.day3).setDone()
        }
        if (num >= 4) {
            findViewById<CampPunchDayView>(R.id.day4).setDone()
        }
        if (num >= 5) {
            findViewById<CampPunchDayView>(R.id.day5).setDone()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("打卡记录页")
        ImmersionBar.with(this)
            .init()
        val statusHeight = ImmersionBar.getStatusBarHeight(this)
        // On KitKat and later, both the placeholder and the toolbar are 44dp plus the status bar
        // height, so content starts below the status bar that ImmersionBar draws over.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById<View>(R.id.topPlaceHolder).layoutParams.height = DensityUtils.dp(44f) + statusHeight
            findViewById<ConstraintLayout>(R.id.cl_toolbar).layoutParams.height = DensityUtils.dp(44f) + statusHeight
        }

        findViewById<ImageView>(R.id.backIv).setOnClickListener {
            onClickBack()
        }

        findViewById<NestedScrollView>(R.id.nsv_content).setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {

            // Scrolling this far makes the toolbar fully opaque. For example, 111.5dp of scroll
            // gives alpha 0.5.
            private val threshold = DensityUtils.dp(223f)

            override fun onScrollChange(
                v: NestedScrollView?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // Alpha grows linearly with scroll and is clamped at 1.
                var alpha = abs(scrollY) * 1.0f / threshold
                if (alpha >= 1) {
                    alpha = 1f
                }
                findViewById<View>(R.id.toolbarBg).alpha = alpha
                findViewById<View>(R.id.topShadow).alpha = alpha
                // At 0.5 or above, the screen switches to a dark status bar font, a dark back icon
                // and dark title text. Below 0.5 it reverts to the light variants. The
                // toolbarOpaque check makes each switch happen once per crossing.
                if (alpha >= 0.5f && !toolbarOpaque) {
                    toolbarOpaque = true
                    ImmersionBar.with(this@RecordActivity)
                        .statusBarDarkFont(true, 0.2f)
                        .init()
                    val drawable = ContextCompat.getDrawable(AppLike.instance, R.mipmap.study_mipmap_030c)
                    findViewById<ImageView>(R.id.backIv).setImageDrawable(drawable)
                    findViewById<TextView>(R.id.punchRecords).setTextColor(Color.parseColor("#2B333A"))
                } else if (alpha < 0.5f && toolbarOpaque) {
                    toolbarOpaque = false
                    ImmersionBar.with(this@RecordActivity)
                        .statusBarDarkFont(false, 0.2f)
                        .init()
                    val drawable = ContextCompat.getDrawable(AppLike.instance, R.mipmap.study_mipmap_030d)
                    findViewById<ImageView>(R.id.backIv).setImageDrawable(drawable)
                    findViewById<TextView>(R.id.punchRecords).setTextColor(Color.parseColor("#FFFFFF"))
                }
            }
        })

        // The share row appears only when ConfigStore enables share posters.
        if (!ConfigStore.isSharePunchPoster()) {
            findViewById<LinearLayout>(R.id.shareLl).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.shareLl).visibility = View.VISIBLE
        }
        // The main button does not act on its own. It passes every click to the presenter.
        findViewById<XXBButton>(R.id.sb_punch).setOnClickListener {
            presenter?.onShareClick()
        }
        // start() runs inside apply before loadPunchInfo is called. From then on, the view
        // callbacks below may arrive.
        presenter = RecordPresenter(this, this).apply {
            start()
        }
        presenter?.loadPunchInfo()
        // Reports one of two exposure events, chosen by the VIP flag.
        if (AppLike.instance.isVip) {
            CommonRepository.get().reportEvent("C_E_VipClockExposure")
        } else {
            CommonRepository.get().reportEvent("C_E_ClockExposure")
        }
    }

    override fun showLoadingBar() {
        findViewById<ProgressBar>(R.id.loadingBar).visibility = View.VISIBLE
    }

    override fun hideLoadingBar() {
        findViewById<ProgressBar>(R.id.loadingBar).visibility = View.GONE
    }

    override fun showSummary(summaries: List<RecordSummaryItem>) {
        // This inflate has no null check, so showSummary expects to run at most once per activity.
        findViewById<ViewStub>(R.id.stub_record_summary).inflate()
        val rv_record_summary = findViewById<RecyclerView>(R.id.rv_record_summary)
        rv_record_summary.layoutManager = LinearLayoutManager(this)
        // Nested scrolling is off because the list sits inside the NestedScrollView, and the outer
        // view does the scrolling.
        rv_record_summary.setHasFixedSize(true)
        rv_record_summary.isNestedScrollingEnabled = false
        val adapter = RecordSummaryAdapter(summaries.toMutableList())
        rv_record_summary.adapter = adapter
    }

    override fun showKeyPoints(points: List<KeyPointKnow>) {
        findViewById<ViewStub>(R.id.stub_record_point).inflate()
        // The count label reflects the full list size, including 0 for an empty list.
        findViewById<TextView>(R.id.recordPointNum).text = "${points.size}个"
        val layoutManager = FlexboxLayoutManager(this)
        layoutManager.setFlexWrap(1)
        layoutManager.setFlexDirection(0)
        layoutManager.setAlignItems(4)
        layoutManager.setJustifyContent(0)
        val rv_record_point = findViewById<RecyclerView>(R.id.rv_record_point)
        rv_record_point.layoutManager = layoutManager
        rv_record_point.setHasFixedSize(true)
        rv_record_point.isNestedScrollingEnabled = false
        val adapter = RecordPointAdapter(points)
        rv_record_point.adapter = adapter
    }

    override fun showCourses(contents: List<Course>) {
        // Showing courses also reveals the study result header above the section.
        findViewById<TextView>(R.id.studyResultTv).visibility = View.VISIBLE
        findViewById<ViewStub>(R.id.stub_record_content).inflate()
        findViewById<TextView>(R.id.recordContentNum).text = "${contents.size}节"
        val rv_record_content = findViewById<RecyclerView>(R.id.rv_record_content)
        rv_record_content.layoutManager = LinearLayoutManager(this)
        rv_record_content.setHasFixedSize(true)
        rv_record_content.isNestedScrollingEnabled = false
        val adapter = RecordContentAdapter(this, contents)
        rv_record_content.adapter = adapter
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is stopped after super.onDestroy, and only if onCreate created it.
        presenter?.run {
            stop()
        }
    }

    /**
     * This records that the dialog may show, so a later setPunchCampInfo can still trigger it.
     */
    override fun openRedPacket() {
        dialogPending = true
        showRedPacketDialog()
    }

    private fun showRedPacketDialog(){
        // 需要 openRedPacket 已回调且 redPacketId 为 1 时才弹出
        if (dialogPending){
            // For example, if openRedPacket runs while redPacketId is still -1, nothing shows. A
            // later setPunchCampInfo with num=2 and packetId=1 then shows the dialog. Any packetId
            // other than 1 never shows it.
            if (redPacketId == 1){
                RedPacketDialog(this).show()
            }
        }
    }

    override fun baseMode() = false

    override fun enableLightStatusBar() = false

    override fun provideLayout(): Int = R.layout.activity_record

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, so returning to this screen from another one counts as another
        // page view.
        SensorsAnalyticsHelper.trackEvent("a_page_punch_record")
    }
}

/*
 * Shows an admissions-partner screen: bonus and head-count figures, a swipeable poster carousel
 * with a share button, and a tabbed member list. onCreate wires up the views first and then calls
 * loadData. loadData runs two repository requests one after the other in one coroutine. Partner
 * details fill the figures and posters. Members are split by type into the three lists that the
 * tab click handlers read. The screen switches between loading, content and error states, and the
 * retry button starts the whole load again.
 */
package com.belvatia.activity.ui.admissionspartner

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.AdmissionsMemberBean
import com.belvatia.activity.data.model.PartnerDetailsBean
import com.belvatia.activity.extensions.requestPermissions
import com.belvatia.activity.http.repository.AdmissionsRepository
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.Main
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.utils.QRCodeUtils
import com.belvatia.activity.utils.ScreenUtils
import com.belvatia.activity.utils.StorageUtils
import com.belvatia.activity.widget.MaxHeightRecyclerView
import com.belvatia.activity.widget.XXBButton
import com.makeramen.roundedimageview.RoundedImageView
import kotlinx.coroutines.launch

class AdmissionsPartnerActivity : BaseActivity() {
    /**
     * The three member lists start empty and are replaced only when the member request succeeds,
     * so tapping a tab before that shows the empty-state view.
     */
    var allMembers = emptyList<AdmissionsMemberBean.AdmisssionsData>()
    var purchasedVipMembers = emptyList<AdmissionsMemberBean.AdmisssionsData>()
    var successfulCourseMembers = emptyList<AdmissionsMemberBean.AdmisssionsData>()
    /**
     * Filled lazily on the first selectTab call with the three tab views, then reused for every
     * later call.
     */
    private val memberTabs = ArrayList<TextView>()

    override fun provideLayout(): Int = R.layout.activity_admissions_partner

    override fun enableMultiStatus(): Boolean = true

    fun initViews() {
        setTitle("招生伙伴页")
        // 基本信息
        setToolbarTitle("招生伙伴")
        // 活动规则
        rightTv.run {
            visibility = View.VISIBLE
            text = "活动规则"
            // Created once and reused; the isShowing check keeps repeated taps from showing it
            // twice.
            val dialog = AdmissionsRuleDialog(this@AdmissionsPartnerActivity, R.layout.dialog_admissions_partner_rule)
            setOnClickListener {
                if (!dialog.isShowing) {
                    dialog.show()
                }
            }
        }
        val raidersDialog = AdmissionsRuleDialog(this@AdmissionsPartnerActivity, R.layout.dialog_admissions_partner_strategy)
        findViewById<TextView>(R.id.admissions_partner_invite_raiders).setOnClickListener {
            if (!raidersDialog.isShowing) {
                raidersDialog.show()
            }
        }

        // 奖金额
        run {
            findViewById<TextView>(R.id.admissions_partner_money_hint).apply {
                val text = text
                val span = SpannableString(text)
                // The offsets index into the text from the layout, so that text must be at least
                // 15 characters long or setSpan throws IndexOutOfBoundsException.
                span.setSpan(ForegroundColorSpan(Color.parseColor("#EE7F65")), 11, 15, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                span.setSpan(UnderlineSpan(), 2, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.admissions_partner_money_hint).text = span
            }
        }
        run {
            findViewById<TextView>(R.id.admissions_partner_money_commission).apply {
                val text = text
                val span = SpannableString(text)
                // Same pattern as above, but the colored range runs to index 19, so this text
                // needs at least 19 characters.
                span.setSpan(ForegroundColorSpan(Color.parseColor("#EE7F65")), 11, 19, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                span.setSpan(UnderlineSpan(), 2, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.admissions_partner_money_commission).text = span
            }
        }
        // 列表
        val rlv = findViewById<MaxHeightRecyclerView>(R.id.admissions_partner_member_rlv)
        rlv.layoutManager = LinearLayoutManager(this)

        // tab
        findViewById<TextView>(R.id.admissions_partner_member_all).isSelected = true
        findViewById<TextView>(R.id.admissions_partner_member_all).setOnClickListener {
            selectTab(it.id)
            showMemberList(allMembers)
        }
        findViewById<TextView>(R.id.admissions_partner_member_successful_course).setOnClickListener {
            selectTab(it.id)
            showMemberList(successfulCourseMembers)
        }
        findViewById<TextView>(R.id.bg_admissions_partner_member_purchased_vip).setOnClickListener {
            selectTab(it.id)
            showMemberList(purchasedVipMembers)
        }

        // Retry reruns both requests from the start, including the loading state.
        setRetryClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                loadData()
            }
        })
    }

    /**
     * Builds a new adapter on every call rather than updating the old one. The empty-state view is
     * shown exactly when the list has no items.
     */
    fun showMemberList(list: List<AdmissionsMemberBean.AdmisssionsData>) {
        val rlv = findViewById<MaxHeightRecyclerView>(R.id.admissions_partner_member_rlv)
        rlv.adapter = AdmissionsAdapter(list)
        findViewById<TextView>(R.id.bg_admissions_partner_default).visibility = if (list.size > 0) View.GONE else View.VISIBLE
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        loadData()
    }

    private fun loadData() {
        // The member request starts only after the details request has finished, and it runs even
        // if the details request failed. Only a failed details request leads to the error state; a
        // failed member request leaves the lists as they were.
        showContentLoading()

        Main().launch {
            val ret = AdmissionsRepository.getInstance().getPartnerDetails()
            if (ret.isSuccess()) {
                ret.value?.let {
                    refreshView(it)
                    showContent()
                }
            }
            ret.exception?.let {
                showError()
            }

            val memberRet = AdmissionsRepository.getInstance().getAdmissionsMembers()
            if (memberRet.isSuccess()) {
                memberRet.value?.let {
                    allMembers = it.data
                    // Type 1 goes to the purchased-VIP tab and type 2 to the successful-course
                    // tab. Members of any other type appear only under All.
                    purchasedVipMembers = it.data.filter { m -> m.type == 1 }
                    successfulCourseMembers = it.data.filter { m -> m.type == 2 }
                    showMemberList(it.data)
                }
            }
        }
    }

    private fun dpToPx(dp: Int): Int {
        val scale = resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 90 dp at density 2.75
        // gives 247.5 + 0.5 = 248.
        return (dp * scale + 0.5f).toInt()
    }

    fun selectTab(viewId: Int) {
        if (memberTabs.size == 0) {
            memberTabs.add(findViewById(R.id.admissions_partner_member_all))
            memberTabs.add(findViewById(R.id.admissions_partner_member_successful_course))
            memberTabs.add(findViewById(R.id.bg_admissions_partner_member_purchased_vip))
        }
        for (view in memberTabs) {
            // Exactly one tab ends up selected when viewId is one of the three tab ids; any other
            // id deselects all of them.
            view.isSelected = view.id == viewId
        }
    }


    fun refreshView(data: PartnerDetailsBean) {
        val value = data.data
        // 奖金额
        findViewById<TextView>(R.id.admissions_partner_obtained).apply {
            setValueText("${value.bonus}元", this)
        }

        // 领取人数
        findViewById<TextView>(R.id.admissions_partner_received).apply {
            setValueText("${value.recipientsNumber}人", this)
        }
        // 购课
        findViewById<TextView>(R.id.admissions_partner_bought).apply {
            setValueText("${value.purchaseNumber}人", this)
        }

        // ViewPager
        val list = ArrayList<PosterView>()
        for (url in value.posterList) {
            list.add(PosterView(this@AdmissionsPartnerActivity, url, 320, 180))
        }
        // With no posters, the pager gets no adapter and the invite button gets no click listener.
        if (list.size > 0) {
            var currentPage = 0
            val adapter = PosterAdapter(list)
            // Whatever index the adapter reports is stored here and read later, at click time, to
            // choose which poster to share.
            adapter.currentBack = { currentPage = it }
            findViewById<ViewPager>(R.id.admissions_partner_page).run {
                // Keeps up to three pages on each side alive, so neighbouring posters stay built
                // while they peek in.
                offscreenPageLimit = 3
                // A negative margin makes adjacent pages overlap. For example, a 1080 px screen at
                // density 3 gives 540 - 270 = 270, and -3 * 270 / 2 = -405 px.
                pageMargin = -3 * (ScreenUtils.instance.getScreenWidth() / 2 - dpToPx(90)) / 2
                this.adapter = adapter
            }
            // 生成邀请海报
            findViewById<XXBButton>(R.id.admissions_partner_invite_button).setOnClickListener {
                val activity = this@AdmissionsPartnerActivity
                // The first callback builds and shares the poster; the second only shows a toast
                // asking for storage access.
                requestPermissions(activity, arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), {
                    QRCodeUtils.PosterInfo().run {
                        // Uses the page index current at the moment of the click, so the poster
                        // shared is the one last reported by the adapter.
                        url = value.posterList[currentPage]
                        text = value.qrCodeUrl
                        // The millisecond timestamp gives each share its own file name in the
                        // cache directory.
                        absolutePath = "${StorageUtils.getCacheDir(this@AdmissionsPartnerActivity, true).absolutePath}/admissions_share_${System.currentTimeMillis()}.png"
                        width = 290
                        height = 290
                        qrX = 720
                        qrY = 46
                        QRCodeUtils.shareQRPoster(activity, this)
                    }

                }, {
                    toast("请打开存储权限")
                })
            }
        }
    }

    fun setValueText(value: String, view: TextView) {
        val span = SpannableString(value)
        // Shrinks only the last character, the unit suffix, to half size, e.g. the final character
        // of "120元". Every call in refreshView appends a suffix, so the start index is never
        // negative.
        span.setSpan(RelativeSizeSpan(0.5f), value.length - 1, value.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        view.text = span
    }


    /**
     * members is the same list handed to the base adapter, so its size matches the item count used
     * for the divider check below.
     */
    class AdmissionsAdapter(private val members: List<AdmissionsMemberBean.AdmisssionsData>)
        : BaseQuickAdapter<AdmissionsMemberBean.AdmisssionsData, BaseViewHolder>(R.layout.admissions_member_item, members) {
        override fun convert(helper: BaseViewHolder, data: AdmissionsMemberBean.AdmisssionsData?) {
            helper.itemView.apply {
                // A null item is left unbound, so its row keeps whatever the recycled view showed
                // before.
                data?.let {
                    XXBImageLoader.instance.displayImage(context, data.avatar, findViewById<RoundedImageView>(R.id.admission_member_avatar))
                    findViewById<TextView>(R.id.admission_member_name).text = it.name
                    findViewById<TextView>(R.id.admission_member_hint).text = it.hint
                    findViewById<TextView>(R.id.admission_member_date).text = it.date

                    // The last row hides its divider. Every other row turns it back on, because
                    // recycled views may arrive with the divider already hidden.
                    if (helper.adapterPosition == members.size - 1) {
                        findViewById<View>(R.id.admission_member_line).visibility = View.GONE
                    } else if (findViewById<View>(R.id.admission_member_line).visibility != View.VISIBLE) {
                        findViewById<View>(R.id.admission_member_line).visibility = View.VISIBLE
                    }
                }
            }

        }

    }
}

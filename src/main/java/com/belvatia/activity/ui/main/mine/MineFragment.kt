/*
 * Runs the "mine" tab. The fragment creates its presenter when the view is made, inflates the main
 * content from a ViewStub the first time the tab appears, attaches click handlers and then asks
 * the presenter to load data. The presenter reports results back through the MineView callbacks,
 * which set labels, badges and row visibility. The status-bar font follows the shared scrolled
 * flag, which the scroll listener flips and onSupportVisible reapplies. The unread-count listener
 * is added on first appearance and removed in onDestroyView.
 */
package com.belvatia.activity.ui.main.mine

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewStub

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import com.gyf.immersionbar.ImmersionBar
import com.belvatia.activity.AppLike
import com.belvatia.activity.R
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.api.WebUrls
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.ui.admissionspartner.AdmissionsPartnerActivity
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.bind.BindPhoneActivity
import com.belvatia.activity.ui.browser.BrowserActivity
import com.belvatia.activity.ui.main.MainActivity
import com.belvatia.activity.ui.personal.PersonalActivity
import com.belvatia.activity.ui.readingbook.coupon.ReadingCouponActivity
import com.belvatia.activity.ui.redemptioncode.RedemptionCodeActivity
import com.belvatia.activity.ui.service.ServiceCenterActivity
import com.belvatia.activity.ui.setting.SettingActivity
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.utils.DeviceUtils
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.UnreadCountChangeListener
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_mine.*

class MineFragment : BaseFragment(), MineView, UnreadCountChangeListener {

    // Set in onViewCreated. Every use goes through ?., so calls made before then do nothing.
    private var presenter: MinePresenter? = null

    // True once the scroll position passes the top of clUser. onSupportVisible reads it so the
    // font colour matches the scroll position when the tab shows again.
    private var scrolled = false

    override fun showCoupons() {
        iivReadingCoupon?.visibility = View.VISIBLE
    }

    // isFirstShown is not read here. Every call opens the bind screen with the parent flag set to
    // true.
    override fun showBindPrompt(isFirstShown: Boolean) {
        BindPhoneActivity.startWithBindParent(context, true)
    }

    override fun hideCoupons() {
        iivReadingCoupon?.visibility = View.GONE
    }

    // Switches the header to the logged-in look. It is the counterpart of showLoginPrompt.
    // INVISIBLE keeps the login label's space in the layout.
    override fun setName(name: String?) {
        tv_name.text = name
        ivMineTop.setImageResource(R.mipmap.mine_top_user)
        tv_login.visibility = View.INVISIBLE
        iv_pen.visibility = View.VISIBLE
    }

    // scholarTotal sets the badge on the weekly paper row, not on the scholarship row. For
    // example, 3 shows a badge of 3, while 0 or less hides it. The label is scholar plus 元 as
    // given, so "12.5" reads "12.5元". isNewbie is not read.
    override fun showScholarship(scholar: String, scholarTotal: Int, isNewbie: Boolean) {
        iivScholarship.setRightLabel("${scholar}元")
        if (scholarTotal > 0) {
            iivWeeklyPaper.setUnreadBadge(scholarTotal)
        } else {
            iivWeeklyPaper.hideUnreadBadge()
        }
    }

    override fun showPhonePrompt() {
        BrowserActivity.launch(context, WebUrls.introBindParentUrl, null)
    }

    // Puts the header into the guest state. Passing a null sex gives the default avatar. Calling
    // showVipStatus(false, 0) hides the VIP row and shows the banner.
    override fun showLoginPrompt() {
        showAvatarInfo(null, null)
        tv_name.text = "登录得奖学金"
        tv_edition.visibility = View.GONE
        tv_name?.setCompoundDrawables(null, null, null, null)
        ivMineTop.setImageResource(R.mipmap.mine_top_guest)
        tv_login.visibility = View.VISIBLE
        iv_pen.visibility = View.INVISIBLE
        showVipStatus(false, 0)
    }

    override fun setGrade(grade: String) {
        tv_edition.text = grade
        tv_edition.visibility = View.VISIBLE
    }

    override fun showEnrollPartner(isShow: Boolean) {
        iivAdmission.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun provideLayout() = R.layout.fragment_mine

    // The presenter starts here, but loadData waits for onFirstAppear, after the stub is inflated
    // and the handlers are attached.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.result_score_text)
            navigationBarDarkIcon(true, 0.2f)
            init()
        }
        presenter = MinePresenter(context, this)
        presenter?.start()
    }

    // sex picks the placeholder: "女" gives the girl image, "男" the boy image, and anything else,
    // null included, the default. Nothing happens if the fragment has no context.
    override fun showAvatarInfo(avatar: String?, sex: String?) {
        context?.let {
            val resId = when (sex) {
                "女" -> R.mipmap.mine_avatar_girl
                "男" -> R.mipmap.mine_avatar_boy
                else -> R.mipmap.mine_avatar_default
            }
            XXBImageLoader.instance.displayCircleImage(it, avatar, iv_avatar, resId)
        }
    }

    // VIP is shown only when isVip is true and vipLeft is above 0. For example, isVip with 0 days
    // left takes the else branch. Bounds are set from the drawable's minimum size because
    // setCompoundDrawables draws nothing without bounds. vipLeft is passed as the format argument
    // of the string resource.
    override fun showVipStatus(isVip: Boolean, vipLeft: Int) {
        if (isVip && vipLeft > 0) {
            context?.let {
                val drawableVip = ContextCompat.getDrawable(it, 2131558881)
                drawableVip?.setBounds(0, 0, drawableVip.minimumWidth, drawableVip.minimumHeight)
                tv_name?.setCompoundDrawables(null, null, drawableVip, null)
                tv_name?.compoundDrawablePadding = 10
            }
            iivVip?.setRightLabel(getString(2131755044, vipLeft))
            iivVip?.visibility = View.VISIBLE
            ivVipBanner?.visibility = View.INVISIBLE
        } else {
            tv_name?.setCompoundDrawables(null, null, null, null)
            iivVip?.setRightLabel("")
            iivVip?.visibility = View.INVISIBLE
            ivVipBanner?.visibility = View.VISIBLE
        }
    }

    // The parent phone is checked first. If it is unbound, the phone warning shows even when the
    // child is also unbound. The port warning shows only when the parent is bound and the child is
    // not. When both are bound the result is null, which hides the bar.
    override fun showBindStatus(isParentBind: Boolean, isChildBind: Boolean) {
        val bindWarning = when {
            !isParentBind -> this@MineFragment.getString(R.string.account_bind_phone_warning)
            !isChildBind -> this@MineFragment.getString(R.string.account_bind_parent_port_warning)
            else -> null
        }

        if (bindWarning.isNullOrEmpty()) {
            bindWarningLl.visibility = View.GONE
        }

        bindWarning?.let {
            warningTv.text = it
            bindWarningLl.visibility = View.VISIBLE
        }
    }

    // Runs when the tab first appears. The stub must be inflated before the views inside it are
    // used. The !! marks require the view and the activity to exist.
    override fun onFirstAppear() {
        view!!.findViewById<ViewStub>(R.id.stub_mine).inflate()
        val statusBarHeight = ImmersionBar.getStatusBarHeight(activity!!)
        // Top margin is the status-bar height plus 40dp. For example, a 63px bar plus 40dp
        // converted to 120px gives 183px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            (ivMineTop.layoutParams as ConstraintLayout.LayoutParams)
                .setMargins(0, statusBarHeight + DensityUtils.dp2px(40f), 0, 0)
        }
        // Tapping the warning asks the presenter to refresh the bind prompt. The close button only
        // hides the bar locally.
        bindWarningLl?.setOnClickListener {
            presenter?.refreshBindPrompt()
        }
        clUser?.setOnClickListener {
            MobclickAgent.onEvent(context, "U_E_ShowUserInfo")
            // Guests go to openLoginPage. The same check guards the cart, coupon, redemption,
            // invitation and weekly paper rows.
            if (AppLike.instance.isGuest) {
                openLoginPage()
            } else {
                PersonalActivity.start(context)
            }
        }
        cl_vip?.setOnClickListener {
            SensorsAnalyticsHelper.trackEvent("a_click_mine_vip_center")
            BrowserActivity.launch(context, WebUrls.vipUrl, 0)
        }
        iivCart?.setOnClickListener {
            if (AppLike.instance.isGuest) {
                openLoginPage()
            } else {
                val url = WebUrls.coinCenterUrl
                BrowserActivity.launch(context, url, null)
            }
        }
        // Selects tab index 3 only when the host is MainActivity. Otherwise the as? cast yields
        // null and the tap only logs the event.
        iivScholarship?.setOnClickListener {
            SensorsAnalyticsHelper.trackEvent("a_click_mine_scholar_item")
            (activity as? MainActivity)?.selectTab(3)
        }
        iivReadingCoupon?.setOnClickListener {
            if (AppLike.instance.isGuest) {
                openLoginPage()
            } else {
                ReadingCouponActivity.start(context)
            }
        }
        // Request code 0 is not checked later; onActivityResult acts on the result code alone.
        iivRedemptionCode?.setOnClickListener {
            activity?.let {
                if (AppLike.instance.isGuest) {
                    openLoginPage()
                } else {
                    startActivityForResult(Intent(it, RedemptionCodeActivity::class.java), 0)
                }
            }
        }
        iivInvitation?.setOnClickListener {
            if (AppLike.instance.isGuest) {
                openLoginPage()
            } else {
                val url = WebUrls.inviteCodeUrl
                BrowserActivity.launch(context, url, null)
            }
        }
        iivAdmission?.setOnClickListener {
            activity?.let {
                it.startActivity(Intent(it, AdmissionsPartnerActivity::class.java))
            }
        }
        iivPraise?.setOnClickListener {
            MobclickAgent.onEvent(context, "U_E_ClickComment")
            DeviceUtils.openAppMarket()
        }
        iivWeeklyPaper?.setOnClickListener {
            SensorsAnalyticsHelper.trackEvent("a_click_mine_weekly_paper_item")
            if (AppLike.instance.isGuest) {
                openLoginPage()
            } else {
                MobclickAgent.onEvent(context, "C_E_ClickWeeklyReport")
                val url = WebUrls.weekPublicationListUrl
                BrowserActivity.launch(context, url, null)
            }
        }
        iivService?.setOnClickListener {
            SensorsAnalyticsHelper.trackEvent("a_click_mine_service_center_item")
            ServiceCenterActivity.start(context, null)
        }
        iivSetting?.setOnClickListener {
            SettingActivity.launch(context)
        }
        warningClose?.setOnClickListener { bindWarningLl.visibility = View.GONE }
        // Sets the invitation row's visibility both ways from the stored config on every first
        // appearance.
        if (!ConfigStore.isInviteFriendsEntrance()) {
            iivInvitation?.visibility = View.GONE
        } else {
            iivInvitation?.visibility = View.VISIBLE
        }
        // post waits until after layout so clUser.top holds its measured value. That value is read
        // once, when the listener is created.
        clUser?.post {
            nsvRoot?.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {

                // 用户信息区域的顶部位置，滚动超过它时切换状态栏样式
                private val clUserTop = clUser.top

                // The style switches only when the scroll crosses clUserTop. For example, with
                // clUserTop = 300: scrollY 320 with scrolled false gives a dark font and sets
                // scrolled to true. Then 400 changes nothing, and 250 gives a light font and sets
                // it back to false.
                override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                    // scrollY 可能为负数，取绝对值比较
                    when {
                        !scrolled && Math.abs(scrollY) >= clUserTop ->  {
                            ImmersionBar.with(this@MineFragment).apply {
                                statusBarDarkFont(true, 0.2f)
                                statusBarColor(R.color.result_score_text)
                                navigationBarDarkIcon(true, 0.2f)
                                init()
                            }
                            scrolled = true
                        }
                        scrolled && Math.abs(scrollY) < clUserTop -> {
                            ImmersionBar.with(this@MineFragment).apply {
                                statusBarDarkFont(false, 0.2f)
                                statusBarColor(R.color.result_score_text)
                                navigationBarDarkIcon(true, 0.2f)
                                init()
                            }
                            scrolled = false
                        }
                    }
                }
            })
        }
        // Loads data only after the stub is inflated and the handlers are attached.
        presenter?.loadData()
        // true registers the listener; onDestroyView makes the same call with false to remove it.
        Unicorn.addUnreadCountChangeListener(this, true)
    }

    // A positive count shows the badge on the service row; 0 or less hides it.
    override fun onUnreadCountChange(count: Int) {
        if (count > 0) {
            iivService?.setUnreadBadge(count)
        } else {
            iivService?.hideUnreadBadge()
        }
    }

    // Only resultCode is examined: 101 selects tab 1, 103 calls toExercise, and any other value
    // does nothing.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 101) {
            (activity as MainActivity).selectTab(1)
        }
        if (resultCode == 103) {
            (activity as MainActivity).toExercise()
        }
    }

    // Restores the font darkness from scrolled, then rechecks coupons and bind status each time
    // the tab becomes visible.
    override fun onSupportVisible() {
        super.onSupportVisible()
        ImmersionBar.with(this).apply {
            statusBarDarkFont(scrolled, 0.2f)
            init()
        }
        presenter?.checkReadingBookCoupons()
        presenter?.checkBindStatus()
        SensorsAnalyticsHelper.trackEvent("a_page_mine_home")
    }

    // Removes the unread listener and unregisters the presenter when the view is torn down.
    override fun onDestroyView() {
        super.onDestroyView()
        Unicorn.addUnreadCountChangeListener(this, false)
        presenter?.unregister()
    }
}

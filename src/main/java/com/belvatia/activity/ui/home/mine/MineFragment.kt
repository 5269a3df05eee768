/*
 * Shows the account page of the home screen: profile, VIP status, a binding warning, the coin
 * balance, and entries that open other pages through the parent HomeFragment. A MinePresenter is
 * created and started with the view, but the real layout is inflated from a ViewStub only on first
 * appearance. Click handlers are wired there, and then the presenter is asked to fill the page and
 * check binding. The presenter answers through the MineContract.View setters, which look views up
 * on each call. Unicorn unread counts drive a badge, and onDestroyView releases that listener and
 * the presenter.
 */
package com.belvatia.activity.ui.home.mine

import android.os.Bundle
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.core.content.ContextCompat
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.belvatia.activity.R
import com.belvatia.activity.http.Urls
import com.belvatia.activity.image.ImageLoader
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.bind.BindPhoneFragment
import com.belvatia.activity.ui.browser.BrowserFragment
import com.belvatia.activity.ui.home.HomeFragment
import com.belvatia.activity.ui.personal.PersonalFragment
import com.belvatia.activity.ui.qqgroup.JoinGroupFragment
import com.belvatia.activity.ui.service.ServiceCenterFragment
import com.belvatia.activity.ui.setting.SettingFragment
import com.belvatia.activity.utils.AppUtils
import com.belvatia.activity.utils.SizeUtils
import com.belvatia.activity.widget.InformationItemView
import com.belvatia.activity.widget.WaveView
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.UnreadCountChangeListener
import com.umeng.analytics.MobclickAgent

/**
 * Serves as the presenter's view and also receives unread-count changes from Unicorn, which drive
 * the badge on the user guide entry.
 */
class MineFragment : BaseFragment(), MineContract.View, UnreadCountChangeListener {

    private var presenter: MinePresenter? = null

    override fun provideLayout(): Int {
        return R.layout.fragment_k1_mine
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = MinePresenter(context, this)
        presenter?.start()
    }

    override fun onFirstAppear() {
        // The page content lives in a ViewStub, so it is inflated on first appearance; every
        // findViewById below and in the view setters depends on this having run.
        requireView().findViewById<ViewStub>(R.id.stub_mine).inflate()
        resizeWaveHeight()
        requireView().findViewById<LinearLayout>(R.id.ll_bind_warning).setOnClickListener {
            presenter?.showBindPage()
        }
        requireView().findViewById<RelativeLayout>(R.id.srl_user).setOnClickListener {
            // The analytics event is logged before navigating; if the parent is not a
            // HomeFragment, the safe cast gives null and the click only logs.
            MobclickAgent.onEvent(context, "U_E_ShowUserInfo")
            (parentFragment as? HomeFragment)?.start(PersonalFragment())
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_user_info_vip_center).setOnClickListener {
            (parentFragment as? HomeFragment)?.start(BrowserFragment.newInstance(Urls.URL_VIP_CENTER, 0))
        }
        requireView().findViewById<InformationItemView>(R.id.iiv_course_cart).setOnClickListener {
            (parentFragment as? HomeFragment)?.start(BrowserFragment.newInstance(Urls.URL_COURSE_CART, null))
        }
        requireView().findViewById<InformationItemView>(R.id.iiv_coin).setOnClickListener {
            (parentFragment as? HomeFragment)?.start(BrowserFragment.newInstance(Urls.URL_COIN_CENTER, 2333))
        }
        requireView().findViewById<InformationItemView>(R.id.iiv_assist_teacher).setOnClickListener {
            (parentFragment as? HomeFragment)?.start(BrowserFragment.newInstance(Urls.URL_ASSIST_TEACHER, null))
        }
        requireView().findViewById<InformationItemView>(R.id.iiv_user_info_invite).setOnClickListener {
            (parentFragment as? HomeFragment)?.start(BrowserFragment.newInstance(Urls.URL_INVITE, null))
        }
        requireView().findViewById<InformationItemView>(R.id.iiv_user_info_praise).setOnClickListener {
            MobclickAgent.onEvent(context, "U_E_ClickComment")
            AppUtils.jumpAppStore()
        }
        requireView().findViewById<InformationItemView>(R.id.iiv_user_info_qq).setOnClickListener {
            (parentFragment as? HomeFragment)?.start(JoinGroupFragment())
        }
        requireView().findViewById<InformationItemView>(R.id.iiv_user_guide).setOnClickListener {
            (parentFragment as? HomeFragment)?.start(ServiceCenterFragment())
        }
        requireView().findViewById<InformationItemView>(R.id.iiv_user_info_settings).setOnClickListener {
            (parentFragment as? HomeFragment)?.start(SettingFragment())
        }
        // Called only after every listener is set, so the presenter's callbacks find the inflated
        // views.
        presenter?.inflated()
        presenter?.checkBindStatus()
        // Registers this fragment for unread counts; the matching call with false in onDestroyView
        // removes it.
        Unicorn.addUnreadCountChangeListener(this, true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Unicorn.addUnreadCountChangeListener(this, false)
        presenter?.stop()
    }

    override fun enableToolbar(): Boolean {
        return false
    }

    private fun resizeWaveHeight() {
        // 175dp while the bind warning row is visible and 120dp otherwise. It runs right after
        // inflation and again whenever setBindStatus changes that visibility.
        val height = if (requireView().findViewById<LinearLayout>(R.id.ll_bind_warning).visibility == View.VISIBLE) SizeUtils.dp2px(175f) else SizeUtils.dp2px(120f)
        val layoutParams = requireView().findViewById<WaveView>(R.id.bg_wave).layoutParams as? RelativeLayout.LayoutParams
        layoutParams?.apply {
            // If the parameters are not RelativeLayout ones, the cast gives null and nothing
            // changes; the height is only written when it differs.
            if (this.height != height) {
                this.height = height
            }
        }
    }

    override fun setAvatar(avatar: String?) {
        context?.let { ImageLoader.loadAvatar(it, requireView().findViewById<ImageView>(R.id.iv_avatar), avatar) }
    }

    override fun setName(name: String?) {
        requireView().findViewById<TextView>(R.id.tv_name).text = name
    }

    override fun setVip(isVip: Boolean, days: Int) {
        // The crown and remaining days appear only when both conditions hold; a VIP flag with zero
        // days, for example, takes the else branch and clears them.
        if (days > 0 && isVip) {
            context?.let {
                val crown = ContextCompat.getDrawable(it, R.mipmap.ic_vertical_crown_little)
                // setCompoundDrawables uses the drawable's bounds as given, so they are set to its
                // minimum size first; the padding below is in pixels.
                crown?.setBounds(0, 0, crown.minimumWidth, crown.minimumHeight)
                requireView().findViewById<TextView>(R.id.tv_name)?.setCompoundDrawables(null, null, crown, null)
                requireView().findViewById<TextView>(R.id.tv_name)?.compoundDrawablePadding = 10
            }
            requireView().findViewById<TextView>(R.id.tv_user_info_vip_center_left_days)?.text = getString(R.string.account_vip_left_days, days)
        } else {
            requireView().findViewById<TextView>(R.id.tv_name)?.setCompoundDrawables(null, null, null, null)
            requireView().findViewById<TextView>(R.id.tv_user_info_vip_center_left_days)?.text = ""
        }
    }

    /**
     * The phone warning takes priority: with both flags false the phone text is shown, and only a
     * bound phone with an unbound parent shows the parent text.
     */
    override fun setBindStatus(bindPhone: Boolean, bindParent: Boolean) {
        val warning = when {
            !bindPhone -> {
                getString(R.string.account_bind_phone_warning)
            }
            !bindParent -> {
                getString(R.string.account_bind_parent_port_warning)
            }
            else -> {
                null
            }
        }

        // Started before the visibility changes below, so AutoTransition animates the warning row
        // appearing or disappearing inside rl_root.
        TransitionManager.beginDelayedTransition(requireView().findViewById<RelativeLayout>(R.id.rl_root), AutoTransition())
        // A null warning means both are bound, so the row is hidden; a non-null warning sets the
        // text and shows the row, after which the wave height is recomputed.
        if (warning.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.ll_bind_warning).visibility = View.GONE
        }
        warning?.let {
            requireView().findViewById<TextView>(R.id.tv_bind_warning).text = it
            requireView().findViewById<LinearLayout>(R.id.ll_bind_warning).visibility = View.VISIBLE
        }
        resizeWaveHeight()
    }

    override fun bindPhone(bindParent: Boolean) {
        val fragment = BindPhoneFragment()
        // The jump_parent flag is attached only when the parent is still unbound; otherwise the
        // phone page gets no arguments.
        if (!bindParent) {
            val bundle = Bundle()
            bundle.putBoolean("jump_parent", true)
            fragment.arguments = bundle
        }
        (parentFragment as? HomeFragment)?.start(fragment)
    }

    override fun bindParent() {
        (parentFragment as? HomeFragment)?.start(BrowserFragment.newInstance("https://app.example/share/dev/4.2/introBindParent.html", null))
    }

    override fun setUserHomeStatus(scholar: String, task: Int, showAssistTeacher: Boolean) {
        // The coin row's divider follows the assist teacher row: it is shown when that row is
        // visible and hidden when that row is gone.
        val assibstTeacherVisibility = if (showAssistTeacher) {
            requireView().findViewById<InformationItemView>(R.id.iiv_coin).setShowDivider(true)
            View.VISIBLE
        } else {
            requireView().findViewById<InformationItemView>(R.id.iiv_coin).setShowDivider(false)
            View.GONE
        }
        requireView().findViewById<InformationItemView>(R.id.iiv_assist_teacher).visibility = assibstTeacherVisibility
        // The label appends the yuan sign to the raw scholar text, so "12.5" becomes "12.5元".
        requireView().findViewById<InformationItemView>(R.id.iiv_coin).setRightLabel("${scholar}元")
    }

    override fun onUnreadCountChange(count: Int) {
        // Any positive count shows a numbered badge; zero or a negative count hides it.
        if (count > 0) {
            requireView().findViewById<InformationItemView>(R.id.iiv_user_guide)?.setUnreadBadge(count)
        } else {
            requireView().findViewById<InformationItemView>(R.id.iiv_user_guide)?.hideUnreadBadge()
        }
    }
}

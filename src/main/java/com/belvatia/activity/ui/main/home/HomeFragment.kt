/*
 * Runs the home screen: it wires click handlers on the subject, tool, banner and guide views, then
 * creates a HomePresenter in onViewCreated and draws whatever sections and dialogs the presenter
 * asks for through the HomeView methods. Tool and subject clicks reach the presenter as string
 * resource ids, and the open* methods, which log an analytics event and start a screen, are the
 * view side the presenter can call back. Lifecycle callbacks pass visibility changes to the
 * presenter, and many dialog methods first check that the host activity is still alive. The scroll
 * offset sets the top shadow alpha. The floating camp pop animator lives in a field so it can be
 * reused and then cancelled when the view is destroyed.
 */
package com.belvatia.activity.ui.main.home

import android.Manifest
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.belvatia.activity.AppLike
import com.belvatia.activity.BuildConfig
import com.belvatia.activity.R
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.api.WebUrls
import com.belvatia.activity.config.store.GuidePreferences
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.model.BannerAdData
import com.belvatia.activity.data.model.BannerEntranceInfoBean
import com.belvatia.activity.data.model.CampVipCouponBean
import com.belvatia.activity.data.model.CampWaitClassBean
import com.belvatia.activity.data.model.CouponBean
import com.belvatia.activity.data.model.ExpandCourseBean
import com.belvatia.activity.data.model.HomeImageOperateBean
import com.belvatia.activity.data.model.HomePromoterEnterBean
import com.belvatia.activity.data.model.LifeLongVipUpgradeBean
import com.belvatia.activity.data.model.StudentStyleBean
import com.belvatia.activity.data.model.SwitchCourseTabBean
import com.belvatia.activity.data.model.toolsitem.ToolsLearnTimeItem
import com.belvatia.activity.data.model.toolsitem.ToolsRecommendItem
import com.belvatia.activity.extensions.requestPermissions
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.image.base.ImageLoadScaleType
import com.belvatia.activity.Main
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.Resettable
import com.belvatia.activity.ui.bind.BindPhoneActivity
import com.belvatia.activity.ui.browser.BrowserActivity
import com.belvatia.activity.ui.campwaitclass.CampWaitClassActivity
import com.belvatia.activity.ui.composition.CompositionActivity
import com.belvatia.activity.ui.dictionary.DictionaryMainActivity
import com.belvatia.activity.ui.expandclass.ExpandClassActivity
import com.belvatia.activity.ui.highlight.StudentHighlightActivity
import com.belvatia.activity.ui.highlight.list.StudentHighlightListActivity
import com.belvatia.activity.ui.index.character.CharacterMainActivity
import com.belvatia.activity.ui.index.listentext.ListenTextCatalogActivity
import com.belvatia.activity.ui.indexnew.arithmetic.HomeArithmeticActivity
import com.belvatia.activity.ui.indexnew.dictation.HomeDictationActivity
import com.belvatia.activity.ui.indexnew.listen.HomeListenActivity
import com.belvatia.activity.ui.indexnew.speak.HomeSpeakActivity
import com.belvatia.activity.ui.indexnew.word.HomeWordActivity
import com.belvatia.activity.ui.keypoint.main.KnowledgeMainActivity
import com.belvatia.activity.ui.login.onestep.ShanyanLoginHelper
import com.belvatia.activity.ui.main.MainActivity
import com.belvatia.activity.ui.main.course.detail.SubsectionDetailActivity
import com.belvatia.activity.ui.pk.PkMainActivity
import com.belvatia.activity.ui.readingbook.ReadingBookMainActivity
import com.belvatia.activity.ui.story.main.StoryListActivity
import com.belvatia.activity.ui.subject.SubjectMainActivity
import com.belvatia.activity.ui.wrongnote.WrongNoteActivity
import com.belvatia.activity.utils.AnimationUtils2
import com.belvatia.activity.utils.DateUtils
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.utils.JumpUtils
import com.belvatia.activity.utils.ScreenUtils
import com.belvatia.activity.utils.ShareHelper
import com.belvatia.activity.widget.BounceImageBtn
import com.belvatia.activity.widget.HomeCourseTipView
import com.belvatia.activity.widget.HomeTargetView
import com.belvatia.activity.widget.HomeTaskGuideView
import com.belvatia.activity.widget.HomeVipSaleView
import com.belvatia.activity.widget.RedPacketDialog
import com.belvatia.activity.widget.dialog.AppDialog
import com.belvatia.activity.widget.dialog.BindDialog
import com.belvatia.activity.widget.dialog.CouponDialog
import com.belvatia.activity.widget.dialog.HomeImageOperateDialog
import com.belvatia.activity.widget.dialog.LearnTipDialog
import com.belvatia.activity.widget.dialog.LifelongVipCouponDialog
import com.belvatia.activity.widget.dialog.OpenPushDialog
import com.belvatia.activity.widget.dialog.TipDialog
import com.belvatia.activity.widget.dialog.VipUpgradeDialog
import com.belvatia.activity.wxapi.WXEntryActivity
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_home.*
import kotlinx.android.synthetic.main.item_home_activity.view.*
import kotlinx.android.synthetic.main.item_home_free_camp.view.*
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * 首页
 */
class HomeFragment : BaseFragment(),
    HomeView {

    /**
     * Stays null until the end of onViewCreated, so every use goes through a safe call and clicks
     * that arrive earlier do nothing.
     */
    private var presenter: HomePresenterContract? = null
    /**
     * Last scroll fraction from 0 to 1, written by the scroll listener each time the content
     * moves.
     */
    private var scrollRatio = 0F
    /**
     * Set true in onSupportVisible and false in onInvisible; checkOneStepLogin reads it to decide
     * whether to run its follow-up action.
     */
    private var isVisibleToUser = false
    /**
     * Created on the first showCampPop, cancelled by hideCampPop, and dropped in onDestroyView so
     * the next view builds a new one.
     */
    private var campPopAnimator: ValueAnimator? = null

    override fun provideLayout() = R.layout.fragment_home

    /**
     * Stops the presenter and cancels the pop animator so neither keeps touching views that are
     * now gone; the presenter field itself is not cleared.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.stop()
        cancelCampPopAnimator()
        campPopAnimator = null
    }

    /**
     * Detaches the update and lifecycle listeners before cancelling, so none of them is called for
     * this cancel.
     */
    private fun cancelCampPopAnimator(){
        campPopAnimator?.removeAllUpdateListeners()
        campPopAnimator?.removeAllListeners()
        campPopAnimator?.cancel()
    }

    /**
     * Pairs with onVisible: becoming hidden pauses the presenter and clears the visibility flag
     * that checkOneStepLogin reads.
     */
    override fun onInvisible() {
        super.onInvisible()
        isVisibleToUser = false
        presenter?.onPause()
    }

    /**
     * Calls the presenter's resume(), which is a different entry point from the onResume() that
     * onVisible calls.
     */
    override fun onResume() {
        super.onResume()
        presenter?.resume()
    }

    /**
     * Marks the page visible and logs one home page view event each time it becomes visible.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        isVisibleToUser = true
        SensorsAnalyticsHelper.trackEvent("a_page_home")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ImmersionBar offsets the toolbar by the status bar height so it sits below the status
        // bar.
        ImmersionBar.setTitleBar(this, cl_toolbar)
        initImmersionBar()
        nsv_content.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener{
            private val statusBarHeight = ImmersionBar.getStatusBarHeight(activity!!)
            // The bar height the shadow fades over: status bar plus 44dp on API 19 and up, where
            // the content can run under the status bar, and only 44dp below that.
            private val topBarHeight = if(Build.VERSION.SDK_INT >= 19) statusBarHeight + DensityUtils.dpToPx(44F) else DensityUtils.dpToPx(44F)

            override fun onScrollChange(
                v: NestedScrollView?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // Fraction of the bar height scrolled, clamped at 1. Example: with topBarHeight
                // 204 px, scrollY 102 gives 0.5 and scrollY 300 gives 1.47, which is cut to 1, so
                // the shadow stays fully opaque past the bar.
                var ratio = Math.abs(scrollY) * 1.0F / topBarHeight
                if(ratio >= 1) ratio = 1F
                scrollRatio = ratio
                setTopShadowAlpha(ratio)
            }
        })
        // Changing grade clears the dismiss listener the presenter may have set on MainActivity,
        // then logs the click.
        tv_home_grade.setOnClickListener{
            (activity as? MainActivity)?.setPresenterDismissListener(null)
            MobclickAgent.onEvent(context, "S_E_ClickChangegrade")
        }
        // The scholarship card does not open a screen of its own; it switches MainActivity to its
        // tab at index 3.
        scholarCl.setOnClickListener {
            MobclickAgent.onEvent(context, "H_E_ClickSignin")
            SensorsAnalyticsHelper.trackEvent("a_click_home_scholar")
            (activity as? MainActivity)?.selectTab(3)
        }
        readingBook.setOnClickListener {
            MobclickAgent.onEvent(context, "H_E_TextRead")
            CommonRepository.instance.trackClick("readbook_click_banner")
            ReadingBookMainActivity.start(context)
        }
        // The three subject buttons pass the localized subject name and true to the presenter;
        // which screen opens is decided from that name.
        chineseSubject.setAction(object : BounceImageBtn.BounceAction{
            override fun run() {
                onSubjectBookClick()
                presenter?.onSubjectClick(getString(R.string.tools_chinese), true)
            }
        })
        mathSubject.setAction(object : BounceImageBtn.BounceAction{
            override fun run() {
                onSubjectBookClick()
                presenter?.onSubjectClick(getString(R.string.tools_math), true)
            }
        })
        englishSubject.setAction(object : BounceImageBtn.BounceAction{
            override fun run() {
                onSubjectBookClick()
                presenter?.onSubjectClick(getString(R.string.tools_english), true)
            }
        })
        // Literacy and dictation go through onItemClick, while the tools below use
        // handleItemClick; both receive the string resource id of the item, not the view.
        character.setOnClickListener {
            SensorsAnalyticsHelper.trackEvent("a_click_home_literate")
            presenter?.onItemClick(R.string.homepage_item_learning_word)
        }
        dictation.setOnClickListener {
            SensorsAnalyticsHelper.trackEvent("a_click_home_dictation")
            presenter?.onItemClick(R.string.homepage_item_dictation)
        }
        word.setOnClickListener {
            SensorsAnalyticsHelper.trackEvent("a_click_home_word")
            presenter?.handleItemClick(R.string.homepage_item_learning_word_old)
        }
        arithmetic.setOnClickListener {
            SensorsAnalyticsHelper.trackEvent("a_click_home_arithmetic")
            presenter?.handleItemClick(R.string.homepage_item_oral_calculation)
        }
        speak.setOnClickListener {
            SensorsAnalyticsHelper.trackEvent("a_click_home_speaking")
            presenter?.handleItemClick(R.string.homepage_item_speaking_follow)
        }
        listen.setOnClickListener {
            SensorsAnalyticsHelper.trackEvent("a_click_home_listening")
            presenter?.handleItemClick(R.string.homepage_item_listening)
        }
        calligraphy.setOnClickListener {
            SensorsAnalyticsHelper.trackEvent("a_click_home_calligraphy")
            presenter?.handleItemClick(R.string.homepage_item_elementary_english_words)
        }
        listentext.setOnClickListener {
            SensorsAnalyticsHelper.trackEvent("a_click_home_listen_text")
            MobclickAgent.onEvent(activity, "H_E_ListenText")
            presenter?.handleItemClick(R.string.homepage_item_listening_text)
        }
        keyPoint.setAction(object : BounceImageBtn.BounceAction{
            override fun run() {
                SensorsAnalyticsHelper.trackEvent("a_click_home_knowledge")
                presenter?.handleItemClick(R.string.homepage_item_knowledge_point)
            }
        })
        wrongNote.setAction(object : BounceImageBtn.BounceAction{
            override fun run() {
                SensorsAnalyticsHelper.trackEvent("a_click_home_wrong_note")
                presenter?.handleItemClick(R.string.homepage_item_wrong_book)
            }
        })
        composition.setAction(object : BounceImageBtn.BounceAction{
            override fun run() {
                SensorsAnalyticsHelper.trackEvent("a_click_home_composition")
                presenter?.handleItemClick(R.string.homepage_item_composition_correcting)
            }
        })
        dictionary.setAction(object : BounceImageBtn.BounceAction{
            override fun run() {
                SensorsAnalyticsHelper.trackEvent("a_click_home_dictionary")
                presenter?.handleItemClick(R.string.homepage_item_learning_word_dictionary)
            }
        })
        story.setAction(object : BounceImageBtn.BounceAction{
            override fun run() {
                SensorsAnalyticsHelper.trackEvent("a_click_home_story")
                presenter?.handleItemClick(R.string.homepage_item_tell_stories)
            }
        })
        globalPk.setAction(object : BounceImageBtn.BounceAction{
            override fun run() {
                SensorsAnalyticsHelper.trackEvent("a_click_home_pk")
                presenter?.handleItemClick(R.string.homepage_item_speaking)
            }
        })
        // Sharing needs a BaseActivity host; with any other host the tap does nothing.
        shareXXB.setOnClickListener{
            (activity as? BaseActivity)?.let {
                ShareHelper.share(it, R.drawable.share_msg_apk, null)
            }
        }
        // A tap on the progress bar logs two events and sends false; a tap on the red packet sends
        // true with no event, so the presenter can tell the two apart.
        learnTimeView.redPacketClickListener = (object : HomeTargetView.RedPacketClickListener{
            override fun onProgressClick() {
                SensorsAnalyticsHelper.trackEvent("a_click_home_learn_ten_minus")
                MobclickAgent.onEvent(context, "H_E_LearningRecord")
                presenter?.onClickLearnTime(false)
            }

            override fun onRedPacketClick() {
                presenter?.onClickLearnTime(true)
            }
        })
        // Stage 1 ending asks the presenter for the sale status again, stage 2 ending hides the
        // banner, and any other stage is ignored.
        vipSale.countDownFinishListener = (object : HomeVipSaleView.CountDownFinishListener{
            override fun onCountDownFinish(stage: Int) {
                when (stage) {
                    1 -> {
                        presenter?.fetchVipSaleStatus()
                    }
                    2 -> {
                        hideVipSale()
                    }
                }
            }
        })
        vipSale.setOnClickListener {
            MobclickAgent.onEvent(context, "H_E_GuideClass", hashMapOf("item" to "引导会员中心"))
            BrowserActivity.launch(context, WebUrls.vipUrl, null)
        }
        // Each choice both switches MainActivity's tab and posts a sticky SwitchCourseTabBean;
        // because it is sticky, a subscriber that registers later still gets the last one posted.
        courseTip.setClickListener(object : HomeCourseTipView.ClickListener{
            override fun onNotStartedClick() {
                SensorsAnalyticsHelper.trackEvent("a_click_home_go_course_banner")
                MobclickAgent.onEvent(context, "H_E_GuideClass", hashMapOf("item" to "引导未开课"))
                (activity as? MainActivity)?.switchToCourseTab(0)
                // Not-started sends tab 0 with goCourse true; choose sends tab 1 with false (the
                // main screen then shows its second tab); class sends tab 1 with true.
                EventBus.getDefault().postSticky(SwitchCourseTabBean(tab = 0, goCourse = true))
            }

            override fun onChooseClick() {
                SensorsAnalyticsHelper.trackEvent("a_click_home_go_course_banner")
                MobclickAgent.onEvent(context, "H_E_GuideClass", hashMapOf("item" to "引导选课"))
                (activity as? MainActivity)?.switchToCourseTab(1)
                EventBus.getDefault().postSticky(SwitchCourseTabBean(tab = 1, goCourse = false))
            }

            override fun onClassClick() {
                SensorsAnalyticsHelper.trackEvent("a_click_home_go_course_banner")
                MobclickAgent.onEvent(context, "H_E_GuideClass", hashMapOf("item" to "引导上课"))
                (activity as? MainActivity)?.switchToCourseTab(1)
                EventBus.getDefault().postSticky(SwitchCourseTabBean(tab = 1, goCourse = true))
            }
        })
        // When the stored guide state is 0, the camp header is shown at once, before any data
        // loads; showCampCover or hideCampHead may change it later.
        if (GuidePreferences.getTempGuideState() == 0) {
            campHeadLl.visibility = View.VISIBLE
        }
        // Created after every listener is set, then started before loadHomeData so the presenter
        // is running when data requests begin.
        presenter = HomePresenter(context, this)
        presenter?.start()
        presenter?.loadHomeData()
    }

    /**
     * Shared tracking step for the three subject buttons, run before the presenter call.
     */
    private fun onSubjectBookClick() {
        SensorsAnalyticsHelper.trackEvent("a_click_home_subject_book")
    }

    /**
     * Returning to view resumes the presenter and reapplies the status bar style, which another
     * screen may have changed.
     */
    override fun onVisible() {
        super.onVisible()
        presenter?.onResume()
        initImmersionBar()
    }

    /**
     * Dark status bar and navigation icons on a white status bar; the 0.2 is the darkening
     * ImmersionBar applies where dark icons are not supported.
     */
    private fun initImmersionBar(){
        ImmersionBar.with(this).apply {
            statusBarDarkFont(true, 0.2F)
            statusBarColor(R.color.white)
            navigationBarDarkIcon(true, 0.2F)
            init()
        }
    }

    /**
     * True only when the fragment has a host activity that is neither finishing nor destroyed; the
     * dialog methods return early otherwise.
     */
    private fun isActivityAlive(): Boolean{
        return activity != null && activity?.isFinishing != true && activity?.isDestroyed != true
    }

    /**
     * The text is set in a posted runnable, so it runs on the view's message queue after pending
     * layout; the safe calls skip it when the view is no longer found.
     */
    override fun showScholarship(scholar: String) {
        tv_home_scholarship?.post {
            tv_home_scholarship?.text = scholar
        }
    }

    /**
     * Opens the one-step login page as a dialog; when the result is false the next action runs
     * only if the home page is still visible, and when it is true only a tracking event is logged.
     */
    override fun checkOneStepLogin(next: () -> Unit) {
        if (!isActivityAlive()) return
        ShanyanLoginHelper.instance.pullLoginPage(dialogMode = true, result = {
            if (!it) {
                if(isVisibleToUser) next()
            } else {
                SensorsAnalyticsHelper.trackEvent("log_in_floating_window")
            }
        }, cancel = LoginCancelCallback())
    }

    /**
     * A null type falls back to 18.
     */
    override fun openBrowser(url: String, type: Int?, shareEnable: Boolean) {
        BrowserActivity.launch(context, url, type ?: 18, shareEnable)
    }

    /**
     * Runs in a coroutine: it loads the sharer's avatar from the image cache, if any, then builds
     * the coupon dialog, its countdown and its dismiss handling.
     */
    override fun showCouponDialog(data: CouponBean) {
        if (!isActivityAlive()) return
        activity?.let { nonNullActivity ->
            Main().launch {
                // Stays null when there is no avatar or no cached file path, and the dialog gets
                // that null avatar.
                var bitmap: Bitmap? = null
                data.shareInfo?.avatar?.let {
                    val cacheBitmapPath = XXBImageLoader.instance.syncGetCachePath(nonNullActivity, it)
                    if (cacheBitmapPath.isNotEmpty()) {
                        bitmap = BitmapFactory.decodeFile(cacheBitmapPath)
                    }
                }
                // Hides the camp header first, which also reapplies the status bar style.
                hideCampHead()
                // A missing or non-numeric count becomes 0, which sends the dismiss path to the
                // presenter branch below.
                val leftCount = data.leftCount?.toIntOrNull() ?: 0
                val couponDialog = CouponDialog(nonNullActivity, data)
                // On close the pending order id is handed to WXEntryActivity; a non-numeric
                // unPayId is passed as null.
                couponDialog.setCloseListener {
                    getActivity()?.let { nonNullActivity ->
                        WXEntryActivity.setCouponId(data.unPayId?.toLongOrNull(), nonNullActivity as? BaseActivity)
                    }
                }
                // Both times must parse as Long, or no remaining time is set on the dialog.
                val createTime = data.createTime?.toLongOrNull()
                val endTime = data.endTime?.toLongOrNull()
                if (createTime != null && endTime != null) {
                    // Current time is the device clock plus the offset stored in MmkvPreferences.
                    val now = System.currentTimeMillis() + MmkvPreferences.getTimeInterval()
                    // Hours between creation and now as DateUtils reports them; a result that does
                    // not parse as Int skips the countdown.
                    val d = DateUtils.dateDiff(createTime, now).toIntOrNull()
                    if (d != null) {
                        couponDialog.setRemainTime(DateUtils.msFormat(endTime, now + d * 60 * 60 * 1000).times(DateUtils.INTERVAL_HOUR).plus(d * DateUtils.INTERVAL_HOUR))
                    }
                }
                couponDialog.setWxAvatar(bitmap).setLeftCount("${leftCount}个新人").setOnDismissListener {
                    // With at least one new-user slot left and not an HLMC build, the coupon is
                    // shared when the get button was tapped or the coupon was not received, and
                    // nothing happens otherwise; with no slot left or an HLMC build the presenter
                    // is told, e.g. sureCouponGetSuccess(0).
                    if (leftCount >= 1 && !BuildConfig.HLMC) {
                        val isClickGetCoupon = couponDialog.isClickGetCoupon
                        val successReceiveCoupon = couponDialog.successReceiveCoupon
                        when {
                            isClickGetCoupon -> {
                                (activity as? MainActivity)?.shareCoupon(data)
                            }
                            !successReceiveCoupon -> {
                                (activity as? MainActivity)?.shareCoupon(data)
                            }
                            else -> {}
                        }
                    } else {
                        presenter?.sureCouponGetSuccess(leftCount)
                    }
                }
                // Back presses and outside taps cannot dismiss it, so the dismiss handler runs
                // only after the dialog's own controls close it.
                couponDialog.setCancelable(false)
                couponDialog.setCanceledOnTouchOutside(false)
                couponDialog.show()
            }
        }
    }

    override fun requestPhonePermission(next: () -> Unit) {
        if (!isActivityAlive()) return
        // Granted and denied both call the same handler, and then next.
        requestPermissions(this, arrayOf(Manifest.permission.READ_PHONE_STATE), { flushAnalytics(); next() }, { flushAnalytics(); next() })
    }

    /**
     * Sends the install event; it runs whether the phone-state permission was granted or denied.
     */
    private fun flushAnalytics() {
        SensorsAnalyticsHelper.trackAppInstall()
    }

    override fun showTaskGuide(listener: HomeTaskGuideView.DismissListener?) {
        if (!isActivityAlive()) return

        // Posted so the button has its size and screen position. Scrolls so the button is
        // centered: at screen y 1500, screen height 2000 and height 200, the scroll target is 1500
        // - 900 = 600. Then MainActivity draws its guide over the button.
        chineseSubject?.post {
            val location = intArrayOf(0, 0)
            chineseSubject.getLocationOnScreen(location)
            nsv_content.scrollTo(0,
                location[1] - (ScreenUtils.getScreenHeight() - chineseSubject.height) / 2)
            (activity as? MainActivity)?.showCourseBookGuide(chineseSubject, listener)
        }
    }

    /**
     * Each call replaces the click target with this data's url, which opens as a mini program.
     */
    override fun showPromoter(data: HomePromoterEnterBean.Data) {
        XXBImageLoader.instance.displayImage(context, data.image, promoterSign)
        clPromoter.visibility = View.VISIBLE
        clPromoter?.setOnClickListener {
            JumpUtils.jumpSpecifyWXMiniProgram(activity as? MainActivity, data.url!!)
        }
    }

    override fun hidePromoter() {
        clPromoter.visibility = View.GONE
    }

    /**
     * The tip text carries an inline font color tag for the day count; the renew button opens the
     * VIP page with type 1.
     */
    override fun showVipExpireDialog(days: Int) {
        if (!isActivityAlive()) return
        val nonNullActivity = activity!!
        val content = "您的会员还有<font color='#ff4254'>${days}天</font>到期，到期后将无法享受启明教学服务，赶快续费吧~"
        TipDialog(nonNullActivity).also {
            it.setTip(content)
            it.setButtonText("立即续费")
            it.setListener(View.OnClickListener {
                BrowserActivity.launch(
                    activity,
                    WebUrls.vipUrl,
                    1
                )
            })
            it.show()
        }
    }

    /**
     * Does nothing when the host is gone or is not a MainActivity.
     */
    override fun setMainDismissListener(listener: DialogInterface.OnDismissListener?) {
        if (!isActivityAlive()) return
        (activity as? MainActivity)?.setPresenterDismissListener(listener)
    }

    /**
     * Both buttons have null listeners, so either one only closes the dialog.
     */
    override fun showNoticeDialog(message: String) {
        if (!isActivityAlive()) return
        AppDialog(activity!!).also {
            it.setTitle("通知")
            it.setMessage(message)
            it.setLeftButton("取消", null)
            it.setRightButton("确定", null)
            it.show()
        }
    }

    /**
     * Rebuilds the row from scratch each call. Card width is (screen width - 25dp) / 1.4 and
     * height is half of it: 1080 px wide with 25dp = 75 px gives 717 by 358.
     */
    override fun showActivities(activities: List<BannerAdData>) {
        activityLl.visibility = View.VISIBLE
        val twInt = (ScreenUtils.getScreenWidth() * 1.0F - DensityUtils.dpToPx(25F)) / 1.4
        val thInt = (twInt * 0.5F).toInt()
        activityContainer.removeAllViews()
        activities.forEach { banner ->
            val view = LayoutInflater.from(context).inflate(R.layout.item_home_activity, activityContainer, false)
            view.layoutParams.width = twInt.toInt()
            view.layoutParams.height = thInt
            XXBImageLoader.instance.displayRoundImage(context, banner.coverImg, view.image, 10F)
            view.setOnClickListener {
                MobclickAgent.onEvent(context, "H_E_ClickBanner")
                // The Umeng item is 1-based and trackClick is 0-based; indexOf returns the first
                // equal entry, so equal banners report the same position.
                MobclickAgent.onEvent(context, "H_S_OperationBanner", hashMapOf("item" to "banner" + (activities.indexOf(banner) + 1)))
                CommonRepository.instance.trackClick("home_banner_" + activities.indexOf(banner))
                SensorsAnalyticsHelper.trackEvent("a_click_home_activity")
                // Activity banners always open with type 10; a null shareEnable counts as false.
                openBrowser(banner.url, 10, banner.shareEnable ?: false)
            }
            activityContainer.addView(view)
        }
    }

    private fun setTopShadowAlpha(alpha: Float){
        topShadow?.alpha = alpha
    }

    override fun hideActivities() {
        activityLl.visibility = View.GONE
    }

    /**
     * Only the first image is used; a null or empty list changes nothing, not even the header's
     * visibility.
     */
    override fun showCampCover(image: BannerEntranceInfoBean.BannerEntrance) {
        image.images?.firstOrNull()?.let { bannerImage ->
            XXBImageLoader.instance.displayImage(context, bannerImage.image, campCover, ImageLoadScaleType.TYPE_FIT_XY)
            campHeadLl.visibility = View.VISIBLE
            campCover.setOnClickListener{
                showXbCamp(bannerImage)
            }
        }
    }

    override fun showRecommendCourse(recommendCourse: ToolsRecommendItem.RecommendData) {
        recommendCourseLl.visibility = View.VISIBLE
        val tlr = recommendCourseCover
        // Cover is screen width minus 30dp with a 345:194 ratio in integer math: 990 px wide gives
        // 194 * 990 / 345 = 556 px high.
        val twInt = ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(30F)
        val thInt = 194 * twInt / 345
        tlr.layoutParams.width = twInt
        tlr.layoutParams.height = thInt
        XXBImageLoader.instance.displayImage(context, recommendCourse.image, recommendCourseCover)
        recommendTitle.setText(recommendCourse.subject, recommendCourse.title)
        recommendCourseCover.setOnClickListener{
            SensorsAnalyticsHelper.trackEvent("a_click_home_recommend_course")
            MobclickAgent.onEvent(context, "H_E_DailyRecommend")
            SubsectionDetailActivity.startTrial(context, subsectionId = recommendCourse.classId,
                    isHomeRecommendCourse = true)
        }
    }

    override fun hideRecommendCourse() {
        recommendCourseLl.visibility = View.GONE
    }

    /**
     * A new adapter is built each call; nested scrolling is off so the two-column grid scrolls
     * with the outer NestedScrollView and does not scroll inside it.
     */
    override fun showStudentStyles(studentStyles: List<StudentStyleBean.StudentStyleData>) {
        studentStyleLl.visibility = View.VISIBLE
        val adapter = StudentStyleAdapter(studentStyles, object : StudentStyleAdapter.ItemClickListener{
            override fun onItemClick(style: StudentStyleBean.StudentStyleData) {
                MobclickAgent.onEvent(context, "H_E_XYFengcai", hashMapOf("item" to "学员点击"))
                // Tracks the 0-based position of the tapped item in the list.
                CommonRepository.instance.trackClick("home_student_${studentStyles.indexOf(style)}")
                SensorsAnalyticsHelper.trackEvent("a_click_home_student_show")
                StudentHighlightActivity.launch(context, style.videoId)
            }
        })
        studentStyleRv.layoutManager = GridLayoutManager(context, 2)
        studentStyleRv.adapter = adapter
        studentStyleRv.isNestedScrollingEnabled = false
        moreStudentStyle.setOnClickListener {
            CommonRepository.instance.trackClick("home_student_more")
            StudentHighlightListActivity.start(context)
        }
    }

    override fun hideStudentStyles() {
        this.studentStyleLl.visibility = View.GONE
    }

    /**
     * The tip uses br tags and a font color tag; confirming opens the parent binding intro page
     * with type -111.
     */
    override fun showParentRewardDialog() {
        if (!isActivityAlive()) return
        val nonNullActivity = this.activity!!
        BindDialog(nonNullActivity).also {
            it.setTip("绑定家长端可以随机获得<font color='#FB3254'>1-2元</font>奖学金<br/>家长端每日签到可获得奖学金<br/>更多奖学金项目敬请期待~")
            it.setConfirmListener(View.OnClickListener {
                BrowserActivity.launch(activity, WebUrls.introBindParentUrl, -111)
            })
            it.show()
        }
    }

    /**
     * Opens phone binding with false as the bind-parent flag.
     */
    override fun openBindPhone() {
        if (!isActivityAlive()) return
        BindPhoneActivity.startWithBindParent(context, false)
    }

    override fun showLowStorageDialog() {
        if (!isActivityAlive()) return
        AppDialog(activity!!).also {
            it.setMessage("手机内存不够啦\n建议清理清理哦～")
            it.setLeftButton("才不呢", null)
            it.setRightButton("知道啦", null)
            it.show()
        }
    }

    /**
     * Shows an OpenPushDialog when a context exists.
     */
    override fun showLowMemoryDialog() {
        if (!isActivityAlive()) return
        context?.let {
            OpenPushDialog(it).show()
        }
    }

    /**
     * Same rebuild pattern as showActivities, with width (screen width - 25dp) / 1.5 and height
     * 4/7 of that: 1005 px gives 670 by 382.
     */
    override fun showFreeCamps(freeCamps: List<ExpandCourseBean.ExpandCourseData>) {
        freeCampLayout.visibility = View.VISIBLE
        val twInt = (ScreenUtils.getScreenWidth() * 1.0F - DensityUtils.dpToPx(25F)) / 1.5
        val thInt = (twInt * 4 / 7).toInt()
        freeCampContainer.removeAllViews()
        freeCamps.forEach { course ->
            val view = LayoutInflater.from(context).inflate(R.layout.item_home_free_camp, freeCampContainer, false)
            XXBImageLoader.instance.displayImage(context, course.image, view.freeCampCover)
            view.freeCampTitle.text = course.classTitle
            view.freeCampCourseTitle.text = course.courseTitle
            // Status 1 shows the finished tag and opens the trial unlocked; any other status shows
            // the begin tag and opens it locked.
            val isFinished = course.status == 1
            view.status.setImageResource(if(isFinished) R.mipmap.tag_finished else R.mipmap.tag_begin)
            view.setOnClickListener {
                SensorsAnalyticsHelper.trackEvent("a_click_home_special_course")
                // Guests are sent to the login page and not to the course.
                if (AppLike.instance.isGuest) {
                    openLoginPage()
                } else {
                    SubsectionDetailActivity.startTrial(context, subsectionId = course.classId, isHomeFreeCourse = true, unlocked = isFinished)
                }
            }
            view.freeCampCover.layoutParams.width = twInt.toInt()
            view.freeCampCover.layoutParams.height = thInt
            freeCampContainer.addView(view)
            // Set once per item, so an empty list leaves the more button without a listener from
            // this call.
            moreFreeCamp.setOnClickListener {
                ExpandClassActivity.start(context)
            }
        }
    }

    override fun hideFreeCamps() {
        freeCampLayout.visibility = View.GONE
    }

    /**
     * The three subjects open the same screen with ids 1, 2 and 3.
     */
    override fun openChineseSubject() {
        MobclickAgent.onEvent(context, "H_E_Chinese")
        SubjectMainActivity.start(context, 1)
    }

    override fun openMath() {
        MobclickAgent.onEvent(context, "H_E_Math")
        SubjectMainActivity.start(context, 2)
    }

    override fun openEnglishSubject() {
        MobclickAgent.onEvent(context, "H_E_English")
        SubjectMainActivity.start(context, 3)
    }

    override fun openDictation() {
        MobclickAgent.onEvent(context, "H_E_Dictation")
        HomeDictationActivity.startActivity(context)
    }

    override fun openListening() {
        MobclickAgent.onEvent(context, "H_E_Hearing")
        HomeListenActivity.start(context)
    }

    override fun openSpeaking() {
        MobclickAgent.onEvent(context, "H_E_Speaking")
        HomeSpeakActivity.start(context)
    }

    override fun openOralCalculation() {
        MobclickAgent.onEvent(context, "H_E_OralCalculation")
        HomeArithmeticActivity.start(context)
    }

    override fun openWord() {
        MobclickAgent.onEvent(context, "H_E_Word")
        HomeWordActivity.start(context)
    }

    override fun openKnowledgePoint() {
        MobclickAgent.onEvent(context, "H_E_KnowledgePoint")
        KnowledgeMainActivity.start(context)
    }

    override fun openWrongBook() {
        MobclickAgent.onEvent(context, "H_E_WrongBook")
        WrongNoteActivity.start(context)
    }

    override fun openGlobalPk() {
        MobclickAgent.onEvent(context, "H_E_GlobalPK")
        PkMainActivity.start(context)
    }

    override fun openComposition() {
        MobclickAgent.onEvent(context, "H_E_Composition")
        CompositionActivity.launch(context)
    }

    /**
     * Unlike the other openers, this starts the dictionary with a plain Intent, and only when a
     * context exists.
     */
    override fun openDictionary() {
        MobclickAgent.onEvent(context, "H_E_Dictionary")
        this.context?.run {
            startActivity(Intent(this, DictionaryMainActivity::class.java))
        }
    }

    override fun openTellStories() {
        MobclickAgent.onEvent(context, "H_E_TellStories")
        StoryListActivity.startActivity(context)
    }

    override fun openLearningWord() {
        MobclickAgent.onEvent(context, "H_E_LearningWord")
        CharacterMainActivity.start(context)
    }

    /**
     * Without a context nothing happens; when the listen-text switch in ConfigStore is off, a
     * not-ready dialog replaces navigation.
     */
    override fun openListenText() {
        if (context == null) return
        if ( !ConfigStore.isListenTextControl()) {
            AppDialog(context!!).also {
                it.setMessage("老师正在快马加鞭的整理中\n敬请期待哦～")
                it.setLeftButton("取消", null)
                it.setRightButton("确定", null)
                it.show()
            }
            return
        }
        ListenTextCatalogActivity.start(context)
    }

    override fun showLifelongVipCouponDialog() {
        context?.let { context ->
            val lifelongVipCouponDialog = LifelongVipCouponDialog(context)
            // The listener gets the dialog, the context and this fragment.
            lifelongVipCouponDialog.setClickListener(LifelongVipCouponListener(lifelongVipCouponDialog, context, this))
            lifelongVipCouponDialog.show()
        }
    }

    override fun showLifelongVipUpgrade(data: LifeLongVipUpgradeBean.Data?) {
        // A null expireDays counts as 0, so the upgrade dialog shows only with at least one day
        // left.
        if (!isActivityAlive() || data == null) return
        val expireDays = data.expireDays ?: 0
        if (expireDays <= 0 ) return
        context?.let {context ->
            VipUpgradeDialog(context).also {
                it.setData(data)
                it.show()
            }
        }
    }

    /**
     * Needs both a live activity and a context before the dialog is built.
     */
    override fun showLearnTipDialog() {
        if (!isActivityAlive()) return
        if (context != null) {
            LearnTipDialog(activity!!).show()
        }
    }

    override fun showImageOperateDialog(image: HomeImageOperateBean.Data) {
        if (!isActivityAlive()) return
        val dialog = HomeImageOperateDialog(activity!!)
        dialog.setData(image)
        // Only outside taps are blocked; unlike the coupon dialogs, back presses can still cancel
        // it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * The second status argument is true only when today's time reaches the target and no
     * scholarship was granted yet: target 10, today 12, hasScholar false gives true.
     */
    override fun showLearnTime(learnTime: ToolsLearnTimeItem) {
        learnTimeView.maxProgress = learnTime.target
        learnTimeView.totalTime = learnTime.total
        learnTimeView.setStatus(learnTime.today, learnTime.today >= learnTime.target && !learnTime.hasScholar)
    }

    override fun showGrade(grade: String) {
        tv_home_grade?.post {
            tv_home_grade?.text = grade
        }
    }

    override fun showCourseTip(courseStatus: Int, classFlag: Int) {
        // The status bar style is reapplied only when the tip goes from hidden to visible, not on
        // every status update.
        if (courseTip.visibility != View.VISIBLE) {
            courseTip.visibility = View.VISIBLE
            initImmersionBar()
        }
        courseTip.setStatus(courseStatus, classFlag)
    }

    override fun hideCourseTip() {
        courseTip.visibility = View.GONE
    }

    /**
     * Status is set before the view is shown, so it first appears with the new countdown.
     */
    override fun showVipSale(stage: Int, leftSeconds: Long, flashSeconds: Long, discountPrice: Int) {
        vipSale.setStatus(stage, leftSeconds, flashSeconds, discountPrice)
        vipSale.visibility = View.VISIBLE
    }

    override fun hideVipSale() {
        vipSale.visibility = View.GONE
    }

    override fun showReadingBook(image: String) {
        XXBImageLoader.instance.displayImage(context, image, readingBook, ImageLoadScaleType.TYPE_FIT_XY)
        readingBookLl.visibility = View.VISIBLE
    }

    override fun hideReadingBook() {
        readingBookLl.visibility = View.GONE
    }

    /**
     * Shares the free camp item layout and sizes, but every waiting camp opens unlocked and the
     * tap logs no event.
     */
    override fun showWaitCamps(time: String, waitCamps: List<CampWaitClassBean.Clazz>) {
        waitCampLl.visibility = View.VISIBLE
        waitCampTime.text = time
        val twInt = (ScreenUtils.getScreenWidth() * 1.0F - DensityUtils.dpToPx(25F)) / 1.5
        val thInt = (twInt * 4 / 7).toInt()
        waitCampContainer.removeAllViews()
        waitCamps.forEach { camp ->
            val view = LayoutInflater.from(context).inflate(R.layout.item_home_free_camp, waitCampContainer, false)
            XXBImageLoader.instance.displayImage(context, camp.image, view.freeCampCover)
            view.freeCampTitle.text = camp.title
            view.freeCampCourseTitle.text = camp.subTitle
            view.setOnClickListener {
                if (AppLike.instance.isGuest) {
                    openLoginPage()
                } else {
                    SubsectionDetailActivity.startTrial(context, subsectionId = camp.id, isHomeFreeCourse = true, unlocked = true)
                }
            }
            view.freeCampCover.layoutParams.width = twInt.toInt()
            view.freeCampCover.layoutParams.height = thInt
            waitCampContainer.addView(view)
            moreWaitCamp.setOnClickListener {
                CampWaitClassActivity.start(context)
            }
        }
    }

    override fun hideWaitCamp() {
        waitCampLl.visibility = View.GONE
    }

    /**
     * Reapplies the status bar style after the header goes away.
     */
    override fun hideCampHead() {
        campHeadLl.visibility = View.GONE
        initImmersionBar()
    }

    override fun showCampHeadGuide() {
        if (!isActivityAlive()) return
        // Only guides when the header is shown and laid out with a height above 0; the guide is
        // posted, after scrolling to the top, so the cover has its final position.
        if(campHeadLl.visibility == View.VISIBLE && campHeadLl.height > 0){
            campCover.post {
                nsv_content.scrollTo(0, 0)
                (activity as MainActivity).showHomeCampGuide(campCover)
            }
        }
    }

    /**
     * The finger sits 60dp in from the cover's right edge and 30dp up from its bottom.
     */
    override fun showCampCoverGuide() {
        showGuideFinger(campCover, DensityUtils.dpToPx(60F), DensityUtils.dpToPx(30F))
    }

    override fun showChineseGuide() {
        showGuideFinger(chineseSubject, DensityUtils.dpToPx(30F), DensityUtils.dpToPx(30F))
    }

    override fun hideGuideFinger() {
        guide_finger_iv?.visibility = View.GONE
    }

    /**
     * Places the animated finger near the target's bottom-right corner, then plays the GIF with
     * Glide.
     */
    private fun showGuideFinger(target: View, offsetX: Int, offsetY: Int) {
        target.post {
            val layoutParams =
                guide_finger_iv?.layoutParams as ConstraintLayout.LayoutParams
            val location = intArrayOf(0, 0)
            contentLl.getLocationInWindow(location)
            val targetLocation = intArrayOf(0, 0)
            target.getLocationInWindow(targetLocation)
            // Left margin uses the target's window x, while the top margin is measured from
            // contentLl: target at x 100, width 200, offset 90 gives 210; contentLl at y 300,
            // target at y 800, height 150, offset 90 gives 560.
            val marginLeft = targetLocation[0] + target.width - offsetX
            val marginTop = targetLocation[1] - location[1] + target.height - offsetY
            layoutParams.setMargins(marginLeft, marginTop, 0, 0)

            guide_finger_iv?.visibility = View.VISIBLE
            Glide.with(this)
                .asGif()
                .load(R.drawable.guide_1_finger)
                .into(guide_finger_iv)
        }
    }

    /**
     * Hides the finger and saves the flag that the trial Chinese guide is done.
     */
    override fun onGuideDismissed() {
        hideGuideFinger()
        MmkvPreferences.isGuideHomeTrailChineseDone = true
    }

    override fun showCampPop(banner: BannerEntranceInfoBean.BannerEntrance) {
        banner.images?.firstOrNull()?.let { bannerImage ->
            campPop.visibility = View.VISIBLE
            XXBImageLoader.instance.displayImage(context, bannerImage.image, campPop, ImageLoadScaleType.TYPE_FIT_XY)
            campPop.setOnClickListener {
                showXbCamp(bannerImage)
            }
            // Created only when the field is null, so repeated shows reuse one instance until
            // onDestroyView clears it.
            if (campPopAnimator == null) {
                campPopAnimator = AnimationUtils2.createFloatAnimator(campPop, 3500L)
            }
            campPopAnimator?.start()
        }
    }

    /**
     * Cancels but keeps the animator instance in the field.
     */
    override fun hideCampPop() {
        campPop.visibility = View.GONE
        cancelCampPopAnimator()
    }

    /**
     * The listener gets the dialog, this fragment and the coupon; back presses and outside taps
     * cannot close it.
     */
    override fun showCampCoupon(coupon: CampVipCouponBean.Data) {
        context?.let {
            RedPacketDialog(it).apply {
                setTitle("启明")
                setSubTitle("给你发了一个专属红包")
                listener = CouponDialogListener(this,this@HomeFragment,coupon)
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                show()
            }
        }
    }

    /**
     * The click event is logged even when the url is null or empty, and then nothing else happens;
     * otherwise the mini program opens with type 5 and the camp entrance config id, and the
     * presenter is told.
     */
    override fun showXbCamp(banner: BannerEntranceInfoBean.BannerImage) {
        MobclickAgent.onEvent(context, "H_E_Xbcamp")
        if (banner.url.isNullOrEmpty()) return
        jumpWxMiniProgram(banner.url!!,
            5,
            ConfigStore.ConfigItem.CAMP_ENTRANCE.value,
            banner.imageParams?.params,banner.imageParams?.shareEnable ?:false)

        presenter?.onXbCampClicked()
    }

    /**
     * The jump callback ignores its Int argument and installs a Resettable on the BaseActivity
     * host whose reset calls the presenter's onMiniProgramBack.
     */
    private fun jumpWxMiniProgram(url: String,
                                  type: Int,
                                  id: Int,
                                  path: String?,
                                  shareEnable:Boolean){
        JumpUtils.jumpSpecifyWXMiniProgram(activity as? MainActivity,
            url,
            type,
            id,
            path,
            shareEnable,
            object : (Int) -> Unit {
                override fun invoke(p1: Int) {
                    (activity as? BaseActivity)?.resumeFuncSupport = (object :
                        Resettable {
                        override fun reset() {
                            presenter?.onMiniProgramBack()
                        }
                    })
                }
            })
    }

    /**
     * Left empty: the fragment does nothing when the guide becomes visible.
     */
    override fun onGuideVisible() {

    }

    /**
     * The placeholder calls from HomeView are accepted and ignored here.
     */
    override fun showPlaceholder(resId: Int) {
        
    }

    override fun clearPlaceholder() {
    }

    // The home layout has no view for the task count.
    override fun showTask(task: Int) {
    }
}

/*
 * Runs the subject course screen: a header with the book cover, a class list inside an outer
 * scroll view, a bottom reward bar, a course-switch popup and a guide overlay.
 * SubjectMainPresenter is created in onCreate, then started, then asked to load the class list. It
 * answers through the SubjectView methods here, such as showClassList, showLearnRecords and
 * showCourseStructure. Scroll position sets the toolbar alpha, which picks the icon and status-bar
 * style through isToolbarLight. Scrolling also slides the bottom bar in or out, and a pull past
 * the top scales the cover. onDestroy cancels the animators, the pending hint hide and the audio,
 * and stops the presenter.
 */
package com.belvatia.activity.ui.subject

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.immersionBar
import com.belvatia.activity.R
import com.belvatia.activity.abtest.GuideABPreferences
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.data.model.CourseStructureBean
import com.belvatia.activity.data.model.SubjectClassWrapper
import com.belvatia.activity.data.model.SubjectGuideBean
import com.belvatia.activity.data.model.TodayChallengeBean
import com.belvatia.activity.extensions.Main
import com.belvatia.activity.gift.Callback
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.http.repository.TaskRepository
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.rxexoaudio.PlayConfig
import com.belvatia.activity.rxexoaudio.RxExoAudio
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.subject.guide.ClassDictationGuideActivity
import com.belvatia.activity.ui.subject.guide.SubjectClassTestBActivity
import com.belvatia.activity.utils.AnimationUtils2
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.utils.ScholarshipDialogHelper
import com.belvatia.activity.widget.LoadingLayout
import com.belvatia.activity.widget.OverScrollLayout
import com.belvatia.activity.widget.RedPacketProgressView
import com.belvatia.activity.widget.StripProgressBar
import com.belvatia.activity.widget.dialog.SubjectFirstSectionAlertDialog
import com.belvatia.activity.widget.dialog.SubjectMissionDialog
import com.belvatia.activity.widget.dialog.SwitchCoursePopup
import com.belvatia.view.customview.GeneralBookCover

import kotlinx.coroutines.launch

class SubjectMainActivity : BaseActivity(),SubjectView {

    /**
     * True once setToolbarLight has applied the dark icon, dark text and dark status-bar font.
     * Both style setters return early when the style already matches, so the resources and status
     * bar change only on a real switch. It starts false to match the white status-bar font set in
     * onCreate.
     */
    private var isToolbarLight = false
    /**
     * Stays -1 until showCourseStructure saves the real alpha. The popup's dismiss listener restores this
     * value.
     */
    private var savedToolbarAlpha = -1f
    /**
     * Spring-back scale animation for the cover, created on overscroll release. A new overscroll
     * cancels it, and so does onDestroy.
     */
    private var coverAnimator : ValueAnimator?= null
    /**
     * Looping hint animation on the red packet hint area, started in setRedPacketImages and
     * cancelled in onDestroy.
     */
    private var hintAnimator : ValueAnimator?=null
    private val handler = Handler()
    /**
     * Created on the first red packet tap and then reused, so removeCallbacks can find and cancel
     * a pending hide of the tip.
     */
    private var hideHintRunnable : Runnable?= null
    private var presenter : SubjectMainContract.ClassListPresenter?=null
    /**
     * Set by the bottom bar animator listeners while a slide runs. Repeated scroll events in the
     * same direction then return early instead of restarting the animation.
     */
    private var isBottomHiding = false
    private var isBottomShowing = false

    /**
     * Taken from RxExoAudio.singleton the first time the guide overlay shows, and stopped again in
     * onDestroy.
     */
    private var audioPlayer : RxExoAudio?= null



    companion object{
        /**
         * Passes the subject id and the guide flag as the extras "subject" and "showGuideDialog".
         * A null context starts nothing.
         */
        fun start(context : Context?, subject: Int, showGuideDialog : Boolean = false){
            context?.apply {
                val intent = Intent(context, SubjectMainActivity::class.java)
                intent.putExtra("subject", subject)
                intent.putExtra("showGuideDialog", showGuideDialog)
                context.startActivity(intent)
            }
        }
    }

    override fun getLoadingLayout(): LoadingLayout? = findViewById(R.id.loadingLayout)

    /**
     * Moves the red packet strip bar to the given progress position. The presenter supplies this
     * value through the isEnoughStudyTime callback in onlyRedPacketShow.
     */
    override fun scrollToPosition(position: Int) {
       findViewById<StripProgressBar>(R.id.RedPacketProgress).setProgress(position,180,false)
    }

    /**
     * Back presses are handled in order: an open switch popup is closed first. Next the presenter
     * may consume the press when checkShouldShowBackAlert returns true. Only then does the normal
     * back behaviour run.
     */
    override fun onBackPressed() {
        val popup = switchPopup
        if (popup != null && popup.isShowing) {
            switchPopup!!.dismiss()
            return
        }
        val p = presenter
        if (p != null && p.checkShouldShowBackAlert()) {
            return
        }
        super.onBackPressed()
    }

    override fun onClickBack() {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("同步教辅页")
        immersionBar {
            statusBarDarkFont(false)
        }
        // The status bar height is added to the toolbar background, the header height and the back
        // button's top margin, so they sit below the status bar. For example, with dp(44) = 132 px
        // and a 72 px status bar, the toolbar background becomes 204 px tall.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
            val toolbarHeight = DensityUtils.dp(44F) + statusBarHeight
            findViewById<View>(R.id.toolbarBg).layoutParams.height = toolbarHeight
            findViewById<ConstraintLayout>(R.id.headCl).layoutParams.height =
                DensityUtils.dp(210F) + statusBarHeight
            val back = findViewById<ImageView>(R.id.indexBack)
            (back.layoutParams as ConstraintLayout.LayoutParams).let {
                it.setMargins(it.leftMargin, it.topMargin + statusBarHeight, it.rightMargin, it.bottomMargin)
            }
        }
        getLoadingLayout()?.setEmptyImage(R.mipmap.study_mipmap_011d)
        getLoadingLayout()?.setEmptyText("别着急，课程正在准备哦～")
        // Retry from the empty or error state simply loads the class list again.
        setRetryClickListener({
            presenter?.loadClassList()
        })
        findViewById<ImageView>(R.id.indexBack).setOnClickListener { onClickBack() }
        // Tapping while the popup is open cancels it. Otherwise the presenter loads the course
        // structure, which leads to showCourseStructure.
        findViewById<TextView>(R.id.indexSwitch).setOnClickListener {
            val popup = switchPopup
            if (popup != null && popup.isShowing) {
                popup.performCancel()
                return@setOnClickListener
            }
            presenter?.showCourseStructure()
        }
        // Nested scrolling is off, so the list scrolls as part of the outer NestedScrollView,
        // whose listener drives the toolbar and bottom bar.
        findViewById<RecyclerView>(R.id.clazzRecycler).apply {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this@SubjectMainActivity)
        }
        findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener(scrollListener)
        findViewById<OverScrollLayout>(R.id.overScrollLayout).setScrollListener(overScrollListener)
        // Red packet taps pass their step position to the presenter. Taps on the task area only
        // show a toast.
        findViewById<RedPacketProgressView>(R.id.redPacketProgressView).let { view ->
            view.callback = object : RedPacketProgressView.Callback {
                override fun onRedPacketClick(position: Int) {
                    presenter?.onClickTaskStep(position)
                }

                override fun onTaskClick() {
                    toast("完成任务可领取")
                }
            }
        }
        findViewById<ConstraintLayout>(R.id.giftCl).setOnClickListener { v ->
            presenter?.openLearningGift()
        }
        // The presenter is created after every listener is wired. start runs before loadClassList.
        presenter = SubjectMainPresenter(this,this)
        presenter?.start()
        presenter?.loadClassList()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleanup order: pending tip hide, both animators, the presenter, the gift animation, the
        // red packet callback, and last the shared audio player's playback and listeners.
        handler.removeCallbacks(hideHintRunnable)
        AnimationUtils2.cancelAnimator(coverAnimator)
        AnimationUtils2.cancelAnimator(hintAnimator)
        presenter?.stop()
        cancelGiftAnimator()
        findViewById<RedPacketProgressView>(R.id.redPacketProgressView)
            ?.callback = null
        audioPlayer?.stopPlayback()
        audioPlayer?.stopAndClearListeners()

    }

    override fun onResume() {
        super.onResume()
        presenter?.resume()
    }
    /**
     * Showing content returns the toolbar to the dark style with white icons over the header
     * image.
     */
    override fun showContent() {
        super.showContent()
        setToolbarDark()
    }

    /**
     * The page scrolls back to the top before loading is shown, and the toolbar switches to the
     * light style.
     */
    override fun showContentLoading() {
        findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0, 0)
        super.showContentLoading()
        setToolbarLight()
    }

    override fun hideBottomLayout() {
        findViewById<LinearLayout>(R.id.bottomLl).visibility = View.GONE
    }

    /**
     * Posts to the UI thread and refreshes whichever adapter showClassList last set. Before the
     * first showClassList the adapter is null and nothing happens.
     */
    override fun refreshClassList() {
        runOnUiThread {
            findViewById<RecyclerView>(R.id.clazzRecycler).let {
                it.adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * The dialog's exposure is tracked after show. The left button tracks a click and finishes the
     * activity. The right button tracks a click and then calls dismiss inside its action.
     */
    override fun showErrorMessage(message: String) {
        val dialog = SubjectFirstSectionAlertDialog(this)
        dialog.setMessage(message)
        dialog.setLeftButtonAction("返回首页"){
            CommonRepository.getInstance().trackEvent("H_E_SyncBookThrMinPopHomeBtnClick")
            finish()
        }
        dialog.setRightButtonAction("继续学习") {
            CommonRepository.getInstance().trackEvent("H_E_SyncBookThrMinPopLearnBtnClick")
            dismiss()
        }
        dialog.setCustomClickEnabled(true)
        dialog.show()
        CommonRepository.getInstance().trackEvent("H_E_SyncBookThrMinPopExposure")
    }

    /**
     * Builds a new adapter on every call and resets the bottom bar's translationY to 0, so a
     * reload always brings the bar back into view.
     */
    override fun showClassList(units: List<SubjectClassWrapper>) {
        val adapter = SubjectMainAdapter(units)
        // The click is passed to the presenter first. The four tracking checks are independent, so
        // one click can send several events. isLatestPosition(position+1) matches the item just
        // before the latest record: with the latest record at index 5, a click on index 4 fires
        // the "next" event.
        adapter.setOnItemClickListener { _,_,position ->
            val item = adapter.getItem(position)
            item?.let {
                presenter?.onClickClass(item)
                if (item.latestRecord) {
                    CommonRepository.getInstance().trackEvent("O_E_LearnHereClick")
                }
                if (item.isRecommend) {
                    CommonRepository.getInstance().trackEvent("O_E_WantLearnClick")
                }
                if (adapter.isLatestPosition(position+1)) {
                    CommonRepository.getInstance().trackEvent("O_E_LearnHereNextClick")
                }
                if (adapter.isNearRecommend(position)) {
                    CommonRepository.getInstance().trackEvent("O_E_WantLearnMoreClick")
                }
            }
        }
        // The adapter asks for a scroll, and the outer scroll view moves smoothly to the y of the
        // given view.
        adapter.callToMove = { view ->
            findViewById<NestedScrollView>(R.id.scrollView).smoothScrollTo(0,view.y.toInt())
        }
        findViewById<RecyclerView>(R.id.clazzRecycler).adapter = adapter
        findViewById<LinearLayout>(R.id.bottomLl).translationY = 0F


    }
    /**
     * Lead type 1 opens the test-B class screen with the type and subject, and lead type 2 opens
     * the dictation guide. Any other value opens nothing.
     */
    private fun openCourseGuide(backendType: Int, courseSubject: Int) {
        when (GuideABPreferences.getSubjectLeadType()) {
            1 -> {
                SubjectClassTestBActivity.start(this, backendType, courseSubject)
            }
            2 -> {
                startActivity(Intent(this, ClassDictationGuideActivity::class.java))
            }
        }
    }

    /**
     * Shows the guide overlay, plays a raw sound and lines the overlay up with the real list and
     * cover. The overlay becomes visible at once, and its pieces are moved only after the posted
     * layout pass.
     */
    override fun showSubjectDetail(fristTitle: String, secondTitle: String, backendType: Int, courseSubject: Int, cover: String) {
        SensorsAnalyticsHelper.trackEvent("O_E_TestVSyncBookListLeadExposure",null)
        if (audioPlayer == null) {
            audioPlayer = RxExoAudio.singleton
        }
        // Plays on the shared player with empty success and error handlers. The disposable is
        // handed to the base class through addDisposable.
        audioPlayer
            ?.play(PlayConfig.fromRawRes(R.raw.study_raw_001b))
            ?.subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            ?.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            ?.subscribe({}, {})
            ?.let { addDisposable(it) }
        val recycler = findViewById<RecyclerView>(R.id.clazzRecycler)
        val layout = recycler.layoutManager
        if (layout != null) {
            // Align the guide overlay with the second and third list items and the book cover
            findViewById<RecyclerView>(R.id.clazzRecycler).post {
                // All four first-item guide pieces move by the same delta, so their layout
                // relative to each other is kept. Example: list y 600, second child y 200 and
                // guide item y 500 give a delta of 300, so each piece moves down by 300.
                layout.getChildAt(1)?.let { item1 ->
                    val offset1 = findViewById<RecyclerView>(R.id.clazzRecycler).y + item1.y
                    val offset1Y = offset1 - findViewById<View>(R.id.guide_item_frist).y
                    findViewById<View>(R.id.guide_item_frist).let { it.y = it.y + offset1Y }
                    findViewById<ImageView>(R.id.guide_item_bg).let { it.y = it.y + offset1Y }
                    findViewById<ImageView>(R.id.guide_item_finger).let { it.y = it.y + offset1Y }
                    findViewById<ImageView>(R.id.guide_item_second_hint).let { it.y = it.y + offset1Y }
                }
                // The second guide item is placed at the absolute y of the third list child. If
                // that child does not exist, nothing is moved.
                layout.getChildAt(2)?.let { item2 ->
                    findViewById<View>(R.id.guide_item_second).y =
                        findViewById<RecyclerView>(R.id.clazzRecycler).y + item2.y
                }
                findViewById<GeneralBookCover>(R.id.guide_bookCoverCl).also { guideView ->
                    val position = findViewById<GeneralBookCover>(R.id.bookCoverCl)
                    guideView.y = position.y
                }
                // The cover guide line sits 10 dp above the real book cover.
                findViewById<ImageView>(R.id.guideCoverLine).also { it.y = findViewById<GeneralBookCover>(R.id.bookCoverCl).y - DensityUtils.dp(10F) }
            }
        }
        findViewById<ConstraintLayout>(R.id.guide_item_cl).visibility = View.VISIBLE
        findViewById<View>(R.id.guide_item_frist).apply { findViewById<TextView>(R.id.classTitle).text = fristTitle }
        findViewById<View>(R.id.guide_item_second).apply { findViewById<TextView>(R.id.classTitle).text = secondTitle }
        findViewById<GeneralBookCover>(R.id.guide_bookCoverCl).setImageByUrl(cover)
        // Tapping the overlay tracks the click, opens the lead type's guide screen, hides the
        // overlay and stops the sound.
        findViewById<ConstraintLayout>(R.id.guide_item_cl).setOnClickListener {
            SensorsAnalyticsHelper.trackEvent("O_E_TestVSyncBookListLeadClick",null)
            openCourseGuide(backendType,courseSubject)
            findViewById<ConstraintLayout>(R.id.guide_item_cl).visibility = View.GONE
            audioPlayer?.stopPlayback()
        }
    }

    /**
     * The gift card is always made visible, and any running gift animation is cancelled before a
     * new one starts, so only one runs at a time. Types 1 and 2 swap the icon and title only when
     * their ConfigStore flag allows it. Otherwise the current image and title stay as they are.
     */
    override fun onGiftStatusChanged(type: Int) {
        findViewById<ConstraintLayout>(R.id.giftCl).visibility = View.VISIBLE
        cancelGiftAnimator()
        when (type) {
            1 ->{ if(ConfigStore.isNotFullStarGiftDialog()){
                findViewById<ImageView>(R.id.giftIv).setImageResource(R.mipmap.study_mipmap_02cb)
                findViewById<TextView>(R.id.giftTitle).text = "免费\n领取"
            }}
            2 ->{ if(ConfigStore.isFullStarGiftDialog()){
                findViewById<ImageView>(R.id.giftIv).setImageResource(R.mipmap.study_mipmap_02c9)
                findViewById<TextView>(R.id.giftTitle).text = "免费\n领取"
            }}
        }
        giftAnimator = AnimationUtils2.playHintAnimator(findViewById<ImageView>(R.id.giftIv))
        giftAnimator?.start()

    }

    private var giftAnimator : ValueAnimator?=null

    /**
     * Listeners are removed before cancel, so cancelling fires no end or cancel callbacks.
     * Clearing the field makes a second call do nothing.
     */
    private fun cancelGiftAnimator() {
        giftAnimator?.removeAllUpdateListeners()
        giftAnimator?.removeAllListeners()
        giftAnimator?.cancel()
        giftAnimator = null
    }

    override fun hideGiftCard() {
        findViewById<ConstraintLayout>(R.id.giftCl).visibility = View.GONE
        cancelGiftAnimator()
    }

    override fun showUnitDetail(received: String, all: String, vipMultiplier: Int, wishExpiredTime: String?) {
        ScholarshipDialogHelper.showScholarship(this,received,all,vipMultiplier,goldUntilWish = wishExpiredTime)
    }
    private var switchPopup : SwitchCoursePopup?= null
    /**
     * The popup is built and bound only on the first call, and later calls show that same instance
     * without binding the new arguments. The current toolbar alpha is saved before it is forced to
     * 1, so the dismiss listener can restore the alpha the scroll position had set.
     */
    override fun showCourseStructure(data : CourseStructureBean, subject: Int, type: Int, courseChoose: Int) {
        if (switchPopup == null) {
            switchPopup = SwitchCoursePopup(this)
            switchPopup!!.bindData(data,subject, type, courseChoose)
            switchPopup!!.setOnConfirmListener { subj, grd, courseId ->
                presenter?.saveSubjectSelection(subj,grd,courseId)
            }
            switchPopup!!.setOnDismissListener {
                updateToolbarAlpha(savedToolbarAlpha)
            }
        }
        savedToolbarAlpha = findViewById<View>(R.id.toolbarBg).alpha
        updateToolbarAlpha(1F)
        switchPopup?.showAsDropDown(findViewById(R.id.toolbarBg))
    }
    /**
     * The subtitle fills both the grade label and the toolbar title. The toolbar title only
     * becomes visible at full toolbar alpha.
     */
    override fun showSubjectInfo(cover: String, edition: String, subTitle: String) {
        findViewById<GeneralBookCover>(R.id.bookCoverCl).setImageByUrl(cover)
        findViewById<TextView>(R.id.bookEdition).text = edition
        findViewById<TextView>(R.id.bookGrade).text = subTitle
        findViewById<TextView>(R.id.toolbartitle).text = subTitle
    }

    override fun showMessage(message: String) {
        val dialog = SubjectFirstSectionAlertDialog(this)
        dialog.setMessage(message)
        dialog.setLeftButton( "返回首页") {
           finish()
        }
        dialog.setRightButton("继续学习",null)
        dialog.show()
    }

    /**
     * The dialog is shown before its title, message and parameters are set.
     */
    override fun showSubjectGuide(data: SubjectGuideBean.Data) {
        val dialog = SubjectMissionDialog(this)
        dialog.show()
        dialog.setTitle(data.title)
        dialog.setMessage(data.content)
        dialog.showByParameterAndSetClick( data.toSbject,  data.popupType)
    }

    override fun onGiftFailed(type: Int, callback: Callback.Action?) {}

    override fun onGiftReceived(type: Int, callback: Callback.Action?) {}

    override fun onRefresh() {
        presenter?.loadClassList()
    }

    /**
     * Chooses the bottom area from taskInfo[0], which must exist. A value of 2 always shows task
     * progress. Otherwise the presenter's three-minute status decides. If it is "true", a first
     * value of 1 shows task progress, and any other value shows the red packet without a progress
     * bar. If it is not "true", a presenter reporting enough study time gets the claim view, and
     * in every other case, including a null presenter, the red packet shows with its progress bar.
     */
    override fun showLearnRecords(taskInfo: ArrayList<Int>, subject: Int, type: Int) {
        runOnUiThread{
            if (taskInfo[0] != 2) {
                presenter?.getThreeMinusTaskStatus {
                    if (it == "true") {
                        if (taskInfo[0] != 1) {
                            onlyRedPacketShow(R.mipmap.study_mipmap_02df,R.mipmap.study_mipmap_02e0,false)
                        }else {
                            showTaskProgress(taskInfo,subject,type)
                        }
                    } else {
                        if (presenter?.isEnoughStudyTime {} ?: false) {
                            onlyThreeMinusLearnFl()
                        } else {
                            onlyRedPacketShow(R.mipmap.study_mipmap_02e1,R.mipmap.study_mipmap_02e2,true)
                        }
                    }
                }
            } else {
                showTaskProgress(taskInfo,subject,type)
            }
        }

    }
    /**
     * Copies taskInfo into a nullable-element list for the view. The bottom bar is shown and the
     * first-section red packet is hidden.
     */
    private fun showTaskProgress(taskInfo: ArrayList<Int>, subject: Int, type: Int) {
        findViewById<RedPacketProgressView>(R.id.redPacketProgressView)
            .setTaskInfo(ArrayList<Int?>(taskInfo),subject,type)
        showBottomLayout()
        hideFirstSectionRedPacket()
    }
    private fun hideFirstSectionRedPacket() {
        findViewById<ImageView>(R.id.firstSectionRedPacket).visibility = View.GONE
        findViewById<ImageView>(R.id.firstSectionRedPacketTip).visibility = View.GONE
    }
    /**
     * Puts a claim text on the bottom bar. A tap fetches the coin reward on the main dispatcher
     * and shows loading meanwhile. On success with data, it marks the presenter's back alert state
     * "true", shows the scholarship dialog and reloads the list. An exception shows a failure
     * toast. hideLoading runs after both checks either way.
     */
    private fun onlyThreeMinusLearnFl() {
        hideFirstSectionRedPacket()
        showBottomLayout()

        findViewById<RedPacketProgressView>(R.id.redPacketProgressView)
            .setAvailableText(R.string.study_available_text)
            .setAvailableClickListener {
                Main.launch {
                    showLoading()
                    val response = TaskRepository.instance.getThreeMinusTaskCoin()
                    if (response.isSuccess()) {
                        response.value?.data?.let {
                            if (presenter != null) {
                                (presenter as SubjectMainPresenter).backAlertState = "true"
                            }
                            showUnitDetail(it.increaseScholarship, it.totalScholarship, it.vipMultiple, it.scholarUntilWish)
                            presenter?.loadClassList()
                        }
                    }
                    if (response.exception != null) {
                        toast("奖学金领取失败")
                    }
                    hideLoading()
                }
            }
            .showAvailableView()
    }
    fun showBottomLayout(){
        findViewById<LinearLayout>(R.id.bottomLl).visibility = View.VISIBLE
    }
    /**
     * Falls back to a default title and a string resource when the data leaves them null. The
     * single button only closes the dialog.
     */
    override fun showTodayChallenge(data: TodayChallengeBean.Data){
        var dialog = SubjectMissionDialog(this)
        dialog.show()
        CommonRepository.getInstance().trackEvent("O_E_FinishSecondPopExposure")
        dialog.setTitle(data.title ?: "今日挑战")
        val content  = data.content?:getString(R.string.today_challenge_text)
        dialog.setMessage(content)
        dialog.showOnlyText("确认")
        dialog.setOnlyButtonAction {
            dialog.dismiss()
        }
    }
    /**
     * Shows the first-section red packet and hides the bottom bar. The strip progress bar is shown
     * only when showProgress is true, and in that case the presenter is asked for a position,
     * which it passes to scrollToPosition.
     */
    fun onlyRedPacketShow(iconRes: Int?, tipRes: Int?, showProgress: Boolean) {
        setRedPacketImages(iconRes,tipRes)
        findViewById<StripProgressBar>(R.id.RedPacketProgress).visibility = if (showProgress){
            View.VISIBLE.also {presenter?.isEnoughStudyTime { position -> scrollToPosition(position) }}
        } else View.GONE
        hideBottomLayout()
    }

    /**
     * A null resource keeps the image already set. The tip always starts hidden.
     */
    private fun setRedPacketImages(iconRes: Int?, tipRes: Int?) {
        if (iconRes != null) {
            //设置默认露出状态的图片
            findViewById<ImageView>(R.id.firstSectionRedPacket).setImageResource(iconRes)
        }
        if (tipRes != null) {
            findViewById<ImageView>(R.id.firstSectionRedPacketTip).setImageResource(tipRes)
        }
        findViewById<ImageView>(R.id.firstSectionRedPacketTip).visibility = View.GONE
        findViewById<ImageView>(R.id.firstSectionRedPacket).visibility = View.VISIBLE
        // Each tap shows the tip and restarts a 2-second hide timer, because any pending hide is
        // removed first. Rapid taps therefore keep the tip visible until 2 s after the last tap.
        findViewById<ImageView>(R.id.firstSectionRedPacket).setOnClickListener {
            handler.removeCallbacks(hideHintRunnable)
            findViewById<ImageView>(R.id.firstSectionRedPacketTip).visibility = View.VISIBLE
            if (hideHintRunnable == null) {
                hideHintRunnable = Runnable {
                    findViewById<ImageView>(R.id.firstSectionRedPacketTip).visibility = View.GONE
                }
            }
            handler.postDelayed(hideHintRunnable, 2000L)

        }
        // Each call assigns a new hint animator, and onDestroy cancels only the last one assigned.
        findViewById<ConstraintLayout>(R.id.hintItem).let {
            //开启红包提示动画
            hintAnimator = AnimationUtils2.playHintAnimator(it,3500L)
            hintAnimator?.start()
        }
    }

    override fun enableLightStatusBar(): Boolean = false

    override fun enableMultiStatus(): Boolean = false

    override fun enableToolbar(): Boolean = false

    override fun provideLayout(): Int = R.layout.activity_subject_main

    private val scrollListener = ScrollChangeListener()

    private val overScrollListener = OverScrollListener()

    /**
     * Maps scroll distance to toolbar alpha as |scrollY| / 158 dp, capped at 1. At 3x density the
     * threshold is 474 px, so scrollY 237 gives 0.5, which already counts as light. Scrolling down
     * hides the bottom bar, and scrolling up or holding still shows it. The cover is shifted by
     * -scrollY so it moves with the content.
     */
    private inner class ScrollChangeListener : NestedScrollView.OnScrollChangeListener {

        private val scrollThreshold = DensityUtils.dp(158F)

        override fun onScrollChange(p0: NestedScrollView?, p1: Int, scrollY: Int, p3: Int, oldScrollY: Int) {
            var alpha = Math.abs(scrollY) * 1F / scrollThreshold
            alpha = if (alpha > 1) 1F else alpha
            updateToolbarAlpha(alpha)
            if (oldScrollY < scrollY) {
                animateBottomOut()
            } else {
                animateBottomIn()
            }
            val translationY = -scrollY.toFloat()
            findViewById<ImageView>(R.id.cover).apply {
                this.translationY = translationY
            }
        }
    }

    /**
     * Slides the bottom bar back to its resting position. isBottomShowing stays true from
     * animation start until the animation ends or is cancelled.
     */
    private fun animateBottomIn() {
        if (isBottomShowing) return
        findViewById<LinearLayout>(R.id.bottomLl)
            .animate()
            .translationY(0F)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(p0: Animator?) {
                    isBottomShowing = false
                }

                override fun onAnimationRepeat(p0: Animator?) {
                    isBottomShowing = true
                }

                override fun onAnimationCancel(p0: Animator?) {
                    isBottomShowing = false
                }

                override fun onAnimationStart(p0: Animator?) {
                    isBottomShowing = true
                }
            })
            .start()
    }

    /**
     * Translating by the bar's own height moves it fully below its resting place. isBottomHiding
     * blocks restarts while the slide runs.
     */
    private fun animateBottomOut() {
        if (isBottomHiding) return
        val ll = findViewById<LinearLayout>(R.id.bottomLl)
        ll.animate()
            .translationY(ll.height.toFloat())
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(p0: Animator?) {
                    isBottomHiding = false
                }

                override fun onAnimationRepeat(p0: Animator?) {
                    isBottomHiding = true
                }

                override fun onAnimationCancel(p0: Animator?) {
                    isBottomHiding = false
                }

                override fun onAnimationStart(p0: Animator?) {
                    isBottomHiding = true
                }
            })
            .start()
    }

    /**
     * A pull past the top gives a negative offset, and the cover scale grows as 1 + 2 * |offset| /
     * 210 dp. For example, pulling 105 dp gives a scale of 2. The last scale is kept so the
     * release animation starts from it.
     */
    private inner class OverScrollListener : OverScrollLayout.OnOverScrollListener {

        private val maxOffset = DensityUtils.dp(210F)

        private var scale = 1F

        override fun onOverScroll(offset: Float) {
            coverAnimator?.also {
                if (it.isRunning) it.cancel()
            }
            // A positive or zero offset leaves the scale unchanged.
            if (offset < 0) {
                scale = 1 + Math.abs(offset) * 2F / maxOffset
                findViewById<ImageView>(R.id.cover).apply {
                    this.scaleX = scale
                    this.scaleY = scale
                }
            }
        }

        override fun onOverScrollRelease(scrollY: Int) {
           coverAnimator?.also {
                if (it.isRunning) it.cancel()
            }
            // Nothing animates when the cover was never enlarged. Otherwise the scale eases from
            // its current value back to 1 over 500 ms.
            if (scale <= 1) return
            coverAnimator = ValueAnimator.ofFloat(scale,1F)
            coverAnimator?.apply {
                duration = 500
                interpolator = DecelerateInterpolator()
                addUpdateListener {
                    scale = it.animatedValue as Float
                    findViewById<ImageView>(R.id.cover).apply {
                        this.scaleX = scale
                        this.scaleY = scale
                    }
                }
                start()
            }
        }
    }


    /**
     * The toolbar background and shadow fade with alpha. The title is all or nothing: fully shown
     * only at exactly 1, hidden below 1. Below 0.5 the toolbar uses the dark style with white
     * icons, and from 0.5 up it uses the light style.
     */
    private fun updateToolbarAlpha(alpha: Float) {
        findViewById<View>(R.id.toolbarBg).alpha = alpha
        findViewById<View>(R.id.toolbarShadow).alpha = alpha
        findViewById<TextView>(R.id.toolbartitle).also {
            if (alpha == 1F && it.alpha != 1F) {
                it.alpha = alpha
            } else if (alpha < 1F && it.alpha != 0F) {
                it.alpha = 0F
            }
        }
        if (alpha < 0.5F) {
            setToolbarDark()
        } else {
            setToolbarLight()
        }
    }

    /**
     * Dark style: white back icon and switch text with a light status-bar font. It is skipped when
     * already dark.
     */
    private fun setToolbarDark() {
        if (!isToolbarLight) return
        findViewById<ImageView>(R.id.indexBack).setImageResource(R.mipmap.study_mipmap_030d)
        findViewById<TextView>(R.id.indexSwitch).setTextColor(Color.WHITE)
        immersionBar {
            statusBarDarkFont(false)
        }
        isToolbarLight = false
    }

    /**
     * Light style: dark back icon and switch text with a dark status-bar font. The status bar's
     * 0.2 parameter comes from the immersion bar library. It is skipped when already light.
     */
    private fun setToolbarLight() {
        if (isToolbarLight) return
        findViewById<ImageView>(R.id.indexBack).setImageResource(R.mipmap.study_mipmap_030c)
        findViewById<TextView>(R.id.indexSwitch).setTextColor(ContextCompat.getColor(this,R.color.text_dark))
        immersionBar {
            statusBarDarkFont(true, 0.2F)
        }
        isToolbarLight = true
    }

}

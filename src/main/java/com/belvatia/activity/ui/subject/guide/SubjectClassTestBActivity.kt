/*
 * Runs a one-time guide screen that leads a new user from a lesson video to two red-packet
 * rewards. On create it reads the grade and semester extras and fetches a guide video in a
 * coroutine. On success it shows the guide card and plays a spoken prompt. On an exception it
 * fills the cards with a bundled thumbnail and title and goes straight to the video red packet.
 * Returning from the video under request code 1001 reveals the video packet; tapping it reveals
 * the scholarship packet, and tapping that opens the wish list and closes this screen.
 */
package com.belvatia.activity.ui.subject.guide

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.belvatia.activity.R
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.data.model.NewUserVideoBean
import com.belvatia.activity.data.model.Resource
import com.belvatia.activity.http.repository.VideoRepository
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.Main
import com.belvatia.activity.rxexoaudio.PlayConfig
import com.belvatia.activity.rxexoaudio.RxExoAudio
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.guide.wishlist.GuideWishListActivity
import com.belvatia.activity.ui.subject.video.SubjectVideoActivity
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.utils.ScreenUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_subject_class_test_b.*
import kotlinx.coroutines.launch

class SubjectClassTestBActivity : BaseActivity() {

    /**
     * Set only by bindGuideItem. While it is null, taps on the first thumbnail do nothing, which
     * is the case on the failure path.
     */
    private var selectedVideo: NewUserVideoBean.Video? = null
    /**
     * This is a shared singleton rather than a per-screen player, so onDestroy stops it
     * explicitly.
     */
    private val audioPlayer: RxExoAudio = RxExoAudio.singleton

    companion object Launcher {
        /**
         * requestGuideData reads these extras back and falls back to grade 1 and semester 0 when
         * they are missing.
         */
        fun start(context: Context, grade: Int, semester: Int) {
            Intent(context, SubjectClassTestBActivity::class.java).apply {
                putExtra("grade", grade)
                putExtra("semester", semester)
            }.let(context::startActivity)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every SubjectVideoActivity launch here uses 1001. Any return from the guide video,
        // whatever its resultCode, therefore moves the flow on to the video red packet.
        if (requestCode == 1001) {
            showVideoRedPacket()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("同步教辅章节详情引导页")
        ImmersionBar.with(this).init()
        // With the immersive status bar set up above, the back button is pushed down by the status
        // bar height. This only happens on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val layoutParams = backIv.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.setMargins(0, ImmersionBar.getStatusBarHeight(this), 0, 0)
        }
        backIv.setOnClickListener { finish() }
        item_second_video_frist.setOnClickListener {
            selectedVideo?.let { video ->
                startActivityForResult(
                    SubjectVideoActivity.createIntent(
                        this,
                        video.video,
                        video.title,
                        guide = true
                    ), 1001
                )
            }
        }
        requestGuideData()
        // This exposure event also fires from bindGuideItem, so a successful load reports it
        // twice.
        SensorsAnalyticsHelper.trackEvent("O_E_TestVSyncBookVideoLeadExposure", null)
    }

    override fun onDestroy() {
        super.onDestroy()
        audioPlayer.stopPlayback()
        audioPlayer.stopAndClearListeners()
    }

    private fun requestGuideData() {
        val grade = intent.getIntExtra("grade", 1)
        val semester = intent.getIntExtra("semester", 0)
        loadGuideData(grade, semester)
    }

    private fun bindSecondVideoItems() {
        // This is fallback content for a failed request: a bundled thumbnail and a fixed title
        // fill both cards instead of server data.
        Glide.with(this).load(R.drawable.img_dz_zl_mo_rwwt_thumbnail).into(item_second_video_frist)
        Glide.with(this).load(R.drawable.img_dz_zl_mo_rwwt_thumbnail).into(item_second_video_m)
        item_second_video_frist_title.text = "古诗赏析：《小池》"
        item_second_video_title.text = "古诗赏析：《小池》"
    }

    private fun showVideoRedPacket() {
        SensorsAnalyticsHelper.trackEvent("O_E_TestVVideoRedPocketExposure", null)
        val view = video_red_packet_item
        view.visibility = View.VISIBLE
        playScaleAnimation(view)
        view.setOnClickListener {
            SensorsAnalyticsHelper.trackEvent("O_E_TestVVideoRedPocketClick", null)
            view.visibility = View.GONE
            showScholarshipRedPacket()
        }
        // Clearing the mask listener means a later tap on the mask no longer relaunches the guide
        // video once the reward flow has started.
        mask.setOnClickListener(null)
    }

    private fun showScholarshipRedPacket() {
        SensorsAnalyticsHelper.trackEvent("O_E_TestVRedPocketExposure", null)
        val view = scholarship_item
        view.visibility = View.VISIBLE
        playScaleAnimation(view)
        view.setOnClickListener {
            SensorsAnalyticsHelper.trackEvent("O_E_TestVRedPocketClick", null)
            // Finishing right after the launch takes this screen off the back stack.
            GuideWishListActivity.start(this, false, 1002)
            finish()
        }
        // The prompt audio plays alongside the scholarship packet. Its result and errors go to
        // no-op consumers, and the subscription is handed to addDisposable.
        val disposable = audioPlayer.play(PlayConfig.fromRawRes(R.raw.audio_hh_gq_ylbwc_red_packet_prompt))
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(NoOpBooleanConsumerAlt, NoOpErrorConsumerAlt)
        addDisposable(disposable)
    }

    /**
     * This empty consumer is used only by showScholarshipRedPacket; bindGuideItem uses its own
     * pair below.
     */
    private object NoOpBooleanConsumerAlt: Consumer<Boolean> {
        override fun accept(t: Boolean?) {
        }
    }

    private object NoOpErrorConsumerAlt: Consumer<Throwable> {
        override fun accept(t: Throwable?) {
        }
    }

    // Scales the view in from zero on both axes.
    private fun playScaleAnimation(view: View) {
        val animatorY: ObjectAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0F, 1F).setDuration(300)
        val animatorX: ObjectAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0F, 1F).setDuration(300)
        val animatorList: Array<ObjectAnimator> = arrayOf(animatorX)
        AnimatorSet().apply {
            // play(animatorY) combined with with(animatorX) starts both 300 ms animators together,
            // so the view grows on both axes at once instead of one after the other.
            play(animatorY).apply {
                // The list holds one animator, so only the first branch runs. The loop would
                // attach every listed animator to start with the Y animator.
                if (animatorList.size == 1) {
                    with(animatorList[0])
                } else {
                    for (i in animatorList.indices) {
                        with(animatorList[i])
                    }
                }
            }
            start()
        }
    }

    private fun loadGuideData(grade: Int, semester: Int) {
        Main().launch {
            // Loading is shown before the repository call and cleared after it returns, whatever
            // the outcome.
            showContentLoading()
            val videoResult: Resource<NewUserVideoBean> = VideoRepository.instance.getNewUserGuideVideo(grade, semester)
            showContent()
            // Success and exception are checked separately. A successful result with a null value
            // binds nothing, and only a non-null exception triggers the fallback cards and the red
            // packet.
            if (videoResult.isSuccess()) {
                videoResult.value?.let { bean: NewUserVideoBean ->
                    bindGuideItem(bean.data)
                }
            }
            if (videoResult.exception != null) {
                bindSecondVideoItems()
                showVideoRedPacket()
            }
        }
    }

    private fun bindGuideItem(video: NewUserVideoBean.Video) {
        // This is kept for the first thumbnail's click listener set in onCreate.
        selectedVideo = video
        guide_item.visibility = View.VISIBLE
        // An empty title or image leaves whatever the layout already shows.
        if (video.title.isNotEmpty()) {
            item_second_video_frist_title.text = video.title
            item_second_video_title.text = video.title
        }
        if (video.image.isNotEmpty()) {
            // Posting delays the sizing until after layout, when layoutParams exist. Both
            // thumbnails get the same height.
            item_second_video_frist.post {
                if (item_second_video_frist.layoutParams != null && item_second_video_m.layoutParams != null) {
                    // Thumbnail height is 55% of the screen width minus 60dp of margins.
                    val screenWidth = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(60F).toDouble()
                    // For example, a 1080 px screen at 3x density gives 1080 - 180 = 900, and 900
                    // * 0.55 = 495 px.
                    val height = (screenWidth * 0.55).toInt()
                    item_second_video_frist.layoutParams.height = height
                    item_second_video_m.layoutParams.height = height
                }

                // The same image URL goes into both thumbnails, using the first view's context.
                XXBImageLoader.instance.displayImage(
                    item_second_video_frist.context,
                    video.image,
                    item_second_video_frist
                )
                XXBImageLoader.instance.displayImage(
                    item_second_video_frist.context,
                    video.image,
                    item_second_video_m
                )
            }
        }
        // The mask and the second thumbnail behave the same way. Each opens the video for result
        // 1001, hides the guide card and stops the prompt so it does not play over the video.
        mask.setOnClickListener {
            SensorsAnalyticsHelper.trackEvent("O_E_TestVSyncBookVideoLeadClick", null)
            startActivityForResult(
                SubjectVideoActivity.createIntent(
                    this,
                    video.video,
                    video.title,
                    guide = true
                ), 1001
            )
            guide_item.visibility = View.GONE
            audioPlayer.stopPlayback()
        }
        item_second_video_m.setOnClickListener {
            SensorsAnalyticsHelper.trackEvent("O_E_TestVSyncBookVideoLeadClick", null)
            startActivityForResult(
                SubjectVideoActivity.createIntent(
                    this,
                    video.video,
                    video.title,
                    guide = true
                ), 1001
            )
            guide_item.visibility = View.GONE
            audioPlayer.stopPlayback()
        }
        SensorsAnalyticsHelper.trackEvent("O_E_TestVSyncBookVideoLeadExposure", null)

        // This spoken prompt accompanies the guide card, and it is stopped when the user taps
        // through to the video.
        val disposable = audioPlayer.play(PlayConfig.fromRawRes(R.raw.audio_hh_gq_mstkxbf_ylbwc))
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(NoOpBooleanConsumer, NoOpErrorConsumer)
        addDisposable(disposable)
    }

    /**
     * This consumer is used only by bindGuideItem's prompt; playback results and errors are
     * dropped.
     */
    private object NoOpBooleanConsumer: Consumer<Boolean> {
        override fun accept(t: Boolean?) {
        }
    }

    private object NoOpErrorConsumer: Consumer<Throwable> {
        override fun accept(t: Throwable?) {
        }
    }

    /**
     * The synthetic view properties used throughout, such as backIv, mask and guide_item, come
     * from this layout.
     */
    override fun provideLayout(): Int {
        return R.layout.activity_subject_class_test_b
    }

    /**
     * The base activity skips light-status-bar mode for this screen.
     */
    override fun enableLightStatusBar(): Boolean {
        return false
    }

    /**
     * No toolbar is used; the layout's own backIv, offset in onCreate, takes its place.
     */
    override fun enableToolbar(): Boolean {
        return false
    }

}

/*
 * Builds the camp check-in posters and lets the user save and share them. loadCourses picks up to
 * three courses from the intent and hands them to a CampPunchShareView. When that view attaches,
 * its bitmap is generated and stored, then loadQrUrl fetches a QR URL and createPoster renders a
 * second poster that carries the QR code. Once that second bitmap arrives, measureLayout fits a
 * page size to the container and setupPager shows every collected bitmap in the pager. The bitmaps
 * list is the shared state: sharing needs more than one bitmap, and it saves each bitmap before
 * copying the text and leaving for the other app.
 */
package com.belvatia.activity.ui.poster.punch

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle

import com.belvatia.activity.AppLike
import com.belvatia.activity.R
import com.belvatia.activity.data.model.Course
import com.belvatia.activity.extensions.requestPermissions
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.http.repository.ShareRepository
import com.belvatia.activity.ioScope
import com.belvatia.activity.Main
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.shareview.CampPunchShareView
import com.belvatia.activity.shareview.FixedShareView
import com.belvatia.activity.shareview.base.ShareView
import com.belvatia.activity.ui.admissionspartner.PosterAdapter
import com.belvatia.activity.ui.admissionspartner.PosterView
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.utils.BitmapUtils
import com.belvatia.activity.utils.DateUtils
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.utils.GalleryNotifier
import com.belvatia.activity.utils.JumpUtils
import com.belvatia.activity.utils.NetworkUtils
import com.belvatia.activity.utils.QRCodeUtils
import com.belvatia.activity.utils.ScreenUtils
import com.belvatia.activity.utils.StorageUtils
import com.belvatia.activity.utils.StringUtils

import java.io.File

import kotlinx.android.synthetic.main.activity_camp_punch_poster.*
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CampPunchPosterActivity : BaseActivity() {

    companion object {
        /**
         * Returns silently on a null context; the "total" and "courses" extras set here are read
         * back in loadCourses.
         */
        fun start(context: Context?, day: Int, courses: ArrayList<Course>) {
            context ?: return
            val intent = Intent(context, CampPunchPosterActivity::class.java)
            intent.putExtra("total", day)
            intent.putParcelableArrayListExtra("courses", courses)
            context.startActivity(intent)
        }
    }

    /**
     * Day count taken from the intent. It also selects the share text, so its default of 1 matches
     * the intent default.
     */
    private var totalDays = 1
    /**
     * Filled in generation order: the check-in poster first, then the QR poster, because loadQrUrl
     * runs only after the first bitmap is added.
     */
    val bitmaps = arrayListOf<Bitmap>()
    private val posterViews = arrayListOf<PosterView>()

    private val shareHelper = GalleryNotifier()

    /**
     * Five day-specific texts indexed by totalDays - 1 in getShareText.
     */
    lateinit var shareTexts: Array<String>

    override fun provideLayout(): Int = R.layout.activity_camp_punch_poster

    override fun enableMultiStatus(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "学习海报页面"
        setToolbarTitle("学习海报")
        CommonRepository.getInstance().eventReport("O_E_CampPunchPageExposure")
        tv_friend.setOnClickListener {
            CommonRepository.getInstance().eventReport("O_E_CampFriendShareBtnClick")
            requestSaveAndShare()
        }
        tv_circle.setOnClickListener {
            CommonRepository.getInstance().eventReport("O_E_CampMomentShareBtnClick")
            requestSaveAndShare()
        }
        // The retry button only refetches the QR URL; it does not rebuild the first poster.
        setRetryClickListener {
            loadQrUrl()
        }
        shareTexts = arrayOf(
                getString(R.string.frist_day_punch_card),
                getString(R.string.second_day_punch_card),
                getString(R.string.third_day_punch_card),
                getString(R.string.fourth_day_punch_card),
                getString(R.string.fifth_day_punch_card)
        )
        loadCourses()
    }

    fun createPoster(qrUrl: String) {
        // A 272 by 272 QR code with the logo resource passed in as its centre image.
        val qrCode = QRCodeUtils.createQRCode(
                qrUrl,
                272,
                272,
                BitmapFactory.decodeResource(resources, R.mipmap.ic_camp_punch_qr_logo)
        )
        // The same config flag picks the background in showShareView, so both posters share one
        // style.
        val res = if (ConfigStore.getCampPosterVersionEnabled()) {
            R.mipmap.poster_camp_punch_style_b_top
        } else {
            R.mipmap.poster_camp_punch_style_a_top
        }
        val builder = FixedShareView.Builder(this)
        builder.setTopBitmap(BitmapFactory.decodeResource(resources, res))
        builder.resizeBottomImage(272, 272, 720, 60)
        builder.setBottomBitmap(qrCode)
        builder.build().generate(object : ShareView.ShareImageGenerator {
            override fun onSuccess(bitmap: Bitmap) {
                // Adds the bitmap inside a Main() coroutine, unlike shareListener, which adds
                // directly in the callback.
                Main().launch {
                    bitmaps.add(bitmap)
                    measureLayout()
                }
            }

            override fun onFailure() {
            }
        })
    }

    fun measureLayout() {
        // Posting defers the measurement until after layout, so measuredHeight and measuredWidth
        // are real sizes rather than zero.
        camp_punch_poster_page_ll.post {
            // The callback reports the fitted size as (height, width) in pixels
            ScreenUtils.calculateFitSize(camp_punch_poster_page_ll.measuredHeight, camp_punch_poster_page_ll.measuredWidth, 0.85f) { h, w ->
                setupPager(DensityUtils.px2dp(w), DensityUtils.px2dp(h))
            }
        }
    }

    fun loadQrUrl() {
        Main().launch {
            if (NetworkUtils.isNetworkAvailable(this@CampPunchPosterActivity)) {
                showLoading()
                val repo = ShareRepository.instance
                // A failed request or a null value leaves the poster uncreated; only a non-null
                // exception switches to the error state.
                repo.getQRCodeUrlByCt(1, "14").apply {
                    hideLoading()
                    if (isSuccess()) {
                        value?.let {
                            showContent()
                            createPoster(it.data)
                        }
                    }
                    if (exception != null) {
                        showError()
                    }
                }
            } else {
                showNetworkUnavailable()
            }
        }
    }

    fun setupPager(pageWidth: Int, pageHeight: Int) {
        if (camp_punch_poster.layoutParams != null) {
            // The page height arrives in dp and is converted back to pixels for the layout params.
            camp_punch_poster.layoutParams.height = DensityUtils.dp2px(pageHeight)
        }
        bitmaps.forEach {
            val piv = PosterView(this, "", pageHeight, pageWidth)
            piv.setCornerRadius(10f)
            piv.setBitmap(it)
            posterViews.add(piv)
        }
        // With no bitmaps, no adapter is set and the pager stays empty.
        if (posterViews.size > 0) {
            camp_punch_poster.offscreenPageLimit = 3
            // The negative margin pulls neighbouring pages into view. For example, a 1080 px
            // screen and a 600 px page give -(540 - 300) * 3 / 2 = -360 px.
            camp_punch_poster.pageMargin = -(ScreenUtils.screenWidth / 2 - DensityUtils.dp2px(pageWidth / 2f)) * 3 / 2

            val adapter = PosterAdapter(posterViews)
            camp_punch_poster.adapter = adapter
        }
    }

    /**
     * Receives the CampPunchShareView built in showShareView. Its successful bitmap triggers the
     * QR fetch, so the two posters are produced in sequence.
     */
    private val shareListener = object : ShareView.ShareCallback {

        override fun onAttached(shareView: ShareView) {
            shareView.generate(object : ShareView.ShareImageGenerator {
                override fun onSuccess(bitmap: Bitmap) {
                    bitmaps.add(bitmap)
                    loadQrUrl()
                }

                override fun onFailure() {
                }
            })
        }

        override fun onFinished() {
        }
    }

    fun loadCourses() {
        totalDays = intent.getIntExtra("total", 1)
        // The `return` inside the inline `let` exits loadCourses, so an empty list builds no
        // poster and sharing later reports that there is no poster.
        intent.getParcelableArrayListExtra<Course>("courses")?.let { courses ->
            if (courses.size <= 0) return
            // One course per subject when all three subjects are present, otherwise the first three courses
            val list = if (
                    courses.filter { it.subject == 1 }.size >= 1
                    && courses.filter { it.subject == 2 }.size >= 1
                    && courses.filter { it.subject == 3 }.size >= 1) {
                arrayListOf(
                        courses.filter { it.subject == 1 }[0],
                        courses.filter { it.subject == 2 }[0],
                        courses.filter { it.subject == 3 }[0]
                )
            } else {
                // Lists of one or two courses are used whole.
                if (courses.size > 2) courses.subList(0, 3) else courses
            }
            showShareView(totalDays, list)
        }
    }

    fun showShareView(day: Int, contents: List<Course>) {
        val date = DateUtils.now().toString("yyyy.MM.dd")
        val res = if (ConfigStore.getCampPosterVersionEnabled()) {
            R.drawable.camp_punch_poster_b
        } else {
            R.drawable.camp_punch_poster_a
        }
        val builder = CampPunchShareView.Builder(this)
        builder.pngBitmap = BitmapFactory.decodeResource(resources, res)
        builder.autoSwipe = false
        builder.contents = contents
        builder.day = day
        builder.date = date
        // Falls back to "Unknown" when no user name is set.
        builder.setName(AppLike.instance.userName ?: "Unknown", AppLike.instance.avatar)
        builder.callback = shareListener
        // The built view is not kept here; its bitmap comes back through shareListener.onAttached.
        builder.build()
    }

    fun requestSaveAndShare() {
        // More than one bitmap means both the check-in poster and the QR poster have been
        // generated.
        if (bitmaps.size > 1) {
            requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    onGranted = {
                        Main().async {
                            showLoading()
                            // The saves run in the IO scope. join holds the loading state until
                            // every bitmap is written, and only then is the text copied.
                            val job = ioScope(this).launch {
                                bitmaps.forEach {
                                    saveAndShare(it)
                                }
                            }
                            job.join()
                            hideLoading()
                            StringUtils.copyToClipboard(this@CampPunchPosterActivity, getShareText())
                            toast("图片已保存，文案已复制。正在跳转微信")
                            // The two-second pause leaves the toast visible before the app switch.
                            delay(2000)
                            JumpUtils.openWechatApp(this@CampPunchPosterActivity)
                        }
                    },
                    onDenied = {
                        toast("未获取写入权限")
                    }
            )
        } else {
            toast("暂无可分享的海报")
        }
    }

    fun saveAndShare(bitmap: Bitmap) {
        // Each file name includes the current time in milliseconds, so repeated shares do not
        // reuse a file name.
        val file = StorageUtils.getImagesDir() + "camp_punch_share_${System.currentTimeMillis()}.png"
        BitmapUtils.saveBitmap(bitmap, file, 100)
        // Asks the system to scan the new file so it shows up in the gallery.
        shareHelper.notifySystemToScan(this, File(file))
    }

    fun getShareText(): String {
        // Days 1 to 5 map to shareTexts[0..4]. Day 6 or day 0 gives getOrNull(5) or getOrNull(-1),
        // both null, so the generic text is used.
        return shareTexts.getOrNull(totalDays - 1) ?: "我和孩子正参加“学宝学霸养成营”，坚持每天学习还会获得更多奖励哦，每天10分钟，帮助孩子养成良好学习习惯 "
    }

}

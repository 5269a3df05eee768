/*
 * Builds a dated check-in poster image and either previews it or shares it to a chosen platform.
 * start reads the launch extras, picks up to three courses on an IO thread and renders a preview.
 * share later re-renders that same selection with a badge icon, after a WeChat-installed check and
 * a storage-permission request. Rendering fetches a short link, turns it into a QR code, builds a
 * share view that generates a bitmap, saves it as a JPEG in the cache directory and hands the file
 * to the view or the share helper. share does nothing until start has produced a selection, and
 * stop releases the share view.
 */
package com.belvatia.activity.ui.poster.punch

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.belvatia.activity.AppLike
import com.belvatia.activity.R
import com.belvatia.activity.data.model.Course
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.http.repository.ShareRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.toast
import com.belvatia.activity.extensions.requestPermissions
import com.belvatia.activity.shareview.CampPunchShareView
import com.belvatia.activity.shareview.PunchShareView
import com.belvatia.activity.shareview.base.BaseShareView
import com.belvatia.activity.shareview.base.ShareView
import com.belvatia.activity.utils.ConstantsUtils
import com.belvatia.activity.utils.DateUtils
import com.belvatia.activity.utils.QRCodeUtils
import com.belvatia.activity.utils.ShareHelper
import com.belvatia.activity.utils.StorageUtils
import com.belvatia.activity.utils.BitmapUtils
import com.belvatia.activity.widget.PunchView
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.Observable
import java.io.File
import org.joda.time.DateTime

class PunchPosterPresenter(private val context: Context?, private val view: PunchPosterView) : PunchPosterPresenterApi {

    /**
     * Set to the current time in start; it formats the poster title, so the title is null if
     * rendering runs before start.
     */
    private var date: DateTime? = null

    /**
     * Chooses the camp poster variant, the short-link target id ("14" versus "1") and the QR code
     * edge length (222 versus 290).
     */
    private var campPunch = false

    /**
     * Read from the launch intent with a default of 0; it is shown on the poster and picks the
     * badge icon when sharing.
     */
    private var total = 0

    /**
     * Taken from the launch intent; when null or empty, start generates no poster.
     */
    private var courses: ArrayList<Course>? = null

    private var state = PunchView.STATE.PUNCH

    /**
     * Raised just before an image goes to the share helper, so the next resume reacts exactly
     * once.
     */
    private var needsRefresh = false

    /**
     * Parsed lazily from the asset on the first call and reused afterwards.
     */
    private var titleList: List<PunchTitleBean>? = null

    override fun showPunchTitles() {
        view.showTitles(loadPunchTitles())
    }

    override fun resume() {
        // Cleared before acting, so each share leads to a single showMessage call on return.
        if (needsRefresh) {
            needsRefresh = false
            view.showMessage("")
        }
    }

    override fun start() {
        CommonRepository.instance.logEvent("O_E_LessonPunchPageExposure")
        // Launch extras are read only when the view is a PunchPosterActivity; otherwise the field
        // defaults stay in place.
        val activity = view as? PunchPosterActivity
        if (activity != null) {
            total = activity.intent.getIntExtra("total", 0)
            courses = activity.intent.getParcelableArrayListExtra("courses")
            campPunch = activity.intent.getBooleanExtra("campPunch", false)
            state = activity.intent.getSerializableExtra("state") as? PunchView.STATE ?: PunchView.STATE.PUNCH
        }
        date = DateUtils.now()
        val dateStr = date!!.toString("yyyy-MM-dd")
        view.showMessage("")
        // With no courses the generating indicator is never shown and no preview is rendered.
        if (!courses.isNullOrEmpty()) {
            val s = Observable
                    .create<List<Course>> {
                        courses!!.let { courses ->
                            val chineseList = ArrayList<Course>(courses.size)
                            val mathList = ArrayList<Course>(courses.size)
                            val englishList = ArrayList<Course>(courses.size)
                            // Courses are bucketed by subject code 1, 2 or 3; other codes enter no
                            // bucket but still count toward the first-three fallback.
                            courses.forEach {
                                when (it.subject) {
                                    1 -> chineseList.add(it)
                                    2 -> mathList.add(it)
                                    3 -> englishList.add(it)
                                }
                            }
                            // One course of each subject when all three are present, otherwise the first three courses
                            val selectedCourses = if (chineseList.size >= 1 && mathList.size >= 1 && englishList.size >= 1) {
                                ArrayList<Course>(5).apply {
                                    add(chineseList[0])
                                    add(mathList[0])
                                    add(englishList[0])
                                }
                            } else if (courses.size > 3) {
                                ArrayList<Course>(5).apply {
                                    add(courses[0])
                                    add(courses[1])
                                    add(courses[2])
                                }
                            } else {
                                courses
                            }

                            it.onNext(selectedCourses)
                            it.onComplete()
                        }
                    }
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe({
                        // Kept for share, which re-renders this exact selection.
                        selectedCourses = it
                        // Preview path: no platform and no badge icon.
                        dispatchPoster(it)
                    }, {
                        view.hideGenerating()
                        context?.toast("生成学习海报错误")
                    })

            if (s != null) {
                view.showGenerating()
                view.addDisposable(s)
            }
        }

    }

    private fun loadPunchTitles(): List<PunchTitleBean> {
        if (titleList == null) {
            // Falls back to the application instance when the presenter was given no context.
            val json = StorageUtils.readAssetFile(context ?: AppLike.instance, "punch_title.json")
            titleList = Gson().fromJson(json, TitleListType().type)
        }
        return titleList!!
    }

    /**
     * Subclassing TypeToken preserves the generic element type, so Gson builds PunchTitleBean
     * objects rather than maps.
     */
    private class TitleListType : TypeToken<ArrayList<PunchTitleBean>>()

    private var selectedCourses: List<Course>? = null

    override fun share(platform: SHARE_MEDIA) {
        if (platform == SHARE_MEDIA.WEIXIN_CIRCLE)
            CommonRepository.instance.logEvent("O_E_LessonMomentShareBtnClick")

        if (platform == SHARE_MEDIA.WEIXIN) {
            CommonRepository.instance.logEvent("O_E_LessonFriendShareBtnClick")
        }

        // The WeChat-installed check applies to every platform, not only the two WeChat ones
        // logged above.
        val api = WXAPIFactory.createWXAPI(context, ConstantsUtils.wechatId(), false)
        if (!api.isWXAppInstalled) {
            context?.toast("请先安装微信！")
            return
        }
        selectedCourses ?: return
        (view as? PunchPosterActivity)?.let {
            // Permission is needed because the poster is written to a file; if the view is not a
            // PunchPosterActivity, nothing happens.
            requestPermissions(it, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    onGranted = { dispatchPoster(selectedCourses!!, platform) },
                    onDenied = { it.toast("未获得写入权限") })
        }
    }

    private fun dispatchPoster(courses: List<Course>, platform: SHARE_MEDIA? = null) {
        // Only the share path passes a badge resource derived from total, and nothing is rendered
        // when context is null.
        context?.let { if (platform != null) renderPoster(it, courses, PunchBadgeIcons.getBadgeResId(total), platform) else renderPoster(it, courses) }
    }

    private var shareView: BaseShareView? = null

    private fun renderPoster(context: Context, courses: List<Course>, signature: Int? = null, platform: SHARE_MEDIA? = null) {
        val title = date?.toString("yyyy.MM.dd")
        // Passed into QR creation together with the short link.
        val codeBitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_share_qr_code)
        val targetId = if (campPunch) "14" else "1"
        val size = if (campPunch) 222 else 290
        view.showLoading()
        // The view is cast without a check here, so it must be a PunchPosterActivity.
        ShareRepository.instance.fetchShortLink(view as PunchPosterActivity, 1, targetId, {
            val qrCode = QRCodeUtils.createQRCode(it, size, size, codeBitmap)
            val callback = object : ShareView.ShareCallback {
                override fun onAttached(shareView: ShareView) {
                    shareView.generate(object : ShareView.ShareImageGenerator {
                        override fun onSuccess(image: Bitmap) {
                            view.hideLoading()
                            // The millisecond timestamp gives each render its own file name.
                            val filePath = "${StorageUtils.getCacheDir(context, true).absolutePath}/share_${System.currentTimeMillis()}.jpg"
                            // Saved at quality 100; a failed save takes the same path as a
                            // generation failure.
                            if (BitmapUtils.saveBitmap(image, filePath, 100)) {
                                if (platform == null)
                                    view.showPoster(File(filePath), total, campPunch)
                                else {
                                    // Set before handing off, so that resume reacts when the user
                                    // comes back from the share screen.
                                    needsRefresh = true
                                    ShareHelper.shareImage(view as Activity, "", File(filePath),
                                            null, "Daka", platform)
                                }
                            } else
                                showGenerateFailure()
                        }

                        override fun onFailure() {
                            showGenerateFailure()
                        }
                    })
                }

                override fun onFinished() {
                    showGenerateFailure()
                }
            }
            if (campPunch) {
                // Stored so stop can release it; the camp builder takes no icon, so the badge only
                // affects the regular poster.
                shareView = CampPunchShareView.Builder(context)
                        .setCount(total)
                        .setCourses(courses)
                        .setQrCode(qrCode)
                        .setTitle(title)
                        .setAccount(AppLike.instance.userName
                                ?: "Unknown", AppLike.instance.avatar)
                        .setCallback(callback)
                        .build()
            } else {
                shareView = PunchShareView.Builder(context)
                        .setCount(total)
                        .setCourses(courses)
                        .setQrCode(qrCode)
                        .setTitle(title)
                        .setIcon(signature)
                        .setAccount(AppLike.instance.userName
                                ?: "Unknown", AppLike.instance.avatar)
                        .setCallback(callback)
                        .build()
            }
        }, {
            showGenerateFailure()
        })
    }

    /**
     * Posted to the UI thread because it is reached from repository and generation callbacks. Both
     * indicators are hidden since either may be showing, and nothing happens if the view is not an
     * Activity.
     */
    private fun showGenerateFailure() {
        (view as? Activity)?.runOnUiThread {
            view.hideLoading()
            view.hideGenerating()
            context?.toast("生成学习海报失败")
        }
    }

    override fun stop() {
        // Nulling after release stops a second stop call from releasing the same view again.
        shareView?.release()
        shareView = null
    }
}

/*
 * Presents the result screen for one class. It reads the class arguments from the hosting
 * fragment, turns the subclass results into either a score or a star rating, and drives the view's
 * video, score, evaluation and share controls. start must run before inflated, because inflated
 * and the share and correct actions use the list, classId, date and account that start fills in.
 * Sharing happens directly once a gold record exists for this class and user; otherwise the view
 * shows it next to a task coin claim. The share image is built through ReportShareView and cached
 * in shareImage, and each network call hands its disposable to the view while toggling loading.
 */
package com.belvatia.activity.ui.home.course.report

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import com.belvatia.activity.R
import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.db.CourseGoldRecordDbUtils
import com.belvatia.activity.data.model.Account
import com.belvatia.activity.data.model.BaseBean
import com.belvatia.activity.data.model.SubclassContentBean
import com.belvatia.activity.data.model.TaskCoinData
import com.belvatia.activity.data.model.TaskType
import com.belvatia.activity.data.source.ClassScoreCalculator
import com.belvatia.activity.data.source.DataSource
import com.belvatia.activity.data.source.Repository
import com.belvatia.activity.http.ApiException
import com.belvatia.activity.http.ApiService
import com.belvatia.activity.http.Urls
import com.belvatia.activity.http.XXBRetrofit
import com.belvatia.activity.shareview.ReportShareView
import com.belvatia.activity.shareview.base.IShareView
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.utils.AppUtils
import com.belvatia.activity.utils.BitmapUtils
import com.belvatia.activity.utils.FileUtils
import com.belvatia.activity.utils.QRCodeUtils
import com.belvatia.activity.utils.ScholarShipUtils
import com.belvatia.activity.utils.ShareUtils
import com.belvatia.activity.utils.applyUISchedulers
import com.belvatia.activity.utils.filterResponse
import com.belvatia.activity.utils.toast
import com.umeng.analytics.MobclickAgent
import io.reactivex.functions.Consumer
import org.joda.time.DateTime
import java.io.File

class CourseReportPresenter(private val context: Context?, private val view: CourseReportContract.View) : CourseReportContract.Presenter {

    /**
     * Loaded in start. sharePunchView refuses to share and asks the user to log in while this is
     * null.
     */
    private var account: Account? = null

    private var courseId = 0

    private var classId = 0

    private var isToday = true

    private var className = ""

    private var date = ""

    private var isMachine = false

    private var hasEvaluated = false

    private var list: List<SubclassContentBean>? = null

    /**
     * Set only after a generated bitmap is saved to disk. It is reset to null when the save fails,
     * so the next click builds the image again.
     */
    var shareImage: File? = null

    /**
     * Arguments are copied only when the view is a CourseReportFragment; otherwise every field
     * keeps its initial value. A missing key yields 0, false, an empty string or null, and account
     * is read in every case.
     */
    override fun start() {
        (view as? CourseReportFragment)?.run {
            courseId = arguments?.getInt("courseId") ?: 0
            classId = arguments?.getInt("classId") ?: 0
            isToday = arguments?.getBoolean("isToday") ?: false
            className = arguments?.getString("className") ?: ""
            date = arguments?.getString("date") ?: ""
            isMachine = arguments?.getBoolean("isMachine") ?: false
            hasEvaluated = arguments?.getBoolean("hasEvaluated") ?: false
            list = arguments?.getParcelableArrayList<SubclassContentBean>("list")
        }
        account = AccountUtils.instance.getAccount()
    }

    /**
     * Does nothing when start found no list. For each item, type 7 turns on score display. For any
     * other type with non-empty logs, the qids of logs with status 0 are joined into question. For
     * example, qids 12 (status 0), 15 (status 1) and 18 (status 0) give "12|18".
     */
    override fun inflated() {
        list?.run {
            var hasVideo = false
            var showScore = false
            for (clazz in this) {
                if (clazz.type == 7) {
                    showScore = true
                }
                if (clazz.logs != null) {
                    clazz.logs?.takeIf {
                        it.isNotEmpty() && clazz.type != 7
                    }?.run {
                        val arr = arrayListOf<String>()
                        for (log in this) {
                            if (log.status == 0) {
                                arr.add(log.qid.toString())
                            }
                        }
                        clazz.question = arr.joinToString("|")
                    }
                }
            }
            // The average and its star rating are computed over the whole list, including a
            // leading video item.
            val score = ClassScoreCalculator.calculateAverageScore(this)
            val star = ClassScoreCalculator.calculateStar(score)
            // a first item of type 8 is the class video, not a scored part
            if (this[0].type == 8) {
                hasVideo = true
            }
            val account = AccountUtils.instance.getAccount()
            // Whether this class's reward was already recorded for the current user; without an
            // account the user id "0" is checked.
            val gold = CourseGoldRecordDbUtils.hasRecord(classId, (account?.userId
                    ?: "0"))
            // Rows exclude the leading video item, so five items starting with type 8 show as four
            // rows.
            val list = arrayListOf<SubclassContentBean>().apply {
                if (hasVideo) {
                    addAll(this@run.subList(1, this@run.size))
                } else {
                    addAll(this@run)
                }
            }
            if (hasVideo) {
                view.showVideo()
            } else {
                view.hideVideo()
            }
            view.setScoreInfo(list)
            // Any type 7 item switches the header from stars to the numeric score.
            if (showScore) {
                view.setScore(score)
            } else {
                view.setStar(star)
            }
            view.setupEvaluationBtn(hasEvaluated)
            // With a recorded reward the button shares at once; otherwise the view receives a
            // claim listener and a share listener.
            if (gold) {
                view.setDirectShare(View.OnClickListener {
                    sharePunchView(hasVideo, showScore, score, star)
                })
            } else {
                view.setShareAfterScholarship(star, showScore, View.OnClickListener { v ->
                    val taskId = if (isToday) TaskType.COMPLETE_ONE_CLASS.id else TaskType.MAKE_UP_CLASS_GET_COIN.id
                    // The version name is sent as an empty string when there is no context or it
                    // cannot be read.
                    Repository.instance.receiveTaskCoin(taskId, null, star, context?.let { AppUtils.getPackageInfo(it)?.versionName }?.takeIf { it.isNotEmpty() }
                            ?: "", object : DataSource.TaskCoinReceiveCallback {
                        override fun onTaskCoinReceived(received: TaskCoinData) {
                            view.hideLoading()
                            (view as? BaseFragment)?.run {
                                account?.let {
                                    ScholarShipUtils.showScholarShipDialog(this, it, received.increaseScholarship, received.totalScholarship)
                                    // Saving the record means the next inflated call takes the
                                    // direct-share branch for this class and user.
                                    classId.let { classId ->
                                        CourseGoldRecordDbUtils.saveRecord(classId, it.userId)
                                    }
                                }
                            }
                        }

                        override fun onTaskCoinFail(e: ApiException) {
                            view.hideLoading()
                            context?.let {
                                it.toast("领取失败")
                            }
                        }

                    })?.let {
                        // Loading is shown only when the request produced a disposable, and both
                        // callbacks hide it again.
                        view.showLoading()
                        view.addDisposable(it)
                    }
                }, View.OnClickListener {
                    sharePunchView(hasVideo, showScore, score, star)
                })
            }
            // Reports the star rating as the class result analytics event.
            MobclickAgent.onEvent(context, "H_S_ClassResult", HashMap<String, String>(1).apply {
                put("result", star.toString())
            })
        }
    }

    /**
     * Returns true when the user is asked to log in or the cached image is reused, and false once
     * generation starts or when context or list is null. date must be a string DateTime.parse
     * accepts, because it is parsed before any other check.
     */
    private fun sharePunchView(hasVideo: Boolean, showScore: Boolean, score: Int, star: Int): Boolean {
        val d = DateTime.parse(date)
        if (account == null) {
            if (context != null) {
                context.toast("请先登录")
            }
            return true
        } else {
            // The first generated image is cached, and later clicks share that same file without
            // rebuilding it while it still exists.
            if (shareImage?.exists() == true) {
                share(shareImage!!)
                return true
            } else {
                // This loading indicator is hidden later by share or generateFail, on the UI
                // thread.
                view.showLoading()
                if (context != null) {
                    list?.run {
                        val bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_qr_logo)
                        // A 360 by 360 QR code with the app logo in the middle encodes the share
                        // URL for this user.
                        val qrCodeBitmap = QRCodeUtils.createQRCode(Urls.getShareQRCodeUrl(account!!.userId), 360, 360, bitmap)
                        ReportShareView.Builder(context).setCourseInfo(className)
                                .setDate(d.year, d.monthOfYear, d.dayOfMonth)
                                .setScoreInfo(hasVideo, showScore, score, star, this)
                                .setQRCode(qrCodeBitmap)
                                .setAccount(account!!.avatar, account!!.userName)
                                .setCallback(object : IShareView.ILoadCallback {
                                    override fun prepared(shareView: IShareView) {
                                        shareView.generate(object : IShareView.GenerateCallback {
                                            override fun generated(bitmap: Bitmap) {
                                                // Each saved image gets a timestamped name in the
                                                // cache directory, such as share_<millis>.jpg, and
                                                // is saved at quality 100.
                                                val shareFile = FileUtils.getCacheDirectory(context, true).absolutePath + "/share_" + System.currentTimeMillis() + ".jpg"
                                                if (BitmapUtils.saveBitmap(bitmap, shareFile, 100)) {
                                                    shareImage = File(shareFile)
                                                    share(shareImage!!)
                                                } else {
                                                    shareImage = null
                                                    this@CourseReportPresenter.generateFail()
                                                }
                                            }

                                            // Generation failure and load failure both go through
                                            // the presenter's generateFail, so loading is hidden
                                            // and a toast is shown.
                                            override fun generateFail() {
                                                this@CourseReportPresenter.generateFail()
                                            }

                                        })
                                    }

                                    override fun failed() {
                                        this@CourseReportPresenter.generateFail()
                                    }
                                }).build()
                    }
                }
            }
        }
        return false
    }

    /**
     * Opens the correction screen with only the tapped item as contents at index 0. The full list
     * and the class arguments are passed along so that screen can rebuild the same report context.
     * The index argument is not used.
     */
    override fun onClickCorrect(index: Int, item: SubclassContentBean) {
        val list = arrayListOf<SubclassContentBean>().apply {
            add(item)
        }
        val data = Bundle().apply {
            putParcelableArrayList("contents", list)
            // The list is cast to ArrayList because Bundle only stores that type.
            putParcelableArrayList("all", this@CourseReportPresenter.list as ArrayList<SubclassContentBean>)
            putInt("index", 0)
            putBoolean("showSection", false)

            putInt("courseId", this@CourseReportPresenter.courseId)
            putInt("classId", this@CourseReportPresenter.classId)
            putBoolean("isToday", this@CourseReportPresenter.isToday)
            putString("className", this@CourseReportPresenter.className)
            putString("date", this@CourseReportPresenter.date)
            putBoolean("isMachine", this@CourseReportPresenter.isMachine)
        }
        view.goCorrect(data)
    }

    /**
     * The star count is scaled by 20 before sending, so 4 stars submit 80.
     */
    override fun submitEvaluation(star: Int, content: String) {
        XXBRetrofit.getInstance().create(ApiService::class.java)
                ?.evaluateSubclass(classId, star * 20, content)
                ?.filterResponse()
                ?.applyUISchedulers()
                ?.subscribe(Consumer<BaseBean> {
                    context?.let {
                        it.toast("提交成功")
                    }
                    view.onEvaluated()
                    view.hideLoading()
                }, Consumer<Throwable> {
                    (it as? ApiException)?.let {
                        // Code 10055 is treated as a prior evaluation: the view is still marked
                        // evaluated, and only the message differs from a success.
                        if (it.code == 10055) {
                            context?.let { context ->
                                context.toast("您已经评价过了")
                            }
                            view.onEvaluated()
                        } else {
                            context?.let { context ->
                                context.toast("提交失败")
                            }
                        }
                    }
                    // Errors that are not ApiException show no message and only hide loading.
                    view.hideLoading()
                })?.let {
                    view.showLoading()
                    view.addDisposable(it)
                }
    }

    /**
     * Posts to the UI thread through the Activity, so it can be called from the image generation
     * callback. Nothing runs when context is not an Activity.
     */
    private fun share(img: File) {
        val activity = context as? Activity
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                view.hideLoading()
                // The file is checked again because the cached file may have been deleted since it
                // was recorded.
                if (img.exists()) {
                    ShareUtils.shareImageFile(activity, "小学宝", img, null)
                }
            }

        })
    }

    /**
     * Needs a BaseActivity context for the UI-thread hop and the toast. With any other context the
     * loading indicator stays visible.
     */
    private fun generateFail() {
        val activity = context as? BaseActivity
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                view.hideLoading()
                activity.toast("生成图片失败")
            }
        })
    }
}

/*
 * Shows the dictation-result share screen and connects it to DictationSharePresenter. launch packs
 * the result into intent extras, and onCreate builds the presenter, which reads them back and
 * starts poster generation. The two WeChat buttons request storage permission and then call
 * presenter.share, and results come back through the ShareView methods. A success flag from
 * sharing is checked in onResume, so returning from the share target finishes with RESULT_OK.
 */
package com.belvatia.activity.ui.dictation.share

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle

import com.gyf.immersionbar.ImmersionBar
import com.belvatia.activity.R
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.data.model.DictationListBean
import com.belvatia.activity.extensions.requestPermissions
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.utils.ScreenUtils
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.android.synthetic.main.activity_dictation_result_share.*

class ShareDictationResultActivity : BaseActivity(), ShareView {

    companion object {
        /**
         * These extra keys must match the ones DictationSharePresenter.start reads, and the caller
         * receives RESULT_OK under requestCode after a reported successful share.
         */
        fun launch(
                activity: Activity?,
                score: Int,
                rightCount: Int,
                words: ArrayList<DictationListBean.Word>,
                hasNextStep: Boolean,
                usedTime: Int,
                sectionTitle: String,
                requestCode: Int) {
            activity?.run {
                val intent = Intent(activity, ShareDictationResultActivity::class.java)
                intent.putExtra("score", score)
                intent.putExtra("rightCount", rightCount)
                intent.putParcelableArrayListExtra("words", words)
                intent.putExtra("hasNextStep", hasNextStep)
                intent.putExtra("usedTime", usedTime)
                intent.putExtra("sectionTitle", sectionTitle)
                startActivityForResult(intent, requestCode)
            }
        }
    }

    // This is written by the presenter's share listener through setShareSuccess and read in
    // onResume.
    private var shareSuccess = false

    override fun enableToolbar(): Boolean {
        return false
    }

    override fun enableLightStatusBar(): Boolean {
        return false
    }

    override fun baseMode() = false

    override fun provideLayout()= R.layout.activity_dictation_result_share

    private var presenter: SharePresenter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "听写结果分享页"
        ImmersionBar.with(this).init()
        // start reads this activity's intent, so the activity is passed as both context and view.
        presenter = DictationSharePresenter(this, this).apply {
            start()
        }
        SensorsAnalyticsHelper.trackEvent("O_E_DictationShareExposure", null)
        ll_wxcircle.setOnClickListener {
            SensorsAnalyticsHelper.trackEvent("O_E_DictationShareMomentsClick", null)
            checkPermissionAndShare(SHARE_MEDIA.WEIXIN_CIRCLE)
        }
        ll_wechat.setOnClickListener {
            SensorsAnalyticsHelper.trackEvent("O_E_DictationShareWechatClick", null)
            checkPermissionAndShare(SHARE_MEDIA.WEIXIN)
        }
        tv_cancel.setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.release()
    }

    override fun onResume() {
        super.onResume()
        // This runs on return from the share target: if the listener reported success, the result
        // is set and the screen closes.
        if (shareSuccess) {
            SensorsAnalyticsHelper.trackEvent("O_E_DictationShareSucToastExposure", null)
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun checkPermissionAndShare(media: SHARE_MEDIA) {
        // The first lambda shares to the chosen platform, and the second shows a toast saying
        // write permission was not granted.
        requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), {
            presenter?.share(this, media)
        },{
            toast("未获得写入权限")
        })
    }


    override fun setShareSuccess(success: Boolean) {
        shareSuccess = success
    }

    override fun showShareImage(bitmap: Bitmap) {
        setupScrollPadding()
        iv_content.setImageBitmap(bitmap)
    }

    // runOnUiThread lets generation callbacks call this from any thread, and every failure closes
    // the screen.
    override fun onGenerateFailed() {
        runOnUiThread {
            hideLoading()
            toast("生成学习海报失败")
            finish()
        }
    }

    private fun setupScrollPadding(){
        share_bg.setBackgroundColor(Color.WHITE)
        // The top padding is the status bar height plus 20 pixels, so a 60-pixel status bar gives
        // 80.
        val statusBarHeight = ScreenUtils.getStatusBarHeight(this) + 20
        // The 100 ms delay defers the padding until after the new image has been set, when
        // share_bg.height is read.
        ns_ll.postDelayed(ScrollPaddingTask(this, statusBarHeight), 100)
    }

    // This holds the activity and moves onto its UI thread before applying the padding through
    // ScrollPaddingRunnable.
    private class ScrollPaddingTask(val activity: ShareDictationResultActivity, val topPadding: Int) : Runnable {
        override fun run() {
            activity.runOnUiThread(ScrollPaddingRunnable(this))
        }
    }

    private class ScrollPaddingRunnable(private val task: ScrollPaddingTask) : Runnable {
        override fun run() {
            // The horizontal padding is a fixed 30 pixels, and the bottom padding equals
            // share_bg's current height.
            task.activity.ns_ll.setPadding(30, task.topPadding, 30, task.activity.share_bg.height)
        }
    }

}

/*
 * Serves as the shared base for the app's screens: it wraps each screen's own layout in a common
 * frame with a title bar, configures status and navigation bars, and offers loading, alert and
 * toast helpers. onCreate builds the layout from a set of overridable switches, and the toolbar
 * click listeners it wires call open onClick hooks that subclasses override. fullScreen and
 * cancelFullScreen toggle the bars and the toolbar together and keep isFullScreen in step, so that
 * focus changes and the loading dialog can follow it. Dialogs are created lazily on first use,
 * reused, shown on the UI thread, and dismissed in onDestroy along with the Rx subscriptions held
 * in the shared CompositeDisposable.
 */
package com.belvatia.activity.ui.base

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.media.AudioManager
import android.os.Bundle
import android.text.SpannableString
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.belvatia.activity.R
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.eye.EyeProtectionHelper
import com.belvatia.activity.toast
import com.belvatia.activity.ui.login.onestep.ShanyanLoginHelper
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.widget.LoadingLayout
import com.belvatia.activity.widget.dialog.AppDialog
import com.belvatia.activity.widget.dialog.CollectAlertDialog
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMShareAPI
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import me.yokeyword.fragmentation.SupportActivity
import kotlinx.android.synthetic.main.activity_base.*

abstract class BaseActivity : SupportActivity() {

    private var loadingLayout: LoadingLayout? = null

    // Subclasses may override this to supply their own LoadingLayout; showError, showEmpty and the
    // other state helpers read this rather than the field.
    protected open fun getLoadingLayout(): LoadingLayout? = loadingLayout
    
    // Backing field for loadingDialog, created on first access and reused by every later
    // showLoading.
    private var loading: Dialog? = null

    // Each alert field stays null until its show method first needs it, then holds that dialog for
    // reuse; onDestroy dismisses whichever exist.
    private var apiTimeoutAlert: AppDialog? = null

    private var deviceLimitAlert: AppDialog? = null
    
    private var messageAlert: AppDialog? = null

    private var userVerifyAlert: AppDialog? = null

    // In base mode, returning 0 adds no content view; with baseMode() false the value is passed
    // straight to setContentView.
    abstract fun provideLayout(): Int

    // Set by fullScreen and cleared by cancelFullScreen; onWindowFocusChanged and showLoading read
    // it to keep the bars hidden.
    var isFullScreen: Boolean = false

    // Created in onCreate and disposed in onDestroy; compositeDisposable throws if read before
    // onCreate, while addDisposable quietly skips.
    private var composite: CompositeDisposable? = null

    // Used only by onKeyDown; if the cast yields null, volume keys are still consumed but the
    // volume does not change.
    private var audio: AudioManager? = null

    // Wall-clock time of the last onPause; it starts at 0, so a resume before any pause is always
    // outside the 15 second window in onResume.
    private var lastPauseMillis: Long = 0
    // Runs at most once: onResume clears it on every resume whether or not reset() was called, and
    // onDestroy clears it too.
    var resumeFuncSupport: Resettable? = null


    open fun showError() {
        getLoadingLayout()?.showError()
    }

    open fun showContentLoading() {
        getLoadingLayout()?.showLoading()
    }

    open fun showNetworkUnavailable() {
        getLoadingLayout()?.showNoNetwork()
    }

    open fun showEmpty() {
        getLoadingLayout()?.showEmpty()
    }

    open fun showContent() {
        getLoadingLayout()?.showContent()
    }

    /**
     * 是否使用公共布局
     */
    protected open fun baseMode() = true

    /**
     * 是否需要 preLogin
     */
    protected open fun needPreLogin() = true

    /**
     * 是否启用浅色状态栏
     */
    protected open fun enableLightStatusBar() = true

    /**
     * 是否显示阴影图
     */
    protected open fun enableShadow() = true

    /**
     * 是否启用多状态布局（加载、空、错误、无网络）
     */
    protected open fun enableMultiStatus() = false

    /**
     * 是否启用 默认的 Toolbar 布局
     */
    protected open fun enableToolbar() = true

    protected open fun vertical() = true

    /**
     * 竖屏
     */
    @SuppressLint("SourceLockedOrientationActivity")
    fun portrait() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * 横屏
     */
    @SuppressLint("SourceLockedOrientationActivity")
    fun landScape() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    // Any value other than SOFT_INPUT_ADJUST_NOTHING turns on ImmersionBar keyboard handling with
    // that mode, both here in onCreate and in cancelFullScreen.
    protected open fun softInputMode() = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING

    // Default action of the toolbar back icon; the other onClick hooks below stay empty until a
    // subclass overrides them.
    open fun onClickBack() {
        finish()
    }

    open fun onClickLeftTv() {
    }

    open fun onClickRightTv() {

    }

    open fun onClickRightIv() {

    }

    open fun onClickRightSecondIv() {

    }

    open fun onClickRightSecondTv() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        audio = getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        // With baseMode() false the screen layout replaces the whole frame, so no toolbar, shadow
        // or click hooks are set up.
        if (!baseMode()) {
            setContentView(provideLayout())
        } else {
            setContentView(R.layout.activity_base)
            if (provideLayout() != 0) {
                // Passing fl_root with attach false only resolves the root's layout attributes;
                // the view is attached below with new MATCH_PARENT params instead.
                val view = layoutInflater.inflate(provideLayout(), fl_root, false)
                val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                // A top margin equal to toolbar_height keeps the content below the toolbar;
                // showToolbar and hideToolbar later rewrite this same margin.
                if (enableToolbar()) {
                    layoutParams.apply {
                        setMargins(0, resources.getDimensionPixelSize(R.dimen.toolbar_height), 0, 0)
                    }
                }
                // Index 1 places the content right after the frame's first child, and showToolbar
                // and hideToolbar look for it at that index.
                fl_root?.addView(view, 1, layoutParams)
            }
            if (!enableToolbar()) {
                toolbar?.visibility = View.GONE
                top_shadow?.visibility = View.GONE
            } else {
                if (!enableShadow()) top_shadow?.visibility = View.GONE
                // The selected state lets a marquee ellipsize run, if the layout declares one.
                tv_toolbar_title?.isSelected = true
                iv_toolbar_back?.setOnClickListener {
                    onClickBack()
                }
                tv_toolbar_left?.setOnClickListener {
                    onClickLeftTv()
                }
                tv_toolbar_right_first?.setOnClickListener {
                    onClickRightTv()
                }
                iv_toolbar_right_first?.setOnClickListener {
                    onClickRightIv()
                }
                iv_toolbar_right_second?.setOnClickListener {
                    onClickRightSecondIv()
                }
                tv_toolbar_right_second?.setOnClickListener {
                    onClickRightSecondTv()
                }
            }
        }

        // When enabled, the LoadingLayout wraps the activity content, and the show* helpers switch
        // it among loading, empty, error and no-network states.
        if (enableMultiStatus()) {
            loadingLayout = LoadingLayout.wrapActivity(this)
        }
        composite = CompositeDisposable()
        val bar = ImmersionBar.with(this)
        bar.statusBarColor(R.color.colorPrimaryDark)
        bar.navigationBarDarkIcon(true, 0.2f)
        if (softInputMode() != WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) bar.keyboardEnable(true, softInputMode())
        // A light status bar means content fits the system windows and the status icons turn dark;
        // otherwise only the bar colour set above is applied.
        if (enableLightStatusBar()) {
            bar.fitsSystemWindows(true)
            bar.statusBarDarkFont(true, 0.2f)
            bar.navigationBarColor(R.color.colorPrimaryDark)
        }
        // init() applies everything configured on the builder; none of the calls above take effect
        // until it runs.
        bar.init()
    }

    @SuppressLint("ResourceType")
    override fun finish() {
        // Reads the theme's windowAnimationStyle, then the close enter and exit animations inside
        // that style, and hands them to overridePendingTransition. If the theme lacks an
        // attribute, getResourceId returns 0, and 0 means no animation for that side.
        super.finish()
        val attrs = intArrayOf(android.R.attr.windowAnimationStyle)
        var ta: TypedArray = theme.obtainStyledAttributes(attrs)
        val windowAnimationStyleResId = ta.getResourceId(0, 0)
        ta.recycle()
        val attrs2 = intArrayOf(android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation)
        ta = theme.obtainStyledAttributes(windowAnimationStyleResId, attrs2)
        val activityCloseEnterAnimation = ta.getResourceId(0, 0)
        val activityCloseExitAnimation = ta.getResourceId(1, 0)
        ta.recycle()
        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result to UMShareAPI so that share or login flows started from this
        // screen can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Volume keys adjust the music stream, show the system volume UI, play a sound and return
        // true to consume the event; every other key gets the default handling.
        return when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> {
                audio?.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI or AudioManager.FLAG_PLAY_SOUND)
                true
            }
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                audio?.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI or AudioManager.FLAG_PLAY_SOUND)
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        resumeFuncSupport = null
        // Cancels every subscription added via addDisposable; after this, RxJava's
        // CompositeDisposable disposes any newly added disposable at once.
        composite?.dispose()
        UMShareAPI.get(this)?.release()
        // These dialogs belong to this activity's window, so any that were created are dismissed
        // here.
        loading?.dismiss()
        apiTimeoutAlert?.dismiss()
        deviceLimitAlert?.dismiss()
        messageAlert?.dismiss()
        userVerifyAlert?.dismiss()
    }

    override fun onPause() {
        super.onPause()
        // Paired with MobclickAgent.onResume so that analytics can track this screen's visible
        // time.
        MobclickAgent.onPause(this)
        lastPauseMillis = System.currentTimeMillis()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        // Example: paused at 100000 ms and resumed at 110000 ms gives 10000 < 15000, so reset()
        // runs (unless isMiniProgramAlert is set) and isResumeFuncHandled is flagged; a resume at
        // 116000 ms skips it.
        if (resumeFuncSupport != null &&
                System.currentTimeMillis() - lastPauseMillis < 15000 &&
                !MmkvPreferences.isMiniProgramAlert) {
            resumeFuncSupport?.reset()
            MmkvPreferences.isResumeFuncHandled = true
        }
        resumeFuncSupport = null
        // Eye protection is re-applied with the application context on every resume while the
        // preference is on.
        if (MmkvPreferences.eyeProtectionEnable) {
            EyeProtectionHelper.getInstance().applyEyeProtection(applicationContext)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Re-applies full screen each time the window regains focus while the flag is set.
        if (hasFocus && isFullScreen) {
            fullScreen()
        }
    }

    // These accessors return the synthetic views as non-null types, so they throw if the current
    // layout has no view with that id.
    protected fun getToolbar(): Toolbar = toolbar

    protected val toolbarTitle: TextView
        get() = tv_toolbar_title

    protected val backImage: ImageView
        get() = iv_toolbar_back

    // Reads getShadow(), which screens override; the getter's JVM name differs so the two don't clash.
    @get:JvmName("shadowView")
    val shadow: View
        get() = getShadow()

    // The !! throws if this is read before onCreate has created the composite.
    val compositeDisposable: CompositeDisposable
        get() = composite!!

    // Setting the text also makes the left text visible; no matching hide method exists here.
    open fun setLeftTitle(left: String) {
        tv_toolbar_left?.text = left
        tv_toolbar_left?.visibility = View.VISIBLE
    }

    open fun setToolbarTitle(title: String) {
        tv_toolbar_title?.text = title
    }

    /** The shadow line under the title bar. */
    open fun getShadow(): View = top_shadow

    open val rightTv: TextView
        get() = tv_toolbar_right_first

    open fun showRightTv() {
        tv_toolbar_right_first?.visibility = View.VISIBLE
    }

    open fun hideRightTv() {
        tv_toolbar_right_first?.visibility = View.GONE
    }

    fun showRightSecondIv() {
        iv_toolbar_right_second?.visibility = View.VISIBLE
    }

    fun hideRightSecondIv() {
        iv_toolbar_right_second?.visibility = View.GONE
    }

    fun hideRightIv() {
        iv_toolbar_right_first?.visibility = View.GONE
    }

    // Returns the same view as rightFirstIv, but publicly.
    val rightIv: ImageView
        get() = iv_toolbar_right_first

    protected val rightFirstIv: ImageView
        get() = iv_toolbar_right_first

    val rightSecondTv: TextView
        get() = tv_toolbar_right_second

    // 设置右上角文本
    open fun setRightTv(right: String) {
        // Each setRight* method below both sets the content and makes its view visible, so one
        // call is enough to reveal the item.
        tv_toolbar_right_first?.text = right
        tv_toolbar_right_first?.visibility = View.VISIBLE
    }

    // 设置右上角文本
    open fun setRightTv(right: SpannableString) {
        tv_toolbar_right_first?.text = right
        tv_toolbar_right_first?.visibility = View.VISIBLE
    }

    // 设置右上角图标
    open fun setRightIv(@DrawableRes image: Int) {
        iv_toolbar_right_first?.setImageResource(image)
        iv_toolbar_right_first?.visibility = View.VISIBLE
    }

    // 设置右侧第二个图标
    open fun setRightSecondIv(@DrawableRes image: Int) {
        iv_toolbar_right_second?.setImageResource(image)
        iv_toolbar_right_second?.visibility = View.VISIBLE
    }

    // 设置右侧第二个文本
    open fun setRightSecondTv(right: String) {
        tv_toolbar_right_second?.text = right
        tv_toolbar_right_second?.visibility = View.VISIBLE
    }

    fun setCustomToolbar(view: View) {
        // Returns early when the toolbar is disabled; otherwise the default toolbar leaves fl_root
        // and the given view takes index 0 with a 44dp height.
        if (!enableToolbar()) return
        fl_root?.removeView(toolbar)
        val linearLayout = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(44f))
        fl_root?.addView(view, 0, linearLayout)
    }

    fun setCustomToolbarWithBack(view: View) {
        if (!enableToolbar()) return
        // 只保留返回按钮，移除其余子 View
        while (toolbar?.childCount ?: 0 > 1) {
            // Removing from the end until one child remains keeps the first child; if the toolbar
            // is null the count reads as 0 and the loop never runs.
            toolbar?.removeViewAt(toolbar.childCount - 1)
        }
        // The new view fills the width at 44dp high with a 12dp left margin, placed after the kept
        // child.
        val layoutParams = Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(44f))
        layoutParams.setMargins(DensityUtils.dpToPx(12f), 0, 0, 0)
        toolbar?.addView(view, layoutParams)
    }

    // Has effect only when a LoadingLayout exists, that is, when enableMultiStatus() is true or
    // getLoadingLayout is overridden.
    protected fun setRetryClickListener(listener: View.OnClickListener) {
        getLoadingLayout()?.setClickListener(listener)
    }

    open fun addDisposable(disposable: Disposable) {
        composite?.add(disposable)
    }

    fun showToolbar() {
        toolbar?.visibility = View.VISIBLE
        if (enableShadow()) top_shadow?.visibility = View.VISIBLE
        // More than two children means onCreate added content at index 1; its top margin goes back
        // to toolbar_height so the content sits below the toolbar. Only FrameLayout params are
        // changed.
        if (fl_root?.childCount ?: 0 > 2) {
            val childLp: ViewGroup.LayoutParams? = fl_root?.getChildAt(1)?.layoutParams
            if (childLp is FrameLayout.LayoutParams) {
                childLp.setMargins(0, resources.getDimensionPixelSize(R.dimen.toolbar_height), 0, 0)
            }
        }
    }

    fun hideToolbar() {
        toolbar?.visibility = View.GONE
        // The shadow is toggled only when enableShadow() allows it, matching how onCreate treats
        // it.
        if (enableShadow()) top_shadow?.visibility = View.GONE
        if (fl_root?.childCount ?: 0 > 2) {
            val childLp: ViewGroup.LayoutParams? = fl_root?.getChildAt(1)?.layoutParams
            if (childLp is FrameLayout.LayoutParams) {
                // The mirror of showToolbar: a zero margin moves the content up into the toolbar's
                // space.
                childLp.setMargins(0, 0, 0, 0)
            }
        }
    }

    fun fullScreen() {
        hideToolbar()
        val bar = ImmersionBar.with(this)
        // With fitsSystemWindows off, content extends under the hidden bars; isFullScreen is set
        // only after init() has applied the change.
        bar.fitsSystemWindows(false)
        bar.hideBar(BarHide.FLAG_HIDE_BAR)
        bar.init()
        isFullScreen = true
    }

    fun cancelFullScreen() {
        // The toolbar comes back only if enabled; unlike onCreate, the non-light branch below
        // turns fitsSystemWindows off explicitly.
        if (enableToolbar()) showToolbar()

        val bar = ImmersionBar.with(this)
        bar.hideBar(BarHide.FLAG_SHOW_BAR)
        if (softInputMode() != WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) bar.keyboardEnable(true, softInputMode())
        if (enableLightStatusBar()) {
            bar.fitsSystemWindows(true)
            bar.statusBarDarkFont(true, 0.2f)
            bar.navigationBarColor(R.color.colorPrimaryDark)
        } else bar.fitsSystemWindows(false)
        bar.init()
        isFullScreen = false
    }

    // Called by the device-limit and user-verify alerts from their right buttons.
    fun openLoginPage() {
        // 拉起一键登录页面
        ShanyanLoginHelper.instance.pullLoginPage()
    }

    fun showLoading(cancelable: Boolean? = true) {
        // A null cancelable is treated as true for both back-key and outside-touch cancel. The
        // already-showing check runs on the caller's thread before posting, and any exception is
        // swallowed.
        if (isFinishing) {
            return
        }
        try {
            if (loading?.isShowing == true) {
                return
            }
            runOnUiThread(object : Runnable {
                override fun run() {
                    loadingDialog.setCancelable(cancelable ?: true)
                    loadingDialog.setCanceledOnTouchOutside(cancelable ?: true)
                    // 全屏时弹窗先不获取焦点，显示后再恢复
                    if (isFullScreen) {
                        loadingDialog.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                    }
                    loadingDialog.show()
                    if (isFullScreen) {
                        // After show, the dialog's own decor view gets the fullscreen flags to
                        // match the activity, and the not-focusable flag is cleared so the dialog
                        // can take input again.
                        loadingDialog.window?.decorView?.systemUiVisibility =
                                (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        or View.SYSTEM_UI_FLAG_FULLSCREEN)
                        loadingDialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                    }
                }
            })
        } catch (e: Exception) {
        }

    }

    open fun hideLoading() {
        // Reads the field rather than loadingDialog, so it never creates a dialog; a hide before
        // any show does nothing.
        if (isFinishing) {
            return
        }
        try {
            runOnUiThread(object : Runnable {
                override fun run() {
                    if (loading != null && loading!!.isShowing) {
                        loading?.dismiss()
                    }
                }
            })
        } catch (e: Exception) {
        }
    }

    private val loadingDialog: Dialog
        get() {
            // Built once with a transparent-background style; the outside-touch setting here is
            // overwritten by each showLoading call.
            if (loading == null) {
                loading = Dialog(this, R.style.TransparentBackgroundDialog)
                loading?.setContentView(R.layout.dialog_loading)
                loading?.setCanceledOnTouchOutside(false)
            }
            return loading!!
        }

    private fun getApiTimeoutAlert(): AppDialog {
        if (apiTimeoutAlert == null) {
            apiTimeoutAlert = AppDialog(this)
            apiTimeoutAlert?.setMessage("请设置您的本地时间和网络同步")
            apiTimeoutAlert?.setLeftButton("取消", null)
            // The right button opens the system date settings in a new task; the left button has
            // no handler.
            apiTimeoutAlert?.setRightButton("去设置") {
                val intent = Intent(android.provider.Settings.ACTION_DATE_SETTINGS)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }
        return apiTimeoutAlert!!
    }

    fun showApiTimeoutAlert() {
        // Each show*Alert skips when the activity is finishing or destroyed, then on the UI thread
        // shows the reused dialog only if it isn't already showing, so repeated calls never stack
        // copies.
        if (isFinishing || isDestroyed) {
            return
        }
        runOnUiThread have@ {
            if (apiTimeoutAlert?.isShowing == true) {
                return@have
            }
            getApiTimeoutAlert().show()
        }
    }

    private fun getDeviceLimitAlert(): AppDialog {
        if (deviceLimitAlert == null) {
            deviceLimitAlert = AppDialog(this)
            deviceLimitAlert?.setMessage("您的星河账号已在三台设备上登录，该设备将强制退出账号，请重新登录。")
            deviceLimitAlert?.setLeftButton("取消", null)
            // The right button goes through openLoginPage.
            deviceLimitAlert?.setRightButton("去登录") { openLoginPage() }
        }
        return deviceLimitAlert!!
    }

    private fun getMessageAlert(): AppDialog {
        if (messageAlert == null) {
            messageAlert = AppDialog(this)
            messageAlert?.setMessage("星河通知")
            messageAlert?.setLeftButton("关闭", null)
            messageAlert?.setRightButton("确定", null)
        }
        return messageAlert!!
    }

    private fun getUserVerifyAlert(): AppDialog {
        if (userVerifyAlert == null) {
            userVerifyAlert = AppDialog(this)
            userVerifyAlert?.setMessage("请您登录再操作")
            userVerifyAlert?.setLeftButton("取消", null)
            userVerifyAlert?.setRightButton("去登录") { openLoginPage() }
        }
        return userVerifyAlert!!
    }

    fun showDeviceLimitAlert() {
        if (isFinishing || isDestroyed) {
            return
        }
        runOnUiThread have@ {
            if (deviceLimitAlert?.isShowing == true) {
                return@have
            }
            getDeviceLimitAlert().show()
        }
    }

    fun showUserVerifyFailAlert() {
        if (isFinishing || isDestroyed) {
            return
        }
        runOnUiThread have@ {
            if (userVerifyAlert?.isShowing == true) {
                return@have
            }
            getUserVerifyAlert().show()
        }
    }

    fun showMessageAlert(message: String?) {
        if (isFinishing || isDestroyed) {
            return
        }
        runOnUiThread have@ {
            // While this alert is showing, a new message is dropped rather than queued; a null
            // message falls back to the default text.
            if (messageAlert?.isShowing == true) {
                return@have
            }
            getMessageAlert().setMessage(message ?: "星河通知")
            getMessageAlert().show()
        }
    }

    fun toast(message: String?) {
        // Null messages are ignored; the toast uses the application context and is posted to the
        // UI thread, so any thread may call this.
        runOnUiThread { message?.let { applicationContext.toast(it) } }
    }

    fun judgeQuestionCollectAlertVisibility() {
        if (isFinishing || isDestroyed) {
            return
        }
        runOnUiThread {
            // Shows a new non-cancelable CollectAlertDialog on each call until the
            // isCollectAlertShown preference is true; this method never sets that flag itself.
            if (MmkvPreferences.isCollectAlertShown) {
                return@runOnUiThread
            } else {
                val dialog = CollectAlertDialog(this)
                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
            }
        }
    }
}

/*
 * Base for the app's fragments: it inflates and caches a root view, optionally inside a loading
 * wrapper with multi-status switching, and turns onSupportVisible and onSupportInvisible into the
 * onViewAppear, onFirstAppear and onVisible hooks and their hide counterparts. Lifecycle and
 * visibility callbacks are forwarded to visibleDelegate and to the SensorsData tracker. Title-bar,
 * loading-dialog and full-screen calls reach the host only when it is a BaseActivity. Title-bar
 * clicks are routed back to this fragment's open onClick hooks.
 */
package com.belvatia.activity.ui.base

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.belvatia.activity.R
import com.belvatia.activity.toast
import com.belvatia.activity.ui.login.onestep.ShanyanLoginHelper
import com.belvatia.activity.widget.LoadingLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.umeng.socialize.UMShareAPI
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import me.yokeyword.fragmentation.SupportFragment

abstract class BaseFragment : SupportFragment(), SupportVisibleView {

    /**
     * Inflated once and kept across view destruction; onCreateView hands back this same view while
     * it is non-null.
     */
    private var root: ViewGroup? = null
    /**
     * Created on first access through the visibleDelegate getter.
     */
    private var _visibleDelegate: VisibleDelegate? = null
    /**
     * True between onAttach and onDetach; intent reads null whenever this is false.
     */
    private var attached: Boolean = false
    /**
     * Null until onCreate, so addDisposable drops disposables passed before then and
     * getCompositeDisposable throws.
     */
    private var composite: CompositeDisposable? = null
    /**
     * Set only in onCreateView when baseMode, a non-zero provideLayout and enableMultiStatus all
     * hold; otherwise every show* status method and setRetryClickListener does nothing.
     */
    protected open var loadingLayout: LoadingLayout? = null
    /**
     * Reset to true in every onCreateView, so the first show after a view is recreated calls
     * onFirstAppear again rather than onVisible.
     */
    private var firstLoad = true

    protected val intent: Intent?
        get() = if (attached) activity?.intent else null

    protected val isAttached: Boolean
        get() = attached

    open fun finish() {
        // A page that another started on the host's stack (the single-activity screens) leaves
        // it; a screen's own page closes the screen.
        if (isAdded && parentFragmentManager.backStackEntryCount > 0) pop() else activity?.finish()
    }

    /**
     * Built lazily on first access, which may come from onCreate or from any earlier caller.
     */
    override val visibleDelegate: VisibleDelegate
        get() {
            if (_visibleDelegate == null) {
                _visibleDelegate = VisibleDelegate(this)
            }
            return _visibleDelegate!!
        }

    override fun isSupportVisible(): Boolean {
        return visibleDelegate.isSupportVisible()
    }

    protected open fun onVisible() {}

    protected open fun onInvisible() {}

    /**
     * Called once per created view, on its first show, in place of onVisible.
     */
    protected open fun onFirstAppear() {}

    /** Each time the fragment shows, first time included; onViewDisappear each time it hides. */
    protected open fun onViewAppear() {}

    protected open fun onViewDisappear() {}

    /** False hides the host screen's toolbar while this fragment shows. */
    open fun enableToolbar(): Boolean = true

    open fun enableShadow(): Boolean = true

    /**
     * Bound to the host's back icon each time this fragment shows; by default it defers to the
     * activity's back handling.
     */
    open fun onClickBack(view: View) {
        activity?.onBackPressed()
    }

    open fun onClickLeftTv(view: View) {
    }

    open fun onClickRightTv(view: View) {
    }

    open fun onClickRightIv(view: View) {
    }

    /**
     * Null when there is no activity or it is not a BaseActivity; the title-bar setters below then
     * do nothing.
     */
    private val hostScreen: BaseActivity?
        get() = activity as? BaseActivity

    // The title bar is the host screen's; these set it and send its clicks here.
    fun setTitle(title: String) {
        hostScreen?.setToolbarTitle(title)
    }

    fun setLeftTitle(left: String) {
        hostScreen?.setLeftTitle(left)
        // The listener is set on the host's shared view, so the fragment that called last receives
        // the clicks.
        activity?.findViewById<View>(R.id.tv_toolbar_left)?.setOnClickListener { onClickLeftTv(it) }
    }

    fun setRightTv(right: String) {
        hostScreen?.setRightTv(right)
        hostScreen?.rightTv?.setOnClickListener { onClickRightTv(it) }
    }

    fun setRightIv(@DrawableRes image: Int) {
        hostScreen?.setRightIv(image)
        hostScreen?.rightIv?.setOnClickListener { onClickRightIv(it) }
    }

    /**
     * Unlike the setters, these getters throw when the host is missing or is not a BaseActivity.
     */
    val rightTv: TextView
        get() = hostScreen!!.rightTv

    val rightIv: ImageView
        get() = hostScreen!!.rightIv

    /**
     * Returns the same view as rightIv.
     */
    protected val rightFirstIv: ImageView
        get() = hostScreen!!.rightIv

    fun setRightSecondIv(@DrawableRes image: Int) {
        hostScreen?.setRightSecondIv(image)
        activity?.findViewById<View>(R.id.iv_toolbar_right_second)?.setOnClickListener { onClickRightSecondIv(it) }
    }

    open fun onClickRightSecondIv(view: View) {
    }

    fun setRightSecondTv(right: String) {
        hostScreen?.setRightSecondTv(right)
        hostScreen?.rightSecondTv?.setOnClickListener { onClickRightSecondTv(it) }
    }

    val rightSecondTv: TextView
        get() = hostScreen!!.rightSecondTv

    open fun onClickRightSecondTv(view: View) {
    }

    fun showRightSecondIv() {
        hostScreen?.showRightSecondIv()
    }

    fun hideRightSecondIv() {
        hostScreen?.hideRightSecondIv()
    }

    protected val shadow: View
        get() = hostScreen!!.getShadow()

    /**
     * Looked up by id in the activity; requireActivity throws once the fragment is detached.
     */
    protected val toolbarTitle: TextView
        get() = requireActivity().findViewById(R.id.tv_toolbar_title)

    fun hideRightTv() {
        hostScreen?.hideRightTv()
    }

    /** Set when the page hides the host's title bar itself; it stays hidden whenever the page shows. */
    private var toolbarHidden = false

    fun hideToolbar() {
        toolbarHidden = true
        hostScreen?.hideToolbar()
    }

    fun setCustomToolbarWithBack(view: View) {
        hostScreen?.setCustomToolbarWithBack(view)
    }

    fun getToolbar(): View? = activity?.findViewById(R.id.toolbar)

    /**
     * Runs on each show: it rebinds the shared back icon to this fragment, settles the title bar,
     * then fires the appearance hooks.
     */
    override fun onSupportVisible() {
        activity?.findViewById<View>(R.id.iv_toolbar_back)?.setOnClickListener { onClickBack(it) }
        // A hidden bar takes precedence over the stacked-page rule; a page at the bottom that
        // keeps its bar calls neither hide nor show, so the host's current state stays.
        if (!enableToolbar() || toolbarHidden) hostScreen?.hideToolbar()
        // A page that another started on the host's stack shows the title bar that the page below may have hidden.
        else if (isAdded && parentFragmentManager.backStackEntryCount > 0) hostScreen?.showToolbar()
        onViewAppear()
        // Example: show, hide, show on one view gives onViewAppear, onFirstAppear,
        // onViewDisappear, onInvisible, onViewAppear, onVisible.
        if (firstLoad) {
            onFirstAppear()
            firstLoad = false
        } else {
            onVisible()
        }
    }

    override fun onSupportInvisible() {
        onViewDisappear()
        onInvisible()
    }

    /**
     * Null messages are dropped. Posting on root queues the toast on the view, so nothing shows
     * before a view exists, and context is checked again when the post runs.
     */
    fun toast(message: String?) {
        if (message == null) return
        root?.post {
            context?.toast(message)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attached = true
    }

    override fun onDetach() {
        super.onDetach()
        attached = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        composite = CompositeDisposable()
        visibleDelegate.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        firstLoad = true
        // Only the first call inflates; later calls return the cached root unchanged.
        if (root == null) {
            // Wrapper mode: the page layout is added full-size inside layout_loading_root, and a
            // provideLayout of 0 leaves only the empty wrapper.
            if (baseMode()) {
                root = inflater.inflate(R.layout.layout_loading_root, container, false) as? ViewGroup
                if (provideLayout() != 0) {
                    val layout = layoutInflater.inflate(provideLayout(), root, false)
                    root?.addView(layout, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
                    if (enableMultiStatus()) {
                        // The LoadingLayout wraps the page layout, not the wrapper root.
                        loadingLayout = LoadingLayout.wrap(layout)
                    }
                }
            } else {
                // The layout's root must be a ViewGroup; otherwise root stays null and no view is
                // returned.
                root = inflater.inflate(provideLayout(), container, false) as? ViewGroup
            }
        }
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        visibleDelegate.onActivityCreated(savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result, whatever its requestCode, is also passed to UMShareAPI.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Return false to inflate provideLayout directly, with no loading wrapper or status layout.
     */
    protected open fun baseMode() = true

    /**
     * Takes effect only together with baseMode.
     */
    protected open fun enableMultiStatus() = false

    protected fun setRetryClickListener(listener: View.OnClickListener) {
        loadingLayout?.setClickListener(listener)
    }

    /**
     * Layout resource id; a value of 0 is handled only in baseMode.
     */
    abstract fun provideLayout(): Int

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        visibleDelegate.onSaveInstanceState(outState)
    }

    /**
     * These overrides pass each event to visibleDelegate after the super call, and to the
     * SensorsData tracker where a matching hook exists.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        visibleDelegate.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        visibleDelegate.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onResume() {
        super.onResume()
        visibleDelegate.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    override fun onPause() {
        super.onPause()
        visibleDelegate.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        visibleDelegate.onDestroyView()
        // Subscriptions are disposed with the view, not the fragment; the composite is cleared,
        // so it stays usable when the view is recreated.
        composite?.clear()
    }

    open fun addDisposable(disposable: Disposable) {
        composite?.add(disposable)
    }

    fun getCompositeDisposable(): CompositeDisposable {
        // Throws if called before onCreate.
        return composite!!
    }


    /*dialog相关*/
    fun hideLoading() {
        (activity as? BaseActivity)?.hideLoading()
    }

    /**
     * Reaches only a BaseActivity host; cancelable defaults to true.
     */
    fun showLoading(cancelable: Boolean? = true) {
        (activity as? BaseActivity)?.showLoading(cancelable)
    }

    fun openLoginPage() {
        ShanyanLoginHelper.instance.pullLoginPage()
    }

    /*status相关*/
    fun showContent() {
        loadingLayout?.showContent()
    }

    fun showContentLoading() {
        loadingLayout?.showLoading()
    }

    open fun showEmpty() {
        loadingLayout?.showEmpty()
    }

    fun showError() {
        loadingLayout?.showError()
    }

    fun showNetworkUnavailable() {
        loadingLayout?.showNoNetwork()
    }

    /*orientation*/
    fun portrait() {
        // Sets the orientation on the host activity; does nothing when detached.
        activity?.let {
            it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    fun landScape() {
        activity?.let {
            it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    /**
     * Only a BaseActivity host handles full-screen; any other host ignores it.
     */
    fun fullScreen() {
        (activity as? BaseActivity)?.fullScreen()
    }

    fun cancelFullScreen() {
        (activity as? BaseActivity)?.cancelFullScreen()
    }
}

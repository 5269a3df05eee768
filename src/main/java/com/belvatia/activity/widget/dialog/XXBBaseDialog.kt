/*
 * A DialogFragment base whose subclasses supply the layout through getLayoutResId, the window
 * gravity through getGravity (centered by default) and view setup through setupView. In onStart
 * the window loses its padding and background and is sized to the display width and its content
 * height. showIn is the null-tolerant entry from an activity and goes through the overridden show.
 * An optional DismissListener is told when the view is destroyed.
 */
package com.belvatia.activity.widget.dialog

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

abstract class XXBBaseDialog : DialogFragment() {
    private var dismissListener: DismissListener? = null

    abstract fun getLayoutResId(): Int

    open fun getGravity(): Int {
        return Gravity.CENTER
    }

    abstract fun setupView(view: View, savedInstanceState: Bundle?)

    fun setDismissListener(listener: DismissListener?) {
        dismissListener = listener
    }

    /**
     * 设置触摸Dialog外部是否取消Dialog
     * @param cancelable true是有效，false是无效
     */
    fun setCancelableOnTouchOutside(cancelable: Boolean) {
        // dialog is null until the fragment has created its Dialog, so a call made before showing
        // has no effect.
        dialog?.setCanceledOnTouchOutside(cancelable)
    }

    fun isShowing(): Boolean {
        // False whenever no Dialog exists yet.
        return dialog?.isShowing == true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutResId(), container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Fires on every teardown of the fragment's view, whatever caused it.
        dismissListener?.onDismiss()
    }

    override fun onStart() {
        super.onStart()
        if (context != null) {
            val dialogWindow = dialog?.window
            dialogWindow?.decorView?.setPadding(0, 0, 0, 0)
            if (dialogWindow != null) {
                val lp = dialogWindow.attributes
                lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
                // Subclasses change placement by overriding getGravity; the default is
                // Gravity.CENTER.
                lp?.gravity = getGravity()
                dialogWindow.attributes = lp
                dialogWindow.setBackgroundDrawable(null)
            }
            val metrics = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
            // This replaces the MATCH_PARENT size set above with display width by content height.
            // Here activity is the fragment's host, read through Fragment.getActivity.
            dialogWindow?.setLayout(metrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupView(view, savedInstanceState)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // 通过反射重置DialogFragment的mDismissed和mShownByMe标志
        try {
            val dfClass: Class<*> = Class.forName("androidx.fragment.app.DialogFragment")
            val dismissed = dfClass.getDeclaredField("mDismissed").apply { isAccessible = true }
            val shownByMe = dfClass.getDeclaredField("mShownByMe").apply { isAccessible = true }
            dismissed.set(this, false)
            shownByMe.set(this, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // super.show is not called; commitAllowingStateLoss does not throw if the host has already
        // saved its state.
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        transaction.commitAllowingStateLoss()
    }

    fun showIn(activity: FragmentActivity?) {
        activity?.run {
            val fragmentManager = supportFragmentManager
            // javaClass resolves against the activity receiver of run, so the tag is the
            // activity's simple class name. A null activity means nothing is shown.
            show(fragmentManager, javaClass.simpleName)
        }
    }

    interface DismissListener {
        fun onDismiss()
    }
}

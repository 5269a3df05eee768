/*
 * A bottom-sheet DialogFragment base that inflates the layout resource given to its constructor
 * and hands the view to subclasses through setupView. In onStart it strips the window's padding
 * and background, pins the window to the bottom, applies R.style.BottomDialogAnimation and sizes
 * it to the display width. showFromActivity shows the dialog through the stored activity's
 * fragment manager. show adds the dialog in its own transaction instead of calling the superclass
 * version.
 */
package com.belvatia.activity.widget.dialog

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.belvatia.activity.R

abstract class XXBBaseBottomDialog : DialogFragment {

    private var dismissListener: XXBBaseDialog.DismissListener? = null

    /**
     * Host used by showFromActivity and for display metrics. It is null with the no-arg
     * constructor, in which case showFromActivity does nothing.
     */
    private var activity: AppCompatActivity? = null
    /**
     * Layout inflated in onCreateView; stays 0 with the no-arg constructor.
     */
    private var layoutResId = 0

    constructor(activity: AppCompatActivity, layoutResId: Int) {
        this.activity = activity
        this.layoutResId = layoutResId
    }

    constructor()

    fun showFromActivity() {
        activity?.run {
            val fragmentManager = supportFragmentManager
            // Inside run, javaClass resolves against the activity, so the tag is the host
            // activity's simple class name, not the dialog's.
            show(fragmentManager, javaClass.simpleName)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutResId, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dismissListener?.onDismiss()
    }

    override fun onStart() {
        super.onStart()
        if (context != null) {
            val dialogWindow = dialog?.window
            // Zero decor padding lets the content reach the window edges.
            dialogWindow?.decorView?.setPadding(0, 0, 0, 0)
            val lp = dialogWindow?.attributes
            lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
            lp?.gravity = Gravity.BOTTOM
            dialogWindow?.attributes = lp
            dialogWindow?.setWindowAnimations(R.style.BottomDialogAnimation)
            dialogWindow?.setBackgroundDrawable(null)
            val metrics = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
            // This setLayout replaces the MATCH_PARENT size set above. The window ends up as wide
            // as the stored activity's display and as tall as its content.
            dialogWindow?.setLayout(metrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupView(view, savedInstanceState)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // 通过反射重置DialogFragment的mDismissed和mShownByMe标志
        try {
            val dfClass = Class.forName("androidx.fragment.app.DialogFragment")
            val dismissed = dfClass.getDeclaredField("mDismissed").apply { isAccessible = true }
            val shownByMe = dfClass.getDeclaredField("mShownByMe").apply { isAccessible = true }
            dismissed.set(this, false)
            shownByMe.set(this, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // super.show is not called. The fragment is added directly and committed with
        // commitAllowingStateLoss, which does not throw when the host has already saved its state.
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        transaction.commitAllowingStateLoss()
    }

    abstract fun setupView(view: View, savedInstanceState: Bundle?)
}

/*
 * Builds a generic dialog whose layout, gravity and setup step come from its fields. setupView
 * hands the inflated view and this fragment to the callback, if one is set.
 */
package com.belvatia.activity.widget.dialog

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment

@Deprecated("废弃该弹窗，禁用这种方式去实现弹窗")
class SimpleDialogFragment : XXBBaseDialog() {

    /**
     * Both layoutRes and gravity start at 0.
     */
    @LayoutRes
    private var layoutRes: Int = 0
    private var gravity: Int = 0
    private var callback: ((view: View, dialog: DialogFragment) -> Unit)? = null

    override fun getGravity(): Int {
        return gravity
    }

    override fun getLayoutResId(): Int {
        return layoutRes
    }

    override fun setupView(view: View, savedInstanceState: Bundle?) {
        callback?.invoke(view, this@SimpleDialogFragment)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

package com.belvatia.activity.extensions

import android.view.View
import androidx.annotation.IdRes
import com.flyco.dialog.widget.base.BaseDialog

fun <T: BaseDialog<T>> T.getView(@IdRes id: Int): View? {
    // Returns null when getCreateView() is null or id is NO_ID, so callers must null-check.
    return if (this.getCreateView() == null || id == View.NO_ID) null else this.getCreateView().findViewById<View?>(id)
}

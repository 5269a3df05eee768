package com.belvatia.activity.extensions

import android.view.View
import androidx.annotation.IdRes
import com.flyco.dialog.d.b.a_2

fun <T: a_2<T>> T.getView(@IdRes id: Int): View? {
    // Returns null when a() is null or id is NO_ID, so callers must null-check.
    return if (this.a() == null || id == View.NO_ID) null else this.a().findViewById<View?>(id)
}

/*
 * Runs the callback on search or IME_NULL actions only when a key event comes with them; returning
 * false lets default handling continue.
 */
package com.belvatia.activity.widget

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

class SearchActionListener(private val method:()->Unit):TextView.OnEditorActionListener{
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        when (actionId) {
            EditorInfo.IME_NULL, EditorInfo.IME_ACTION_SEARCH -> {
                if (event != null) {
                    method.invoke()
                }
            }
        }
        return false
    }
}

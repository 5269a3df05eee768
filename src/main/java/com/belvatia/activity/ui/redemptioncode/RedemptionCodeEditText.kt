/*
 * An AppCompatEditText whose TextWatcher reports, after every edit, whether the text holds any
 * non-blank character. Registering a callback also reports the current text at once, so a field
 * that is already filled gives the right first state.
 */
package com.belvatia.activity.ui.redemptioncode

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The redemption code field: tells its listener after each edit whether any code is typed in.
 */
class RedemptionCodeEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var lengthChangeBack: ((Boolean) -> Unit)? = null

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Text made only of whitespace counts as empty and reports false.
                lengthChangeBack?.invoke(!s.isNullOrBlank())
            }
        })
    }

    fun setLengthChangeBack(callback: (Boolean) -> Unit) {
        lengthChangeBack = callback
        callback(!text.isNullOrBlank())
    }
}

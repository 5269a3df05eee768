/*
 * Lets the user type a free-text suggestion, shows a live character count and sends it through
 * CommonRepository.submitAdvice inside a coroutine. The text watcher drives updateCounter, which
 * both redraws the counter and decides whether the submit button is enabled. Tapping the enabled
 * button runs submitFeedback.
 */
package com.belvatia.activity.ui.feedback

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.Main
import com.belvatia.activity.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_feedback.*
import kotlinx.coroutines.launch

class XXBFeedbackActivity: BaseActivity(){

    override fun provideLayout() = 2131493039

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("用户建议反馈页")
        setToolbarTitle("意见反馈")

        // Recounts on every edit so the counter and the button state follow the text.
        content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateCounter(s)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        submit.enable = false
        // While the button is disabled, a tap shows the minimum-length hint instead of submitting.
        submit.setDisableClickListener(View.OnClickListener { toast("请输入最少5个字～") })
        submit.setOnClickListener {
            submitFeedback()
        }

        // Sets the counter to 0/250 and the button to disabled before any typing.
        updateCounter(null)
    }

    private fun updateCounter(s: Editable?) {
        // Counts the trimmed text, so leading and trailing spaces do not count.
        var length = s?.trim()?.length ?: 0

        var counter = SpannableString("$length/250")
        // Colours only the digits before the slash: for a length of 12 the span covers indices 0
        // to 2 of "12/250".
        counter.setSpan(ForegroundColorSpan(Color.parseColor("#2B333A")), 0, "$length".length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        numTv.text = counter

        // Enabled only for 5 to 250 trimmed characters, inclusive.
        submit.enable = length >= 5 && length <= 250
    }

    private fun submitFeedback(){
        Main().launch {
            showLoading()
            val feedback = content.text?.toString()?.trim()
            if (feedback.isNullOrEmpty()) {
                toast("请输入建议反馈内容")
                return@launch
            }
            var commonRepository = CommonRepository.getInstance()
            var result = commonRepository.submitAdvice(feedback)
            // The success toast needs both a successful result and a non-null value. The exception
            // branch below is checked independently.
            result.takeIf { it.isSuccess() }?.value?.run {
                toast("您的意见或反馈已提交！")
            }
            result.exception?.run {
                toast(msg)
            }
            hideLoading()
        }
    }

}

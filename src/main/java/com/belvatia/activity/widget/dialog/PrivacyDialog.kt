/*
 * Shows the privacy consent dialog. setUiBeforShow builds a message with three clickable spans
 * that open web pages, reports an exposure event chosen by the A/B flag, and wires both buttons.
 * onCreateView sizes the dialog from the host orientation and inflates the layout. Each button
 * runs its tracking event, then the caller's listener, then records that the alert was shown, then
 * dismisses.
 */
package com.belvatia.activity.widget.dialog

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import com.flyco.dialog.widget.base.BaseDialog
import com.belvatia.activity.R
import com.belvatia.activity.abtest.GuideABPreferences
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.api.WebUrls
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.ui.browser.BrowserActivity
import com.belvatia.activity.widget.richtext.InputClickSpan
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.layout_dialog_privacy.*

class PrivacyDialog(context: Context) : BaseDialog<PrivacyDialog>(context) {

    // These run after the button's tracking event and before the dialog records the alert and
    // dismisses; null means no extra action.
    var leftClickListener: (() -> Unit)? = null
    var rightClickListener: (() -> Unit)? = null

    override fun setUiBeforShow() {
        val message = SpannableString("为了更好的保障您的权益，请您认真阅读《用户协议》、《保密协议》和《权限说明》的全部内容，如您同意，请点击同意开始接受我们的服务。\n")
        // Span offsets are fixed character indices into the message: 18 to 24 covers the first
        // bracketed title, brackets included. Any edit to the text must move all three ranges.
        message.setSpan(InputClickSpan(object : InputClickSpan.ClickListener {
            override fun onSpanClick() {
                BrowserActivity.launch(context, WebUrls.licenseUrl, null)
            }
        }), 18, 24, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        message.setSpan(InputClickSpan(object : InputClickSpan.ClickListener {
            override fun onSpanClick() {
                BrowserActivity.launch(context, WebUrls.confidentialityUrl, null)
            }
        }), 25, 31, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // The third range, 32 to 38, covers the last bracketed title and opens privateProtocolUrl.
        message.setSpan(InputClickSpan(object : InputClickSpan.ClickListener {
            override fun onSpanClick() {
                BrowserActivity.launch(context, WebUrls.privateProtocolUrl, null)
            }
        }), 32, 38, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod, the TextView does not pass taps to the click spans.
        tv_message.movementMethod = LinkMovementMethod.getInstance()
        tv_message.text = message
        // These are no-op defaults; in the A branch the right button keeps this empty event.
        var leftEvent: () -> Unit = {}
        var rightEvent: () -> Unit = {}
        // The A/B test decides which set of tracking events the buttons report
        if (GuideABPreferences.isAVersion()) {
            leftEvent = {
                CommonRepository.instance.reportEvent("O_E_PrivacyPopDisagree")
                MobclickAgent.onEvent(context, "O_E_PrivacyPopDisagree")
            }
            // Exposure is reported each time the UI is set up before showing, not on a click.
            CommonRepository.instance.reportEvent("O_E_PrivacyPopExposure")
            MobclickAgent.onEvent(context, "O_E_PrivacyPopExposure")
        } else {
            SensorsAnalyticsHelper.trackEvent("O_E_TestVSecretPopExposure", null)
            leftEvent = {
                SensorsAnalyticsHelper.trackEvent("O_E_TestVSecretDisAgreeClick", null)
            }
            rightEvent = {
                SensorsAnalyticsHelper.trackEvent("O_E_TestVSecretAgreeClick", null)
            }
        }
        tv_left.setOnClickListener {
            leftEvent()
            leftClickListener?.invoke()
            // Both agreeing and disagreeing set this flag, so either choice marks the alert as
            // shown.
            MmkvPreferences.isLaunchPrivacyAlerted = true
            dismiss()
        }
        tv_right.setOnClickListener {
            rightEvent()
            rightClickListener?.invoke()
            MmkvPreferences.isLaunchPrivacyAlerted = true
            dismiss()
        }
    }

    override fun onCreateView(): View {
        // The cast is nullable, so a non-Activity context, or any orientation other than locked
        // portrait, gets the 0.6 width.
        if ((mContext as? Activity)?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            widthScale(0.8f)
        } else {
            widthScale(0.6f)
        }
        return View.inflate(context, R.layout.layout_dialog_privacy, null)
    }
}

/*
 * Shows a feedback page for speaking questions: a text field whose callback drives the submit
 * button, a help entry that opens the messaging screen, and a three-column grid that lists four
 * fixed feedback types.
 */
package com.belvatia.activity.ui.speaking.feedback

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.service.QiyuMessageActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.activity_speaking_feedback.*

class SpeakingFeedbackActivity : BaseActivity() {

    override fun provideLayout(): Int = R.layout.activity_speaking_feedback

    override fun enableToolbar(): Boolean = false

    private val feedbackTypes = listOf("口语发音错误","评分过高","评分过低","其他")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("口语问题反馈页")
        setToolbarTitle("问题反馈")
        initView()
    }


    private fun initView() {
        // The callback passes a Boolean that is assigned directly to isEnabled, so the submit
        // button follows whatever the text field reports.
        speaking_feedback_et.setLengthChangeBack { length ->
            speaking_feedback_post.isEnabled = length
        }
        speaking_feedback_post.setOnClickListener { }
        speaking_feedback_help.setOnClickListener {
            QiyuMessageActivity.start(this@SpeakingFeedbackActivity, null)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // With three columns and four types, the first row is full and the second row holds one
        // item.
        speaking_feedback_rlv.layoutManager = GridLayoutManager(this@SpeakingFeedbackActivity, 3)
        speaking_feedback_rlv.adapter = FeedbackTypeAdapter(feedbackTypes)
    }

    class FeedbackTypeAdapter(data : List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_speaking_feedback_item, data) {
        /**
         * Binds each type string to the item view with id type.
         */
        override fun convert(helper: BaseViewHolder, item: String?) {
            helper.setText(R.id.type, item)
        }
    }
}

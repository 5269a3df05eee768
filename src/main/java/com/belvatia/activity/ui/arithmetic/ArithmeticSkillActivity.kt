/*
 * Shows one section of an ArithmeticData passed in the intent under "book", chosen by the "index"
 * extra. onCreate fills four text views from that section's content1 to content4 and wires a share
 * button that builds a link carrying the book id, chapter and section as query parameters. Both
 * buttons report their click to the analytics helper whether or not data is present.
 */
package com.belvatia.activity.ui.arithmetic

import android.net.Uri
import android.os.Bundle
import android.widget.TextView

import com.belvatia.activity.R
import com.belvatia.activity.data.model.ArithmeticData
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.utils.ShareHelper
import com.belvatia.activity.widget.ShadowButton
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class ArithmeticSkillActivity : BaseActivity() {

    private var arithmeticData: ArithmeticData? = null
    /**
     * Position in arithmeticData.section of the section shown and shared; 0 when the extra is
     * absent.
     */
    private var index: Int = 0

    companion object {}

    override fun provideLayout(): Int {
        return 2131492903
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("口算技巧页")
        arithmeticData = intent?.getSerializableExtra("book") as ArithmeticData
        index = intent?.getIntExtra("index", 0) ?: 0
        findViewById<ShadowButton>(R.id.btn_arithmetic_share_method).setOnClickListener {
            // With no data held the share dialog is not shown, but the click is still tracked
            // below.
            arithmeticData?.let { arithmeticData ->
                val builder =
                    Uri.parse("https://share.example/share/dev/3.14/answerShare.html").buildUpon()
                        .appendQueryParameter("id", arithmeticData.id.toString())
                        .appendQueryParameter("chapter", arithmeticData.section?.get(index)?.chapter)
                        .appendQueryParameter("section", arithmeticData.section?.get(index)?.section)
                // Uri.Builder percent-encodes chapter and section; the encoded query is then
                // appended to the same base address to form the shared link.
                val uri = builder.build()
                ShareHelper.shareDialog(
                    this,
                    "我在【学宝】上学习" + (arithmeticData.section?.get(index)?.section) + "，你也来试试吧~" + resources.getString(
                        R.string.share_comment
                    ),
                    resources.getString(R.string.share_comment),
                    "https://share.example/share/dev/3.14/answerShare.html" + "?" + uri.encodedQuery,
                    null
                )
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        findViewById<ShadowButton>(R.id.btn_arithmetic_begin_study).setOnClickListener {
           arithmeticData?.let { }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        //教你一招
        arithmeticData?.section?.get(index)?.let {sectionData->
            findViewById<TextView>(R.id.tv_arithmetic_skill_method_introduction).text =
                    sectionData.content1
            //老师在线辅导
            findViewById<TextView>(R.id.tv_arithmetic_skill_teacher_guide).text =
                    sectionData.content2
            //举一反三
            findViewById<TextView>(R.id.tv_arithmetic_skill_example_question).text =
                    sectionData.content3
            findViewById<TextView>(R.id.tv_arithmetic_skill_example_answer).text =
                    sectionData.content4
        }
    }
}

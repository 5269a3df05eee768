/*
 * Shows a screen for reporting a problem with a question. The user picks one of six fixed
 * categories in a three-column grid and types a description. The adapter holds the chosen
 * category, and both item clicks and the text watcher recompute whether the submit background
 * looks active. The submit button passes the category and the text to the presenter, which is
 * created and started last so it can read the question id from this activity's intent.
 */
package com.belvatia.activity.ui.feedback.question

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.service.QiyuMessageActivity
import kotlinx.android.synthetic.main.activity_question_feedback.*

class QuestionFeedbackActivity : BaseActivity(), QuestionFeedbackView {

    private var presenter: QuestionFeedbackContract? = null

    private var typeAdapter: QuestionFeedbackTypeAdapter? = null

    override fun provideLayout() = 2131492995

    override fun softInputMode() = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("反馈页")
        setToolbarTitle("问题反馈")
        val typeList =
                arrayListOf("答案有误", "有错别字", "题目有歧义", "解析有问题", "题目有问题", "其他")
        typeAdapter = QuestionFeedbackTypeAdapter(typeList).apply {
            setOnItemClickListener { _, _, position ->
                selectedType = typeList[position]
                // Setting selectedType makes the adapter redraw every cell. The background is
                // active only when a type is chosen and the description is not empty.
                applySubmitBackground(!typeAdapter?.selectedType.isNullOrEmpty() && QAContent.length() > 0)
            }
        }
        QATypeRecycler.layoutManager = GridLayoutManager(this, 3)
        QATypeRecycler.adapter = typeAdapter
        QATypeRecycler.setHasFixedSize(true)
        QATypeRecycler.isNestedScrollingEnabled = false
        // Only the text after the question prompt is coloured: the span starts at the prompt's
        // length and runs to the end of the string.
        val span = SpannableString("需要更多帮助？联系客服").apply {
            setSpan(
                    ForegroundColorSpan(Color.parseColor("#367ee8")),
                    "需要更多帮助？".length,
                    length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        contactService.text = span
        contactService.setOnClickListener {
            QiyuMessageActivity.start(this, null)
        }
        QAContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Uses the untrimmed length, so spaces alone count as content here.
                applySubmitBackground(!typeAdapter?.selectedType.isNullOrEmpty() && (s?.length ?: 0) > 0)
            }
        })
        submit.setOnClickListener {
            // Passes an empty type when nothing is chosen, which the presenter rejects with a
            // toast.
            presenter?.submit(typeAdapter?.selectedType ?: "", QAContent.editableText.toString())
        }
        presenter = QuestionFeedbackPresenter(this, this).apply { start() }
    }

    // Only swaps the background drawable. The button stays clickable either way, and the presenter
    // does its own validation.
    private fun applySubmitBackground(enable: Boolean) {
        if (enable) {
            submit.setBackgroundResource(2131231136)
        } else {
            submit.setBackgroundResource(2131231122)
        }
    }

    companion object Starter {

        /**
         * @param qid 题目id
         */
        fun launch(context: Context?, qid: Int) {
            // A null context starts nothing. The qid extra is read back by the presenter's
            // start().
            context?.apply {
                startActivity(Intent(this, QuestionFeedbackActivity::class.java).apply {
                    putExtra("qid", qid)
                })
            }
        }
    }
}

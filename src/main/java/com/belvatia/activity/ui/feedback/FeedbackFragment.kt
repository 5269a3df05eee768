/*
 * Hosts the question-feedback form. It keeps a live length count of the typed text and enables or
 * disables the submit button from that count. It hands the text to a FeedbackPresenter that is
 * created at the end of onViewCreated, and whose start reads the question id from this fragment's
 * arguments.
 */
package com.belvatia.activity.ui.feedback

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.belvatia.activity.R
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.utils.StringUtils
import com.belvatia.activity.widget.ShadowButton

import kotlinx.android.synthetic.main.fragment_feed_back.*

class FeedbackFragment : BaseFragment(), FeedbackContract.View {

    companion object {
        /**
         * The "qid" key must match the key FeedbackPresenter.start reads. If arguments are
         * missing, the presenter falls back to 0, which skips the network call.
         */
        fun newInstance(qid: Int): FeedbackFragment {
            return FeedbackFragment().apply {
                arguments = Bundle().apply {
                    putInt("qid", qid)
                }
            }
        }
    }

    private var presenter: FeedbackContract.Presenter? = null

    override fun provideLayout(): Int {
        return R.layout.fragment_feed_back
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("题目反馈")
        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Counts through StringUtils.measureWidth; the button is enabled only for non-empty text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val len = StringUtils.measureWidth(s.toString())
                tv_count.text = "$len"
                sb_complete.setStatus(len > 0)
            }

        })
        // Registered as ShadowButton's disabled-click handler; it only shows a toast prompting for
        // content.
        sb_complete.setDisableClickListener(object : ShadowButton.OnDisableClickListener {
            override fun onClick(view: View) {
                toast("请输入反馈内容")
            }
        })
        sb_complete.setOnClickListener {
            presenter?.submit(et_content.editableText.toString())
        }
        // The presenter is built after the listeners are set, and start must run before submit so
        // that qid is set. A click that reaches the listener while presenter is still null does
        // nothing.
        presenter = FeedbackPresenter(context, this)
        presenter?.start()
    }
}

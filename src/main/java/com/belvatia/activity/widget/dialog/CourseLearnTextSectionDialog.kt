package com.belvatia.activity.widget.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.belvatia.activity.R
import java.io.Serializable

/**
 * A dialog showing how many texts were studied, with a next button that runs the listener and then
 * dismisses. newInstance stores the count in the arguments but keeps the listener only on the
 * instance field.
 */
class CourseLearnTextSectionDialog : XXBBaseDialog() {

    private var count: Int = 0
    private var clickEvent: ClickNextEvent? = null

    override fun getLayoutResId(): Int = R.layout.dialog_course_learn_text_section

    override fun setupView(rootView: View, savedInstanceState: Bundle?) {
        // Falls back to 0 when there are no arguments or no count key.
        count = arguments?.getInt("count") ?: 0
        // The listener is held on this instance; after recreation it is null
        // and the button only dismisses.
        clickEvent = clickEvent ?: arguments?.getSerializable("clickEvent") as? ClickNextEvent
        view!!.findViewById<TextView>(R.id.dialog_book_tool_finish_tv).text = "共学习课文${count}篇"
        view!!.findViewById<TextView>(R.id.doalog_book_tool_next_tv).setOnClickListener {
            clickEvent?.onClick()
            // Dismisses even if the host has already saved its state, so a tap after
            // onSaveInstanceState does not throw.
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Serializable so that a listener could be read back from the arguments under the clickEvent
     * key.
     */
    interface ClickNextEvent : Serializable {
        fun onClick()
    }

    companion object FACTORY {
        fun newInstance(count: Int, clickEvent: ClickNextEvent): CourseLearnTextSectionDialog {
            return CourseLearnTextSectionDialog().apply {
                val args = Bundle()
                args.putInt("count", count)
                // Only count goes into the Bundle; the listener is set directly on the field.
                this.clickEvent = clickEvent
                setArguments(args)
            }
        }
    }
}

/*
 * A bottom dialog that collects a star rating and a comment for a course. setupView binds the
 * views, updates the level label on each star tap, and checks the comment length on submit. When
 * the check passes, submit hands the lit-star count and the text to the listener. Submit never
 * dismisses the dialog itself.
 */
package com.belvatia.activity.widget.dialog

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.belvatia.activity.R
import com.belvatia.activity.toast
import com.belvatia.activity.utils.StringUtils
import com.belvatia.activity.widget.ArithmeticStars
import com.belvatia.activity.widget.XXBButton

class CourseEvaluateDialog(activity: AppCompatActivity) : XXBBaseBottomDialog(activity, R.layout.dialog_course_evaluate) {

    private var levelText : TextView? = null
    private var starsView : ArithmeticStars? = null
    private var commentInput : EditText? = null
    private var submitButton : XXBButton? = null
    private var listener: EvaluateSubmitListener? = null

    /**
     * Loaded once, when the dialog is constructed.
     */
    private val levels: Array<String> = activity.resources.getStringArray(R.array.course_level)

    /**
     * Star level n shows levels[n - 1], so a level must be between 1 and levels.size.
     */
    private fun showLevelText(level : Int) {
        levelText!!.text = levels[level - 1]
    }

    fun setListener(listener: EvaluateSubmitListener) {
        this.listener = listener
    }

    override fun setupView(view: View, savedInstanceState: Bundle?) {
        levelText = view.findViewById(R.id.xxb_dialog_levels_text)
        starsView = view.findViewById(R.id.xxb_dialog_arithmetic_stars)
        commentInput = view.findViewById(R.id.xxb_dialog_comment_input)
        submitButton = view.findViewById(R.id.xxb_dialog_submit_button)
        submitButton!!.setOnClickListener {
            // The limit of 500 is applied to StringUtils.measureWidth of the text, not to its
            // length. Over the limit, only a toast shows and the listener is not called.
            if (StringUtils.instance.measureWidth(commentInput!!.text.toString()) > 500) {
                activity?.applicationContext?.toast("评论内容最多500字")
            } else {
                // The rating is the star view's lit count at the moment of submit. If no listener
                // is set, the tap does nothing.
                listener?.onEvaluated(starsView!!.lightStars, commentInput!!.text.toString())
            }
        }
        starsView!!.setStarClickListener {
            showLevelText(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface EvaluateSubmitListener {
        fun onEvaluated(rate: Int, comment: String)
    }
}

/*
 * Shows a result dialog after subject tasks are finished, built on the dialog_normal layout.
 * onCreateView inflates it and makes the left, close and single buttons dismiss by default. The
 * setter methods later change text, visibility and listeners on the view held in mOnCreateView, so
 * they only take effect once that view exists. showByParameterAndSetClick chooses the button set,
 * the analytics events and the click actions from a subject id and a finish count.
 */
package com.belvatia.activity.widget.dialog

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.flyco.dialog.widget.base.BaseDialog
import com.belvatia.activity.R
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.subject.SubjectMainActivity
import com.belvatia.activity.utils.JumpUtils
import com.belvatia.activity.widget.richtext.RichTextTagHandler

class SubjectMissionDialog(context: Context) : BaseDialog<SubjectMissionDialog>(context) {

    /**
     * Subject ids checked by showByParameterAndSetClick; only values 1 through 3 get button text
     * and a right-button action.
     */
    private val chineseId = 1
    private val mathId = 2
    private val englishId = 3

    /**
     * Finish counts that select the dialog variant. There is no case for 4, and any value other
     * than 1, 2, 3 or 5 leaves the dialog in its default state.
     */
    private val finishOneCount = 1
    private val finishTwoCount = 2
    private val finishThreeCount = 3
    private val finishAllCount = 5

    fun getFinishOneCount(): Int {
        return finishOneCount
    }

    fun getFinishTwoCount(): Int {
        return finishTwoCount
    }
    override fun onCreateView(): View {
        val orientation = (mContext as? Activity)?.requestedOrientation
        // Only an explicit portrait orientation gets 80% width; an unspecified orientation falls
        // to 60%, unlike in SubjectFirstSectionAlertDialog.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            widthScale(0.8f)
        } else {
            widthScale(0.6f)
        }
        val view = View.inflate(context, R.layout.dialog_normal, null)
        // The right button gets no default listener here; it only becomes clickable through
        // showByParameterAndSetClick.
        view.findViewById<TextView>(R.id.tv_left).setOnClickListener {
            dismiss()
        }
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_only).setOnClickListener {
            dismiss()
        }
        return view
    }

    override fun setUiBeforShow() {

    }

    fun showCloseButton() {
        mOnCreateView.findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
        mOnCreateView.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
    }

    fun setMessage(content: String) {
        // The content is parsed as HTML with a handler for the font tag, so callers may pass
        // markup rather than plain text.
        mOnCreateView.findViewById<TextView>(R.id.tv_message).text = Html.fromHtml(content, null, RichTextTagHandler("font"))
    }

    fun setOnlyButtonAction(then: () -> Unit) {
        mOnCreateView.findViewById<TextView>(R.id.tv_only).setOnClickListener(ThenClickListener(then))
    }

    fun setLeftAndRightText(left: String, right: String) {
        mOnCreateView.findViewById<TextView>(R.id.tv_left).text = left
        mOnCreateView.findViewById<TextView>(R.id.tv_right).text = right
    }

    /**
     * Switches to single-button mode by hiding the two side buttons and showing the only button
     * with the given text.
     */
    fun showOnlyText(text: String) {
        mOnCreateView.findViewById<TextView>(R.id.tv_only).visibility = View.VISIBLE
        mOnCreateView.findViewById<TextView>(R.id.tv_left).visibility = View.GONE
        mOnCreateView.findViewById<TextView>(R.id.tv_right).visibility = View.GONE
        mOnCreateView.findViewById<TextView>(R.id.tv_only).text = text
    }

    fun setTitle(title: String) {
        // An empty title leaves the title view's text and visibility unchanged.
        if (title.isNotEmpty()) {
            mOnCreateView.findViewById<TextView>(R.id.tv_title).text = Html.fromHtml(title, null, RichTextTagHandler("font"))
            mOnCreateView.findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
        }
    }

    /**
     * Example: subjectId 2 with finishType 1 sets the labels for mathId and logs the one-subject
     * exposure. A right click then dismisses, logs the click and opens SubjectMainActivity for
     * subject 2. With finishType 3 or 5, the subject id only affects the side labels, which
     * showOnlyText then hides.
     */
    fun showByParameterAndSetClick(subjectId: Int, finishType: Int) {
        if (subjectId == chineseId) {
            setLeftAndRightText("放弃机会", "去语文")
        } else if (subjectId == mathId) {
            setLeftAndRightText("放弃机会", "去数学")
        } else if (subjectId == englishId) {
            setLeftAndRightText("放弃机会", "去英语")
        }
        if (finishType == finishOneCount) {
            CommonRepository.instance.trackEvent("O_E_FinishOneSubjectExposure")
        } else if (finishType == finishTwoCount) {
            CommonRepository.instance.trackEvent("O_E_FinishTwoSubjectExposure")
        }

        if (finishType == finishOneCount || finishType == finishTwoCount) {
            // With an unknown subject id, the right button is left with no click action.
            if (chineseId <= subjectId && englishId >= subjectId) {
                mOnCreateView.findViewById<TextView>(R.id.tv_right).setOnClickListener {
                    dismiss()
                    if (finishType == getFinishOneCount()) {
                        CommonRepository.instance.trackEvent("O_E_FinishOneSubjectClick")
                    }
                    if (finishType == getFinishTwoCount()) {
                        CommonRepository.instance.trackEvent("O_E_FinishTwoSubjectClick")
                    }
                    SubjectMainActivity.start(context, subjectId)
                }
            }
        } else if (finishType == finishThreeCount) {
            showOnlyText("确认")
            CommonRepository.instance.trackEvent("O_E_FinishThreeSubjectExposure")
            setOnlyButtonAction { dismiss() }
        } else if (finishType == finishAllCount) {
            showOnlyText("获取更多次数")
            CommonRepository.instance.trackEvent("O_E_FinishSecondAllSubjectExposure")
            // Only this variant also reveals the close button. Its single button opens a WeChat
            // mini program using an id and extras read from ConfigStore.
            showCloseButton()
            setOnlyButtonAction {
                dismiss()
                JumpUtils.jumpSpecifyWXMiniProgram(mContext as BaseActivity, ConfigStore.getMoreExperienceOpportunityWxId(), 74, ConfigStore.ConfigItem.DICTIONARY_SEARCH_LIMIT.value,
                        ConfigStore.getMoreExperienceOpportunityWxExtra())
            }
        }
    }
}

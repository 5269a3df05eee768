/*
 * Hosts one lesson's book tool screen, swapping ReadAheadFragment or FollowUpFragment into
 * layoutRoot and handing each a reference back to itself. setLessonStatus writes a styled lesson
 * index into the host activity's rightTv, and onFinished passes totalCount to the CompleteListener
 * and hides that text. Timing through SyncTimeHelper runs only between onResume and onPause.
 */
package com.belvatia.activity.ui.booktool

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import com.belvatia.activity.R
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.booktool.followup.FollowUpFragment
import com.belvatia.activity.ui.booktool.readahead.ReadAheadFragment
import com.belvatia.activity.utils.SyncTimeHelper

/**
 * contentId defaults to "-1"; completeListener may be null, in which case finishing only hides the
 * toolbar text.
 */
class BookToolFragment(
    val contentId: String = "-1",
    private val completeListener: CompleteListener? = null
)  : BaseFragment() {

    var score: Int? = 0

    /**
     * Child most recently committed by showFragment; pause and resume act on it only when it is a
     * ReadAheadFragment.
     */
    private var currentFragment: BaseFragment? = null

    private var totalCount = 0

    var lessonIndex: Int = -1

    interface CompleteListener{
        fun onLessonCompleted(totalCount: Int)
    }

    override fun onPause() {
        super.onPause()
        // Stops the timer started in onResume, using the same 21 that BookToolModuleRegistry
        // reports as its contentType.
        SyncTimeHelper.singleton.stop(21)
    }

    override fun onResume() {
        super.onResume()
        SyncTimeHelper.singleton.start(21)
    }

    override fun provideLayout() = R.layout.fragment_book_tool

    fun pause(){
        (currentFragment as? ReadAheadFragment)?.pause()
    }

    fun resume(){
        (currentFragment as? ReadAheadFragment)?.resume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showReadAhead()
    }

    private fun showFragment(fragment: BaseFragment){
        // Skips the transaction when detached from an activity, leaving currentFragment unchanged;
        // commitAllowingStateLoss lets the swap go ahead even after state has been saved.
        activity?.let {
            childFragmentManager.beginTransaction().replace(R.id.layoutRoot, fragment).
            commitAllowingStateLoss()
            currentFragment = fragment
        }
    }

    fun showReadAhead(){
        showFragment(ReadAheadFragment().also { it.parentFm = this })

    }

    /**
     * Stores the counts for onFinished; the toolbar text changes only for lessonIndex above -1, so
     * the default -1 leaves it untouched.
     */
    fun setLessonStatus(lessonIndex: Int,  totalCount: Int){
        this.totalCount = totalCount
        this.lessonIndex = lessonIndex
        if (lessonIndex > -1) {
            val textReadAhead = "待学习课文 ${this.lessonIndex}"
            val span = SpannableString(textReadAhead).apply {
                // Offset 5 is where the fixed five-character prefix ends, so colour, bold and 14dp
                // size cover the space and the number; for lessonIndex 3 the text has length 7 and
                // the spans cover offsets 5 to 7.
                setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF7C64")),
                    5,
                    length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    StyleSpan(Typeface.BOLD),
                    5,
                    length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    AbsoluteSizeSpan(14, true),
                    5,
                    length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            (activity as BaseActivity).rightTv.apply {
                // The base text is 13sp beside the 14dp index; the cast assumes the host activity
                // is a BaseActivity.
                textSize = 13f
                setTextColor(context.resources.getColor(R.color.color2B333A))
                visibility = View.VISIBLE
                text = span
            }
        }
    }

    fun showFollowUp() {
        showFragment(FollowUpFragment().also { it.parentFm = this })
    }

    /**
     * Reports totalCount, then hides rightTv and sets its size back to 14sp.
     */
    fun onFinished() {
        completeListener?.onLessonCompleted(
            totalCount
        )
        (activity as BaseActivity).rightTv.apply {
            textSize = 14f
            visibility = View.GONE
        }
    }

    override fun enableMultiStatus(): Boolean = true

    override fun onDestroyView() {
        super.onDestroyView()

    }

}

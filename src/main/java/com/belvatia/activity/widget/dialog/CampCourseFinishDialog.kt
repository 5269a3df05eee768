/*
 * Fragment dialog that shows a camp course image from a CampCourseVipPop, opens its jump_url in
 * BrowserActivity when tapped, and reports view and close events to SensorsAnalyticsHelper.
 * newInstance puts the pop into the arguments bundle, and setupView reads it back. The image view
 * is sized from the screen width. A loading spinner stays until the image loads, and a backlight
 * view appears only on success.
 */
package com.belvatia.activity.widget.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import com.belvatia.activity.R
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.data.model.LearnPagePopBean
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.ui.browser.BrowserActivity
import com.belvatia.activity.utils.ScreenUtils

class CampCourseFinishDialog : XXBBaseDialog() {

    companion object Factory {
        fun newInstance(pop: LearnPagePopBean.CampCourseVipPop): CampCourseFinishDialog {
            val fragment = CampCourseFinishDialog()
            val bundle = Bundle()
            bundle.putParcelable("pop", pop)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var pop: LearnPagePopBean.CampCourseVipPop? = null

    override fun getLayoutResId(): Int {
        return R.layout.dialog_camp_course_finish
    }

    override fun setupView(view: View, savedInstanceState: Bundle?) {
        pop = arguments?.getParcelable("pop")
        val finishHintBg = view.findViewById<ImageView>(R.id.finish_hint_bg)
        // All wiring sits inside apply, so if the layout has no finish_hint_bg, no listeners or
        // analytics are set up.
        finishHintBg?.apply {
            //计算图片大小
            post {
                // Runs after the view is attached. Width is 75 percent of the screen width and
                // height follows an 885:1127 ratio. For example, a 1080 px screen gives width 810
                // and height 810*1127/885 = 1031.96, truncated to 1031.
                layoutParams.width = (ScreenUtils.screenWidth() * 0.75f).toInt()
                layoutParams.height = (layoutParams.width * 1127 / 885f).toInt()
            }
            // On failure nothing changes, so the spinner keeps showing and the backlight stays
            // hidden.
            XXBImageLoader.instance.displayImageWithResult(context, pop?.image, this@apply) { isLoadSuccess, res ->
                if (isLoadSuccess) {
                    setImageDrawable(res)
                    view.findViewById<ImageView>(R.id.finish_backlight_iv).visibility = View.VISIBLE
                    view.findViewById<ProgressBar>(R.id.finish_loading_pb).visibility = View.GONE
                }
            }
            //点击跳转
            finishHintBg.setOnClickListener {
                //跳转
                dismissAllowingStateLoss()
                // The dialog is dismissed before the browser opens, and a missing jump_url becomes
                // an empty string.
                BrowserActivity.launch(it.context, pop?.jump_url ?: "", null)
            }
            view.findViewById<ImageView>(R.id.finish_close_iv).setOnClickListener {
                //关闭弹框
                dismissAllowingStateLoss()
            }
            // Logged each time setupView runs, when the view is built.
            SensorsAnalyticsHelper.trackEvent("view_remaind_add_teacher_pop_ups", null)
            // Logs the close event whenever XXBBaseDialog reports a dismissal through this
            // listener.
            setDismissListener(object : XXBBaseDialog.DismissListener {
                override fun onDismiss() {
                    SensorsAnalyticsHelper.trackEvent("click_close_pop_ups_button", null)
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * Fragment dialog that shows a teacher avatar and prompt texts from a GuideDialog and sends the
 * user to a WeChat mini program. newInstance stores the url and the GuideDialog in the arguments
 * bundle, and setupView reads them back when XXBBaseDialog builds the view. The content therefore
 * appears only when the instance is made through newInstance.
 */
package com.belvatia.activity.widget.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.data.model.GuideDialog
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.utils.JumpUtils
import com.makeramen.roundedimageview.RoundedImageView

class CampCourseAddTeacherDialog : XXBBaseDialog() {

    companion object Factory {
        /**
         * Arguments survive fragment re-creation, which constructor parameters do not, so the data
         * goes into a Bundle.
         */
        fun newInstance(url: String, pop: GuideDialog): CampCourseAddTeacherDialog {
            val fragment = CampCourseAddTeacherDialog()
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putParcelable("pop", pop)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var url: String? = null
    private var pop: GuideDialog? = null

    override fun getLayoutResId(): Int {
        return R.layout.dialog_camp_course_add_teacher
    }

    override fun setupView(view: View, savedInstanceState: Bundle?) {
        // With no arguments, both fields stay null and every text below is set to null.
        url = arguments?.getString("url")
        pop = arguments?.getParcelable("pop")
        //加载头像
        XXBImageLoader.instance.displayImage(view.context, pop?.teacherIcon, view.findViewById<RoundedImageView>(R.id.teacher_icon_riv))
        view.findViewById<TextView>(R.id.hint_title_tv).text = pop?.tip
        view.findViewById<TextView>(R.id.hint_content_tv).text = pop?.desc
        view.findViewById<TextView>(R.id.hint_caveat_tv).text = pop?.warning
        val jumpMiniProgramTv = view.findViewById<TextView>(R.id.hint_sign_up_tv)
        jumpMiniProgramTv.text = pop?.buttonContent
        jumpMiniProgramTv.setOnClickListener {
            //点击跳转小程序
            JumpUtils.jumpSpecifyWXMiniProgram(activity as? BaseActivity, url ?: "")
            dismissAllowingStateLoss()
        }
        view.findViewById<ImageView>(R.id.hint_pop_close_iv).setOnClickListener {
            //关闭弹框
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

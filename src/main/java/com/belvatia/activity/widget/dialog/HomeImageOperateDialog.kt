package com.belvatia.activity.widget.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.belvatia.activity.R
import com.belvatia.activity.data.model.HomeImageOperateBean
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.ui.browser.BrowserActivity
import com.flyco.dialog.widget.base.BaseDialog

/**
 * The home screen's operating picture; tapping it opens its link, if it has one.
 */
class HomeImageOperateDialog(context: Context) : BaseDialog<HomeImageOperateDialog>(context) {

    private var data: HomeImageOperateBean.Data? = null

    fun setData(data: HomeImageOperateBean.Data) {
        this.data = data
    }

    private var content: View? = null

    override fun onCreateView(): View {
        widthScale(0.85f)
        return View.inflate(mContext, R.layout.dialog_home_image_operate, null).also { content = it }
    }

    override fun setUiBeforShow() {
        val view = content ?: return
        val image = view.findViewById<ImageView>(R.id.home_operate_image)
        XXBImageLoader.instance.displayImage(mContext, data?.image, image)
        image.setOnClickListener {
            dismiss()
            val link = data?.link
            if (!link.isNullOrEmpty()) BrowserActivity.launch(mContext, link, null)
        }
        view.findViewById<View>(R.id.home_operate_close).setOnClickListener { dismiss() }
    }
}

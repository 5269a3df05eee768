package com.belvatia.activity.widget.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.belvatia.activity.R
import com.belvatia.activity.image.XXBImageLoader
import com.flyco.dialog.widget.base.BaseDialog

/**
 * The daily red packet of the scholarship tab: its background picture and its button picture;
 * the button asks for the details, the close mark closes.
 */
class RedPageDialog(context: Context, private val bgImageUrl: String?, private val btnImageUrl: String?) :
    BaseDialog<RedPageDialog>(context) {

    interface RedPageDialogListener {
        fun onDetailClick()
        fun onClose()
    }

    private var listener: RedPageDialogListener? = null

    fun setListener(listener: RedPageDialogListener) {
        this.listener = listener
    }

    private var content: View? = null

    override fun onCreateView(): View {
        widthScale(0.85f)
        return View.inflate(mContext, R.layout.dialog_red_page, null).also { content = it }
    }

    override fun setUiBeforShow() {
        val view = content ?: return
        XXBImageLoader.instance.displayImage(mContext, bgImageUrl, view.findViewById<ImageView>(R.id.red_page_bg))
        val button = view.findViewById<ImageView>(R.id.red_page_btn)
        XXBImageLoader.instance.displayImage(mContext, btnImageUrl, button)
        button.setOnClickListener {
            dismiss()
            listener?.onDetailClick()
        }
        view.findViewById<View>(R.id.red_page_close).setOnClickListener {
            dismiss()
            listener?.onClose()
        }
    }
}

/*
 * Bottom dialog with four share options, where each click calls the matching ShareActionListener
 * method and then dismisses the dialog.
 */
package com.belvatia.activity.widget.dialog

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.belvatia.activity.R
import com.belvatia.activity.ui.base.BaseActivity

class PDFShareDialog(activity: BaseActivity, var listener: ShareActionListener?) : XXBBaseBottomDialog(activity, R.layout.dialog_p_d_f_share) {

    override fun setupView(view: View, savedInstanceState: Bundle?) {
        // The listener runs before dismiss, so the caller acts while the dialog is still showing,
        // and a null listener just closes it.
        this.view!!.findViewById<LinearLayout>(R.id.wechatLl).setOnClickListener {
            listener?.onWechat()
            dismiss()
        }
        this.view!!.findViewById<LinearLayout>(R.id.collectLl).setOnClickListener {
            listener?.onCollect()
            dismiss()
        }
        this.view!!.findViewById<LinearLayout>(R.id.qqLl).setOnClickListener {
            listener?.onQq()
            dismiss()
        }
        this.view!!.findViewById<LinearLayout>(R.id.downloadLl).setOnClickListener {
            listener?.onDownload()
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the listener keeps the dialog from holding a reference to the caller after its
        // view is destroyed.
        listener = null
    }

    interface ShareActionListener {

        /**
         * 微信分享点击
         */
        fun onWechat()

        /**
         * 收藏点击
         */
        fun onCollect()

        /**
         * QQ分享点击
         */
        fun onQq()

        /**
         * 下载点击
         */
        fun onDownload()
    }
}

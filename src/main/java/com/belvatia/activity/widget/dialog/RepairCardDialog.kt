/*
 * Shows one of three fixed title and description pairs chosen by type, together with either a
 * confirm/cancel button row or a single dismiss text. Only type 2, which equals REPAIR_CONFIRM,
 * shows the button row and passes the confirm click to the stored listener. Every clickable view
 * dismisses the dialog, and touching outside does not close it.
 */
package com.belvatia.activity.widget.dialog

import android.content.Context
import android.view.View
import com.flyco.dialog.widget.base.BaseDialog
import com.belvatia.activity.R
import kotlinx.android.synthetic.main.dialog_go_make_card.*

class RepairCardDialog(
        context: Context,
        private val ticketsNum: Int,
        val type: Int
) : BaseDialog<RepairCardDialog>(context) {

    private var confirmListener: View.OnClickListener? = null

    override fun onCreateView(): View {
        widthScale(0.8f)
        return View.inflate(context, R.layout.dialog_go_make_card, null)
    }

    override fun setUiBeforShow() {
        this.setCanceledOnTouchOutside(false)
        confirm.setOnClickListener {
            // Confirm reaches the listener only for type 2, and the listener runs before dismiss;
            // for other types the tap just closes the dialog.
            if (type == REPAIR_CONFIRM) {
                confirmListener?.onClick(confirm)
            }
            dismiss()
        }
        cancel.setOnClickListener { dismiss() }
        known_tv.setOnClickListener { dismiss() }
        // Any type other than 1, 2 or 3 leaves the layout's own texts and visibilities as
        // inflated.
        when (type) {
            1 -> updateContent("暂无补卡券", "连续打卡30天可获得补卡券x1", false)
            2 -> updateContent("补卡券x$ticketsNum", "是否确认消耗一张补卡券进行补卡", true)
            3 -> updateContent("该日无法补卡", "补卡需要完成该日所有内容", false)
        }
    }

    // showBtn switches between the two footers, so exactly one of btn_rl and known_tv is visible
    // after this call.
    private fun updateContent(title: String, content: String, showBtn: Boolean) {
        title_tv.text = title
        desc_tv.text = content
        if (showBtn) {
            btn_rl.visibility = View.VISIBLE
            known_tv.visibility = View.GONE
        } else {
            btn_rl.visibility = View.GONE
            known_tv.visibility = View.VISIBLE
        }
    }

    fun setConfirmListener(listener: View.OnClickListener?): RepairCardDialog {
        confirmListener = listener
        return this
    }

    companion object {
        private const val REPAIR_CONFIRM: Int = 2
    }
}

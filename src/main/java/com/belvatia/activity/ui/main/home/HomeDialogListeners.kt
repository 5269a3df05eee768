package com.belvatia.activity.ui.main.home

import android.content.Context
import android.view.View
import com.belvatia.activity.AppLike
import com.belvatia.activity.Main
import com.belvatia.activity.data.model.CampVipCouponBean
import com.belvatia.activity.http.repository.HomeRepository
import com.belvatia.activity.toast
import com.belvatia.activity.widget.RedPacketDialog
import com.belvatia.activity.widget.dialog.LifelongVipCouponDialog
import kotlinx.coroutines.launch

/** The user closed the one-step login page from the home screen: home stays as it is. */
class LoginCancelCallback : () -> Unit {
    override fun invoke() {}
}

/** Taking the lifelong-VIP coupon: the server grants it to the signed-in user, then the dialog closes. */
class LifelongVipCouponListener(
    private val dialog: LifelongVipCouponDialog,
    private val context: Context,
    private val fragment: HomeFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val uid = AppLike.instance.userId ?: return
        fragment.Main().launch {
            val resource = HomeRepository.instance.receiveLifelongVipCoupon(uid)
            if (resource.isSuccess()) {
                context.toast("领取成功")
            } else {
                context.toast(resource.exception?.msg ?: "领取失败")
            }
            dialog.dismiss()
        }
    }
}

/** The camp red packet was opened: it closes and the coupon's page opens. */
class CouponDialogListener(
    private val dialog: RedPacketDialog,
    private val fragment: HomeFragment,
    private val coupon: CampVipCouponBean.Data
) : RedPacketDialog.OnCloseListener {
    override fun onClose() {
        dialog.dismiss()
        if (coupon.jumpUrl.isNotEmpty()) fragment.openBrowser(coupon.jumpUrl, null, false)
    }
}

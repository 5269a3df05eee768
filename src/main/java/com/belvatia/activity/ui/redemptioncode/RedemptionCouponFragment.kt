/*
 * Shows the coupon redemption page: a code input and exchange button above a list of past coupon
 * records. fetchRecords runs on every onResume and after each successful submit. It loads records
 * through CourseRepository in a coroutine launched on safeMain(), then either fills the shared
 * adapter or shows the default text for an empty list or a failure. submitCode sends the typed
 * code and, once a value comes back, reloads the list and opens the success dialog. The adapter is
 * created with the fragment and attached in onViewCreated, so it exists before the first load
 * fills it.
 */
package com.belvatia.activity.ui.redemptioncode

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CouponRecordBean
import com.belvatia.activity.http.repository.CourseRepository
import com.belvatia.activity.safeMain
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.widget.dialog.AppDialog
import kotlinx.android.synthetic.main.fragment_redemption_coupon.*
import kotlinx.android.synthetic.main.item_redemption_coupon.view.*
import kotlinx.coroutines.launch

class RedemptionCouponFragment : BaseFragment() {


    class RedemptionCouponAdapter(list: List<CouponRecordBean.Data>) :
        BaseQuickAdapter<CouponRecordBean.Data, BaseViewHolder>(
            R.layout.item_redemption_coupon,
            list
        ) {
        override fun convert(helper: BaseViewHolder, data: CouponRecordBean.Data?) {
            data ?: return
            val status = data.status
            // Only status 3 draws the item in the selected, normal style; any other status gets
            // the unselected style and the disabled price color.
            val isNormal = status == 3


            helper.itemView.run {
                coupon_bg.isSelected = isNormal
                coupon_title.isSelected = isNormal
                coupon_hint.isSelected = isNormal

                coupon_title.text = data.title

                coupon_hint.text = "${data.startDate}-${data.endDate}有效"
                val price = data.price
                // Whole prices are shown without decimals
                val priceStr = SpannableString(if (price > price.toInt()) {
                    "\uFFE5$price"
                } else {
                    "\uFFE5${price.toInt()}"
                })
                // The span covers index 0 to 1, the leading sign character, and halves its size;
                // for example, price 12.5 gives "￥12.5" and 12.0 gives "￥12", each with a small
                // sign.
                priceStr.setSpan(
                    RelativeSizeSpan(0.5f), 0, 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                coupon_price.text = priceStr
                val resId = if (isNormal) R.color.normal_price else R.color.disable_price
                coupon_price.setTextColor(resources.getColor(resId))
            }
        }

    }

    override fun provideLayout(): Int = R.layout.fragment_redemption_coupon

    private val adapter = RedemptionCouponAdapter(arrayListOf())

    override fun onResume() {
        super.onResume()
        fetchRecords()
    }

    private fun fetchRecords() {
        safeMain().launch {
            val resource = CourseRepository.instance.redemptionCouponRecord()
            if (resource.isSuccess()) {
                val bean = resource.value
                if (bean != null) {
                    // The default text is shown only when the call succeeds with an empty list; a
                    // non-empty list hides it.
                    val visible = if (bean.data.isEmpty()) View.VISIBLE else View.GONE
                    redemption_record_default.visibility = visible
                    updateAdapter(bean.data)
                }
            }
            // This is checked apart from the success branch, so any exception shows the default
            // text with the failure message in place of the list.
            if (resource.exception != null) {
                redemption_record_default.visibility = View.VISIBLE
                redemption_record_default.text = getText(R.string.redemption_failture_default_coupon)
            }

        }
    }

    private fun submitCode() {
        val et = redemption_code_et.text.toString()
        // An empty field stops here with a toast and sends no request.
        if (et.isEmpty()) {
            toast("请输入您的兑换码")
            return
        }
        safeMain().launch {
            val resource = CourseRepository.instance.redemptionCoupon(et)
            if (resource.isSuccess()) {
                // The record list is reloaded before the dialog opens, so the new coupon appears
                // behind it.
                if (resource.value != null) {
                    fetchRecords()
                    showSuccessDialog()
                }
            }
            val exception = resource.exception
            if (exception != null) {
                toast(exception.msg)
            }
        }
    }

    private fun showSuccessDialog() {

        AppDialog(activity!!).run {
            setMessage("优惠券兑换成功！快去选课吧~")
            setLeftButton("继续兑换", null)
            // The left button gets no listener; the right one sets result code 103 on the host
            // activity, if still attached, then calls finish().
            setRightButton("去选课", View.OnClickListener {
                this@RedemptionCouponFragment.activity?.setResult(103)
                finish()
            })
            show()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        redemption_code_list.layoutManager = LinearLayoutManager(activity)
        redemption_code_list.adapter = adapter
        redemption_code_exchange.setOnClickListener {
            submitCode()
        }
        // The exchange button's enabled state follows the flag passed to the length callback.
        redemption_code_et.setLengthChangeBack { isEnough ->
            redemption_code_exchange.isEnabled = isEnough
        }
        redemption_code_et.hint = resources.getString(R.string.redemption_et_hint)
    }

    private fun updateAdapter(list: List<CouponRecordBean.Data>) {
        // replaceData swaps the whole list rather than appending, so each fetch shows only the
        // latest records.
        adapter.replaceData(list)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

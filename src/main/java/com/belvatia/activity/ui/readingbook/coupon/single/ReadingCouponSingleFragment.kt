/*
 * Shows a coupon list that is passed in through fragment arguments. newInstance stores the type
 * and the coupons in the arguments bundle. Once the view exists, a presenter is created and
 * started; it reads the coupons back and calls showCoupons, which fills the RecyclerView.
 */
package com.belvatia.activity.ui.readingbook.coupon.single

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belvatia.activity.R
import com.belvatia.activity.data.model.ReadingBookCouponBean
import com.belvatia.activity.ui.base.BaseFragment

/**
 * 单个优惠券列表
 */
class ReadingCouponSingleFragment : BaseFragment(), CouponListView {

    companion object {
        /**
         * The keys "type" and "coupons" must match the ones ReadingCouponSinglePresenterImpl reads
         * in start().
         */
        fun newInstance(
            type: Int,
            coupons: ArrayList<ReadingBookCouponBean.Data>
        ): ReadingCouponSingleFragment = ReadingCouponSingleFragment().apply {
            arguments = Bundle().apply {
                putInt("type", type)
                putParcelableArrayList("coupons", coupons)
            }
        }
    }

    override fun provideLayout(): Int = R.layout.layout_extension_register

    private lateinit var presenter: ReadingCouponSinglePresenter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is created here and not earlier because showCoupons calls requireView(),
        // which throws before the view exists.
        presenter = ReadingCouponSinglePresenterImpl(context, this)
        presenter.start()
    }

    /**
     * Each call installs a new layout manager and a new adapter, replacing any previous list. An
     * empty list shows the inflated empty layout instead of rows.
     */
    override fun showCoupons(coupons: List<ReadingBookCouponBean.Data>) {
        val fragmentContext = context
        requireView().run {
            findViewById<RecyclerView>(R.id.couponRv).layoutManager = LinearLayoutManager(fragmentContext)
            findViewById<RecyclerView>(R.id.couponRv).adapter =
                ReadingCouponSingleAdapter(coupons).apply {
                    setEmptyView(
                        LayoutInflater.from(fragmentContext).inflate(
                            R.layout.layout_extension_coupon_empty,
                            findViewById<RecyclerView>(R.id.couponRv), false
                        )
                    )
                }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

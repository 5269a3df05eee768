/*
 * Adapter that binds each country to a row showing its name and its dialing code with a "+" in
 * front. It starts with an empty list, and the activity replaces the whole list on each load or
 * search.
 */
package com.belvatia.activity.ui.login.country

import android.os.Parcelable
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.GlobalPhoneListBean
import kotlinx.android.parcel.Parcelize
import kotlinx.android.synthetic.main.item_country_select.view.*

class CountrySelectAdapter(list: MutableList<GlobalPhoneListBean.Country>) : BaseQuickAdapter<GlobalPhoneListBean.Country, BaseViewHolder>(R.layout.item_country_select, list) {
    override fun convert(helper: BaseViewHolder, item: GlobalPhoneListBean.Country?) {
        helper.itemView.apply {
            countryTv.text = item?.name
            // A code of 86 is shown as "+86".
            codeTv.text = "+${item?.code}"
        }
    }

    @Parcelize
    data class Item(private val country: String, private val code: String) : Parcelable
}

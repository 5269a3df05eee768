/*
 * Renders goods cards and one trailing "more" cell through BaseMultiItemQuickAdapter. Each Item
 * reports its view type from whether it holds goods, and the init block maps those two types to
 * their layouts. convert binds goods fields only for goods rows. The More row gets no binding
 * here, so it shows its layout as inflated.
 */
package com.belvatia.activity.ui.main.scholar.goods

import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.belvatia.activity.R
import com.belvatia.activity.data.model.ScholarGoodsListBean
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.widget.CommonTagTextView
import com.makeramen.roundedimageview.RoundedImageView

class ScholarGoodsAdapter(list: MutableList<ScholarGoodsAdapter.Item>) : BaseMultiItemQuickAdapter<ScholarGoodsAdapter.Item, BaseViewHolder>(list) {

    init {
        // Item.getItemType only returns these two values, so every item has a layout registered
        // here.
        addItemType(Type.Goods.value, R.layout.item_scholar_center_goods)
        addItemType(Type.More.value, R.layout.item_scholar_center_goods_more)
    }

    override fun convert(helper: BaseViewHolder, item: Item?) {
        val itemView = helper.itemView
        // Both checks must pass before binding. More rows fall through and keep their static
        // layout.
        if (helper.itemViewType == Type.Goods.value && item != null) {
            // A Goods-typed row always has non-null goods, because getItemType picks Goods only in
            // that case, so this return is just a guard.
            val goods = item.goods ?: return
            XXBImageLoader.instance.displayImage(itemView.context, goods.image, itemView.findViewById<RoundedImageView>(R.id.scholar_goods_iv))

            itemView.findViewById<CommonTagTextView>(R.id.scholar_goods_name_tv).setTagText("包邮", goods.title)
            val priceSpannable = SpannableString("¥" + goods.price)
            // Only index 0, the "¥", is shrunk to 60%. For example "¥12.5" keeps the digits at
            // full size.
            priceSpannable.setSpan(RelativeSizeSpan(0.6f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            itemView.findViewById<TextView>(R.id.scholar_goods_price_tv).text = priceSpannable
            itemView.findViewById<TextView>(R.id.scholar_goods_vip_price_tv).text = "会员¥" + goods.vipPrice
            // Setting both VISIBLE and GONE on every bind matters because recycled rows would
            // otherwise keep a badge from earlier goods. GONE also frees the space.
            itemView.findViewById<TextView>(R.id.scholar_goods_hot_tv).visibility = if (goods.isHot) View.VISIBLE else View.GONE
            itemView.findViewById<TextView>(R.id.scholar_goods_new_tv).visibility = if (goods.isNew) View.VISIBLE else View.GONE
            itemView.findViewById<TextView>(R.id.scholar_goods_sold_out_tv).visibility = if (goods.soldOut) View.VISIBLE else View.GONE
        }
    }

    /**
     * The row type depends only on goods. Item(more = true) and Item() both become More rows.
     */
    data class Item(val goods: ScholarGoodsListBean.Goods? = null, val more: Boolean? = null) : MultiItemEntity {

        override fun getItemType() = if (goods != null) Type.Goods.value else Type.More.value
    }

    /**
     * These ints are the view-type keys shared by the layouts, the span lookup and the click
     * filter.
     */
    enum class Type(val value: Int) {
        Goods(1), More(2)
    }
}

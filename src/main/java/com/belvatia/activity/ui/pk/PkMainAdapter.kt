/*
 * Binds each PkBook to an item_pk_game row, showing its cover fit-XY without a placeholder and its
 * name. BaseQuickAdapter holds the list and dispatches the item clicks that the activity handles.
 */
package com.belvatia.activity.ui.pk

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.PkHomeBean
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.image.base.ImageLoadScaleType

class PkMainAdapter(list: MutableList<PkHomeBean.PkBook>) : BaseQuickAdapter<PkHomeBean.PkBook, BaseViewHolder>(R.layout.item_pk_game, list) {

    /**
     * A null book passes a null cover URL and a null title.
     */
    override fun convert(helper: BaseViewHolder, book: PkHomeBean.PkBook?) {
        helper.itemView.apply {
            XXBImageLoader.instance.displayImageNoHolder(context, book?.cover,
                findViewById<ImageView>(R.id.iconIv), ImageLoadScaleType.TYPE_FIT_XY)
            findViewById<TextView>(R.id.titleTv).text = book?.bookName
        }
    }
}

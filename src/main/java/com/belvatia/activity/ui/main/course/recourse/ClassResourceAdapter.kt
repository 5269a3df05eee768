/*
 * Binds each material row: its name, a PDF icon when type is 1, and another icon otherwise.
 */
package com.belvatia.activity.ui.main.course.recourse

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.ClassResourcesBean
import kotlinx.android.synthetic.main.item_resource.view.*

class ClassResourceAdapter(list: List<ClassResourcesBean.Data>) :
    BaseQuickAdapter<ClassResourcesBean.Data, BaseViewHolder>(R.layout.item_resource, list) {

    override fun convert(helper: BaseViewHolder, data: ClassResourcesBean.Data?) {
        helper.itemView.apply {
            nameTv.text = data?.name
            // The child view passes its clicks on to the row, so the adapter's item click listener
            // still fires.
            view.setOnClickListener(PerformClickListener(this))
            // A null item also takes the else branch.
            if (data?.type == 1) {
                iconIv.setImageResource(R.mipmap.jc_ic_pdf_green)
            } else {
                iconIv.setImageResource(R.mipmap.jc_ic_wrod_aqua)
            }
        }
    }

}

/*
 * In the three-column grid, a type 2 tile takes one column. Every other item, and any position
 * outside the list, spans all 3.
 */
package com.belvatia.activity.ui.composition

import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvatia.activity.data.model.CompositionHomeBean

class SpanSizeProvider(private val list:ArrayList<CompositionHomeBean.Item>): BaseQuickAdapter.SpanSizeLookup {

    override fun getSpanSize(gridLayoutManager: GridLayoutManager, position: Int): Int {
        return if(position > -1 && position < list.size && list[position].type == 2){
            1
        }else{
            3
        }
    }
}

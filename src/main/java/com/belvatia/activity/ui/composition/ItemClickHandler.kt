/*
 * Routes taps on the home grid to CompositionListActivity. Material tiles open it with their type
 * name and id. Grade cards first record a user action and then open it keyed by grade name and
 * number. Headings do nothing.
 */
package com.belvatia.activity.ui.composition

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.data.model.CompositionHomeBean
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.ui.composition.list.CompositionListActivity
import com.belvatia.activity.utils.GradeUtils

class ItemClickHandler(private val adapter: CompositionAdapter, private val activity: CompositionActivity): BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
        (adapter.getItem(i) as CompositionHomeBean.Item?)?.apply {
            when(itemType){
                2 -> {
                    // Material tiles pass 3 as the last argument, while grade cards pass null.
                    CompositionListActivity.startWithKey(activity, typeName, typeId.toString(), 3)
                }
                3 -> {
                    // The action name ends with the grade number, so grade 2 records
                    // U_E_CompositionEssay2.
                    CommonRepository.getInstance().addUserAction("U_E_CompositionEssay$grade")
                    CompositionListActivity.startWithKey(activity, GradeUtils.getGradeName(grade), grade.toString(), null)
                }
            }
        }
    }
}

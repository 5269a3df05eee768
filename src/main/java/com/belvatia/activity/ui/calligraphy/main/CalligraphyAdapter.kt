/*
 * Binds each practice word to a CalligraphyWordView in the item_calligraphy layout, setting its
 * playing and done state.
 */
package com.belvatia.activity.ui.calligraphy.main

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CourseCalligraphyBean
import com.belvatia.activity.widget.CalligraphyWordView

class CalligraphyAdapter(words: List<CourseCalligraphyBean.Word>) : BaseQuickAdapter<CourseCalligraphyBean.Word, BaseViewHolder>(
    R.layout.item_calligraphy, words) {
    override fun convert(helper: BaseViewHolder,  item: CourseCalligraphyBean.Word?) {
        val word: CalligraphyWordView? = helper.itemView.findViewById(R.id.word)
        // Safe calls skip binding if the view is missing. Playing is true only when enable is
        // exactly true, and a null done counts as false.
        word?.setWord(item)?.setPlaying(item?.enable == true)?.setDone(item?.done?:false)?.setBtnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Forwards the inner button's click to the row, so the adapter's item click
                // listener also handles button taps.
                helper.itemView.performClick()
            }

        })
    }

}

/*
 * Binds a list of SubjectClassWrapper rows to two layouts, unit headers and class rows, and styles
 * each row by its place in the list. The first row gets a rounded gray background and 20dp top
 * padding, the last gets 15dp bottom padding, and the rest get white and no vertical padding. For
 * a class row flagged latestRecord or isRecommend, binding shows a marker, records the row's
 * position for isLatestPosition and isNearRecommend, posts callToMove with the row view and logs
 * an exposure event. callToMove must be assigned before those posted callbacks run.
 */
package com.belvatia.activity.ui.subject

import android.graphics.Color
import android.view.View

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.SubjectClassWrapper
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.utils.DensityUtils
import kotlinx.android.synthetic.main.item_subject_class_main.view.*
import kotlinx.android.synthetic.main.item_subject_unit_main.view.*
import kotlin.math.abs

class SubjectMainAdapter(list: List<SubjectClassWrapper>):BaseMultiItemQuickAdapter<SubjectClassWrapper,BaseViewHolder>(list) {

    /**
     * The item type of each wrapper picks the layout: 1 gives the unit header and 0 gives the
     * class row.
     */
    init {
        addItemType(1,R.layout.item_subject_unit_main)
        addItemType(0,R.layout.item_subject_class_main)
    }

    override fun convert(helper: BaseViewHolder, item: SubjectClassWrapper?) {
        val itemView = helper.itemView
        // Each branch sets both vertical paddings, so a recycled view doesn't keep padding from
        // its earlier position. With a one-item list only this first-row branch runs, so that row
        // gets no bottom padding.
        if (helper.adapterPosition == 0) {
            itemView.setBackgroundResource(R.drawable.bg_gray_corner_20)
            itemView.setPadding(itemView.paddingLeft,DensityUtils.dp2px(20f),itemView.paddingRight,0)
        }else {
            itemView.setBackgroundColor(Color.WHITE)
            if (helper.adapterPosition == data.size - 1) {
                itemView.setPadding(
                    itemView.paddingLeft,
                    0,
                    itemView.paddingRight,
                    DensityUtils.dp2px(15f)
                )
            }else {
                itemView.setPadding(
                    itemView.paddingLeft,
                    0,
                    itemView.paddingRight,
                    0
                )
            }
        }
        when (helper.itemViewType) {
            1 -> {
                itemView.unitTitle.text = item?.unit
            }
            0 -> {
                itemView.classTitle.text = item?.clazz
                item?.apply {
                    // The marker is hidden first because a recycled view may still show one from
                    // an earlier row.
                    itemView.classImg.visibility = View.GONE
                    // latestRecord is checked before isRecommend. A row with both flags shows only
                    // the latest marker and sets only latestPosition.
                    if (latestRecord) {
                        itemView.classImg.visibility = View.VISIBLE
                        itemView.classImg.setImageResource(R.mipmap.iv_learing)
                        // Both positions change only when a flagged row is bound, and nothing here
                        // sets them back to -1.
                        latestPosition = helper.adapterPosition
                        // The callback runs after this binding returns. Rebinding the row calls it
                        // again and sends the log again.
                        itemView.post { callToMove.invoke(helper.itemView) }
                        CommonRepository.getInstance().sendLogStatic("O_E_LearnHereExposure")
                    }else if (isRecommend) {
                        itemView.classImg.visibility = View.VISIBLE
                        itemView.classImg.setImageResource(R.mipmap.iv_want_learn)
                        recommendPosition = helper.adapterPosition
                        itemView.post { callToMove.invoke(helper.itemView) }
                        CommonRepository.getInstance().sendLogStatic("O_E_WantLearnExposure")
                    }
                }
                // setBounds is needed because setCompoundDrawables draws with the bounds the
                // drawables already have.
                val iv = ContextCompat.getDrawable(itemView.context,R.mipmap.iv_arrow_right)
                iv?.setBounds(0, 0, iv.minimumWidth, iv.minimumHeight);
                val finishType = item?.finishType
                // A finishType of 1 gives the star and 2 gives the smile. Any other value, or a
                // null item, gives the sad icon.
                val finishGradeDrawable =  when (finishType) {
                    1 -> {
                        ContextCompat.getDrawable(itemView.context,R.mipmap.iv_finish_star)
                    }
                    2 -> {
                        ContextCompat.getDrawable(itemView.context,R.mipmap.iv_finish_smile)
                    }
                    else -> {
                        ContextCompat.getDrawable(itemView.context,R.mipmap.iv_finish_sad)
                    }
                }
                finishGradeDrawable?.setBounds(0, 0, finishGradeDrawable.minimumWidth, finishGradeDrawable.minimumHeight);
                // If the grade icon can't be loaded, the title keeps whatever compound drawables
                // it had before.
                if (finishGradeDrawable != null) {
                    itemView.classTitle.setCompoundDrawables(iv,null,finishGradeDrawable,null)
                }
            }
        }
    }

    private var recommendPosition = -1;

    private var latestPosition = -1

    fun isLatestPosition(position:Int) : Boolean {
        return latestPosition != -1 && latestPosition == position
    }

    /**
     * True within two rows either way. With recommendPosition 10, positions 8 to 12 match, while 7
     * and 13 give a difference of 3 and don't.
     */
    fun isNearRecommend(position: Int) : Boolean {
        return recommendPosition != -1 && abs(recommendPosition - position) < 3
    }

    /**
     * Receives the view of the flagged row once its posted callback runs.
     */
    lateinit var callToMove:(View) -> Unit

}

/*
 * Binds the presenter's section list to two row layouts. itemType 1 rows show a chapter title.
 * itemType 2 rows show a section name with either three stars when done or a flag drawn in a font
 * from assets. Rows are recycled, so the done branch and the undone branch each set the visibility
 * of the flag and of every star.
 */
package com.belvatia.activity.ui.arithmetic

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.AppLike
import com.belvatia.activity.R
import com.belvatia.activity.data.model.SectionBean

class ArithmeticMainUnitAdapter(data: List<SectionBean>) : BaseMultiItemQuickAdapter<SectionBean, BaseViewHolder>(data) {

    /**
     * Loaded once per adapter, so binding a row never reads the asset again.
     */
    private val mTypeface = Typeface.createFromAsset(AppLike.instance.assets, "font/HYXiuYingJ.ttf")

    init {
        addItemType(1, R.layout.layout_common_tools_unit_header)
        addItemType(2, R.layout.layout_common_tools_unit_item)
    }

    override fun convert(baseViewHolder: BaseViewHolder, sectionBean: SectionBean) {
        with(sectionBean) {
            when (baseViewHolder.itemViewType) {
                1 -> {
                    // Newlines are removed from the chapter and section text before display.
                    baseViewHolder.setText(R.id.tv_title, chapter.replace("\n".toRegex(), ""))
                }
                2 -> {
                    val bgView = baseViewHolder.getView<View>(R.id.bg_unit)
                    val unitName = baseViewHolder.getView<TextView>(R.id.tv_unit_name)
                    val bookFlag = baseViewHolder.getView<TextView>(R.id.tv_book_flag)
                    val star1 = baseViewHolder.getView<ImageView>(R.id.iv_star_1)
                    val star2 = baseViewHolder.getView<ImageView>(R.id.iv_star_2)
                    val star3 = baseViewHolder.getView<ImageView>(R.id.iv_star_3)
                    val stars = starAmount
                    val isDone = isDone
                    val bookId = section
                    unitName.text = bookId.replace("\n".toRegex(), "")
                    // All three stars are first reset to level 1, then the first starAmount of
                    // them are raised to level 2. For example, 2 gives levels 2, 2, 1, and any
                    // count outside 1..3 leaves all three at level 1.
                    if (isDone) {
                        bgView.setBackgroundResource(R.drawable.bg_unit_done)
                        bookFlag.visibility = View.GONE
                        star1.visibility = View.VISIBLE
                        star2.visibility = View.VISIBLE
                        star3.visibility = View.VISIBLE
                        star1.setImageLevel(1)
                        star2.setImageLevel(1)
                        star3.setImageLevel(1)
                        when (stars) {
                            1 -> star1.setImageLevel(2)
                            2 -> {
                                star1.setImageLevel(2)
                                star2.setImageLevel(2)
                            }
                            3 -> {
                                star1.setImageLevel(2)
                                star2.setImageLevel(2)
                                star3.setImageLevel(2)
                            }
                        }
                    } else {
                        bgView.setBackgroundResource(R.drawable.bg_unit_undone)
                        bookFlag.visibility = View.VISIBLE
                        exchangeFont(bookFlag)
                        star1.visibility = View.GONE
                        star2.visibility = View.GONE
                        star3.visibility = View.GONE
                    }
                }
            }
            // Ends the lambda with Unit so the when above is a statement and needs no else branch.
            Unit
        }
    }

    private fun exchangeFont(textView: TextView) {
        // The reference check skips setTypeface when a recycled view already uses this typeface.
        if (textView.typeface != mTypeface) {
            textView.setTypeface(mTypeface)
        }
    }


}

/*
 * Binds a mixed list of category header rows and course rows for one subject. Each Item reports
 * its view type from whether it carries a course, and the init block maps those two types to
 * layouts. convert fills a header with its category name and a more button that forwards the
 * category to MoreClickListener. It fills a course row with title, price, learner count, subject,
 * badge and category-specific styling. Whether the user has joined the camp switches a course row
 * between showing price and purchase count, or learner count and a category slogan.
 */
package com.belvatia.activity.ui.main.select.single

import android.graphics.Color
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CourseProductBean
import com.belvatia.activity.utils.StringUtils
import com.belvatia.activity.utils.TermUtils
import com.belvatia.activity.widget.CommonShapeButton
import kotlinx.android.parcel.Parcelize

class SelectCourseSingleAdapter(
    list: MutableList<Item>,
    private val subject: Int,
    private val moreClickListener: MoreClickListener
) : BaseMultiItemQuickAdapter<SelectCourseSingleAdapter.Item, BaseViewHolder>(list) {

    /**
     * One list entry, made Parcelable so the fragment can pass the whole list through its
     * arguments Bundle. A null course marks a header row. type is the category code that drives
     * the course-row styling and the more click, and typeName is the header text.
     */
    @Parcelize
    data class Item(val course: CourseProductBean?, val type: Int, val typeName: String, val joinedCamp: Boolean) :
        MultiItemEntity, Parcelable {

        /**
         * Returns 2 for headers and 1 for courses. These values must match the types registered in
         * init so each row gets its layout.
         */
        override fun getItemType(): Int {
            return if (course == null) {
                2 //显示分类标题
            } else {
                1
            }
        }

    }

    /**
     * Receives a header's category code and name, together with the adapter's subject and the
     * item's camp flag, when that header's more button is tapped.
     */
    interface MoreClickListener {
        fun onMoreClick(classify: Int, title: String, subject: Int, joinedCamp: Boolean)
    }

    init {
        addItemType(2, R.layout.item_select_course_type)
        addItemType(1, R.layout.item_select_course)
    }

    override fun convert(helper: BaseViewHolder, item: Item?) {
        val itemView = helper.itemView
        // A null item leaves the reused view as it was.
        item ?: return
        when (item.itemType) {
            2 -> {
                val typeName = itemView.findViewById<TextView>(R.id.typeHeadTv)
                typeName.text = item.typeName
                val moreBtn = itemView.findViewById<TextView>(R.id.moreType)
                // The listener is set again on each bind so a recycled header view reports the
                // category of the item it now shows.
                moreBtn.setOnClickListener {
                    moreClickListener.onMoreClick(item.type, item.typeName, subject, item.joinedCamp)
                }
            }
            1 -> {
                val course = item.course
                //标题
                val title = itemView.findViewById<TextView>(R.id.courseTitle)
                title.text = course?.title
                //价格
                val price = itemView.findViewById<TextView>(R.id.priceTv)
                // A missing price or sale count is shown as 0.
                price.text = StringUtils.trimTrailingZeros(course?.price ?: 0f)
                //已学数量
                val learnNum = itemView.findViewById<CommonShapeButton>(R.id.learnNum)
                learnNum.text = "${StringUtils.formatWithGrouping(course?.saleNum ?: 0)}人已学"
                //学科
                val subjectTv = itemView.findViewById<TextView>(R.id.subjectTv)
                // 2 shows math and 3 English. Any other value, including a missing course or
                // subject, falls back to Chinese.
                subjectTv.text = when (course?.subject) {
                    2 -> "数学"
                    3 -> "英语"
                    else -> "语文"
                }
                //新上角标
                if (course?.selected == true) {
                    itemView.findViewById<ImageView>(R.id.tagIv).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.tagIv).setImageResource(R.drawable.ic_course_product_selected)
                } else {
                    if (course?.new == true) {
                        itemView.findViewById<ImageView>(R.id.tagIv).visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.tagIv).setImageResource(R.drawable.ic_course_product_new)
                    } else {
                        itemView.findViewById<ImageView>(R.id.tagIv).visibility = View.GONE
                    }
                }
                // Joined users see the price block and a purchase count in the subtitle, with the
                // learner badge hidden. Others see the learner badge and a slogan picked by
                // category, which is empty for categories other than 0, 2, 5 and 6.
                if (item.joinedCamp) {
                    //已入营显示价格
                    itemView.findViewById<LinearLayout>(R.id.priceLl).visibility = View.VISIBLE
                    itemView.findViewById<CommonShapeButton>(R.id.learnNum).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.subTitle).text =
                        "${StringUtils.formatWithGrouping(course?.saleNum ?: 0)}人购买"
                } else {
                    itemView.findViewById<LinearLayout>(R.id.priceLl).visibility = View.GONE
                    itemView.findViewById<CommonShapeButton>(R.id.learnNum).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.subTitle).text = when (item.type) {
                        0 -> {
                            "校内教材同步"
                        }
                        2 -> {
                            "专项突破"
                        }
                        5 -> {
                            "轻松领跑新学期"
                        }
                        6 -> {
                            "冲刺满分"
                        }
                        else -> ""
                    }
                }
                //适用年级
                itemView.findViewById<TextView>(R.id.gradeTv).text = course?.editionName
                // Each category sets its own mix of label, grade and term visibility and its own
                // cover background. The label colour differs for 2, 5 and 6.
                when (item.type) {
                    0 -> {
                        //校内教材同步
                        itemView.findViewById<TextView>(R.id.gradeTv).visibility = View.VISIBLE
                        // The term is hidden first and shown only when the course has one, so a
                        // course without a term does not show one left from a recycled row.
                        itemView.findViewById<TextView>(R.id.termTv).visibility = View.GONE
                        course?.term?.let {
                            itemView.findViewById<TextView>(R.id.termTv).text = TermUtils.getTermName(it)
                            itemView.findViewById<TextView>(R.id.termTv).visibility = View.VISIBLE
                        }
                        itemView.findViewById<TextView>(R.id.typeTv).visibility = View.GONE
                        itemView.findViewById<ImageView>(R.id.bookCover).setBackgroundResource(R.drawable.bg_course_cover_0)
                    }
                    2 -> {
                        //专项突破
                        itemView.findViewById<TextView>(R.id.typeTv).text = course?.label
                        itemView.findViewById<TextView>(R.id.typeTv).setTextColor(Color.parseColor("#AB8EFF"))
                        itemView.findViewById<TextView>(R.id.typeTv).visibility = View.VISIBLE
                        // Category 2 hides the grade even though its text was set above.
                        itemView.findViewById<TextView>(R.id.gradeTv).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.termTv).visibility = View.GONE
                        itemView.findViewById<ImageView>(R.id.bookCover).setBackgroundResource(R.drawable.bg_course_cover_2)
                    }
                    5 -> {
                        //轻松领跑新学期
                        itemView.findViewById<TextView>(R.id.typeTv).text = course?.label
                        itemView.findViewById<TextView>(R.id.typeTv).setTextColor(Color.parseColor("#62E5D6"))
                        itemView.findViewById<TextView>(R.id.typeTv).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.gradeTv).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.termTv).visibility = View.GONE
                        itemView.findViewById<ImageView>(R.id.bookCover).setBackgroundResource(R.drawable.bg_course_cover_5)
                    }
                    6 -> {
                        //冲刺满分
                        itemView.findViewById<TextView>(R.id.typeTv).text = course?.label
                        itemView.findViewById<TextView>(R.id.typeTv).setTextColor(Color.parseColor("#FE8452"))
                        itemView.findViewById<TextView>(R.id.typeTv).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.gradeTv).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.termTv).visibility = View.GONE
                        itemView.findViewById<ImageView>(R.id.bookCover).setBackgroundResource(R.drawable.bg_course_cover_6)
                    }
                }
            }
        }
    }

}

/*
 * Binds each CourseProductBean to a course row in the selection list. Two constructor values
 * decide what is shown. joinedCamp switches between a visible price block with a buyer count, and
 * a learner-count badge with a subtitle chosen by type. type picks which of the grade, term and
 * type labels appear, the type label's colour and the cover drawable. Rows are recycled, so
 * branches set visibility explicitly rather than relying on the XML defaults.
 */
package com.belvatia.activity.ui.main.select.list

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CourseProductBean
import com.belvatia.activity.utils.StringUtils
import com.belvatia.activity.utils.TermUtils
import com.belvatia.activity.widget.CommonShapeButton

/**
 * @desc : 选课课程列表
 */
class CourseProductSingleAdapter(list:List<CourseProductBean>,private val joinedCamp:Boolean,private val type:Int):
BaseQuickAdapter<CourseProductBean,BaseViewHolder>(R.layout.item_select_course_product,list){
    /**
     * bean may be null. Every field read uses a safe call with a fallback, so a null bean still
     * binds a row with blank or zero values.
     */
    override fun convert(helper:BaseViewHolder, bean: CourseProductBean?) {
        with(helper.itemView){
            findViewById<TextView>(R.id.courseTitle).run {
                text = bean?.title
            }
            findViewById<TextView>(R.id.priceTv).run {
                // A null price is formatted as 0f rather than leaving the old value on a recycled
                // row.
                text = StringUtils.trimTrailingZeros(bean?.price?:0f)
            }
            findViewById<CommonShapeButton>(R.id.learnNum).run {
                // This text is set for every row, but the joinedCamp branch below hides the badge.
                text = StringUtils.formatWithGrouping(bean?.saleNum?:0) + "人已学"
            }
            findViewById<TextView>(R.id.subjectTv).run {
                // Subject codes 1 to 3 map to the three subject names. Null or any other code
                // shows the same name as code 1.
                text = when(bean?.subject){
                    1->"语文"
                    2->"数学"
                    3->"英语"
                    else->"语文"
                }
            }
            //标签（新品 热销是二选一）
            when{
                // selected is checked before new, so a bean with both flags true shows the hot
                // icon. When neither flag is set, the tag is hidden so that a recycled row loses
                // its old icon.
                bean?.selected == true->{
                    findViewById<ImageView>(R.id.tagIv).run {
                        visibility = View.VISIBLE
                        setImageResource(R.drawable.ic_select_course_hot)
                    }
                }
                bean?.new == true->{
                    findViewById<ImageView>(R.id.tagIv).run {
                        visibility = View.VISIBLE
                        setImageResource(R.drawable.ic_select_course_new)
                    }
                }
                else->{
                    findViewById<ImageView>(R.id.tagIv).visibility = View.GONE
                }
            }
            // Both branches set priceLl, learnNum and subTitle, so a recycled row never mixes the
            // two layouts.
            if (joinedCamp){
                findViewById<LinearLayout>(R.id.priceLl).run {
                    visibility = View.VISIBLE
                }
                findViewById<CommonShapeButton>(R.id.learnNum).run {
                    visibility = View.GONE
                }
                findViewById<TextView>(R.id.subTitle).run {
                    // A null saleNum is counted as 0.
                    text = StringUtils.formatWithGrouping(bean?.saleNum?:0) + "人购买"
                }
            }else{
                findViewById<LinearLayout>(R.id.priceLl).run {
                    visibility = View.GONE
                }
                findViewById<CommonShapeButton>(R.id.learnNum).run {
                    visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.subTitle).run {
                    // The subtitle depends only on type, and any unlisted type gets an empty
                    // string.
                    text=when(type){
                        0->"校内教材同步"
                        2->"专项突破"
                        5->"轻松领跑新学期"
                        6->"冲刺满分"
                        else->""
                    }
                }
            }
            findViewById<TextView>(R.id.gradeTv).run {
                // gradeTv text is set for every type, but it is shown only by the 0, 5 and 6
                // branches below.
                text = bean?.editionName?:""
            }
            // Only types 0, 2, 5 and 6 touch these views. For any other type, the label visibility
            // and cover stay as the recycled row last had them.
            when(type){
                0->{
                    findViewById<TextView>(R.id.gradeTv).run {
                        visibility = View.VISIBLE
                    }
                    // termTv is hidden first, so when term is null a recycled row shows no
                    // previous term.
                    findViewById<TextView>(R.id.termTv).visibility = View.GONE
                    bean?.term?.let {
                        findViewById<TextView>(R.id.termTv).run {
                            // The term name comes from TermUtils only when term is non-null.
                            text = TermUtils.getTermName(it)
                            visibility = View.VISIBLE
                        }
                    }
                    findViewById<TextView>(R.id.typeTv).run {
                        visibility = View.GONE
                    }
                    findViewById<ImageView>(R.id.bookCover).run {
                        setBackgroundResource(R.drawable.ic_course_product_tongbu)
                    }
                }
                2->{
                    // Types 2, 5 and 6 show bean.label in typeTv, each with its own text colour.
                    // Type 0 hides typeTv instead.
                    findViewById<TextView>(R.id.typeTv).run {
                        text = bean?.label
                        setTextColor(Color.parseColor("#AB8EFF"))
                        visibility = View.VISIBLE
                    }
                    // Type 2 is the only branch that hides gradeTv, so its rows show no edition
                    // name.
                    findViewById<TextView>(R.id.gradeTv).run {
                        visibility = View.GONE
                    }
                    findViewById<TextView>(R.id.termTv).run {
                        visibility = View.GONE
                    }
                    findViewById<ImageView>(R.id.bookCover).run {
                        setBackgroundResource(R.drawable.ic_course_product_zhuanti)
                    }
                }
                5->{
                    findViewById<TextView>(R.id.typeTv).run {
                        text = bean?.label
                        setTextColor(Color.parseColor("#62E5D6"))
                        visibility = View.VISIBLE
                    }
                    findViewById<TextView>(R.id.gradeTv).run {
                        visibility = View.VISIBLE
                    }
                    findViewById<TextView>(R.id.termTv).run {
                        visibility = View.GONE
                    }
                    findViewById<ImageView>(R.id.bookCover).run {
                        setBackgroundResource(R.drawable.ic_couse_product_shuqi)
                    }
                }
                6->{
                    findViewById<TextView>(R.id.typeTv).run {
                        text = bean?.label
                        setTextColor(Color.parseColor("#FE8452"))
                        visibility = View.VISIBLE
                    }
                    findViewById<TextView>(R.id.gradeTv).run {
                        visibility = View.VISIBLE
                    }
                    findViewById<TextView>(R.id.termTv).run {
                        visibility = View.GONE
                    }
                    findViewById<ImageView>(R.id.bookCover).run {
                        setBackgroundResource(R.drawable.ic_course_product_chongci)
                    }
                }
            }

        }

    }
}

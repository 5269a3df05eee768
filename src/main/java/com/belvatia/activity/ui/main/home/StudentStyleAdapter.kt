/*
 * Shows a list of student entries in a RecyclerView, one inflated student_style_item card per
 * entry. onCreateViewHolder inflates the card and gives each holder the adapter's click listener.
 * onBindViewHolder hands the entry at a position to the holder's bind, which fills the cover,
 * name, grade and location and routes taps back to the listener.
 */
package com.belvatia.activity.ui.main.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belvatia.activity.R
import com.belvatia.activity.data.model.StudentStyleBean
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.utils.GradeUtils
import com.belvatia.activity.utils.ScreenUtils
import kotlinx.android.synthetic.main.student_style_item.view.*

class StudentStyleAdapter(private var items:List<StudentStyleBean.StudentStyleData>, private var clickListener: ItemClickListener):RecyclerView.Adapter<StudentStyleAdapter.StudentStyleViewHolder>() {

    interface ItemClickListener{
        fun onItemClick(item: StudentStyleBean.StudentStyleData)
    }

    class StudentStyleViewHolder(view: View, private val clickListener: ItemClickListener):RecyclerView.ViewHolder(view){

        // Half of the screen width minus 40dp
        private val coverHeight = (ScreenUtils.getScreenWidth() * 1f - DensityUtils.dpToPx(40f)) / 2

        fun bind(item: StudentStyleBean.StudentStyleData){
            itemView.apply {
                // Set on every bind so recycled cards keep the computed height; if dpToPx(40f)
                // returns 120, a 1080px-wide screen gives 480px.
                studentStyleCover.layoutParams.height = coverHeight.toInt()

                XXBImageLoader.instance.displayImageWithCallback(context, item.cover, studentStyleCover) {}

                studentName.text = item.name

                studentGrade.text = GradeUtils.getGradeName(item.grade)

                studentLocation.text = "${item.province} ${item.city}"

                // The lambda captures this bind's item, so a recycled card reports its current
                // entry.
                setOnClickListener {
                    clickListener.onItemClick(item)
                }
            }
        }
    }

    override fun getItemCount(): Int = items.size


    override fun onBindViewHolder(holder: StudentStyleViewHolder, position: Int) {
        // Out-of-range positions are skipped, leaving the card's previous contents shown.
        if (position in 0 until items.size) holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentStyleViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.student_style_item,parent,false)
        return StudentStyleViewHolder(view,clickListener)
    }
}

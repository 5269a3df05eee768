/*
 * Binds home-page camp cards: title, join count, original price with a free note, period, and a
 * nested row of teacher avatars. Each bind gives the nested list a fresh adapter and a custom
 * layout manager. That manager lays the avatars out in one line, centring them when they fit and
 * shrinking the gaps when they do not.
 */
package com.belvatia.activity.ui.home.course.single

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CampData
import com.belvatia.activity.data.model.CampTeacher
import com.belvatia.activity.image.ImageLoader
import com.belvatia.activity.utils.SizeUtils
import com.belvatia.activity.utils.StringUtils

class CourseCampAdapter(datas: MutableList<CampData>?) : BaseQuickAdapter<CampData, BaseViewHolder>(R.layout.layout_home_camp_item, datas) {

  override fun convert(helper: BaseViewHolder, item: CampData) {
    helper.apply {
      setText(R.id.tv_title, item.title)
      setText(R.id.tv_join_count, "${item.saleVolume}人已入营")
      // A missing or unparsable original price falls back to 0f before formatting.
      setText(R.id.tv_price, "原价¥${StringUtils.trimTrailingZeros(item.originPrice?.toFloatOrNull() ?: 0f)}，限时免费")
      setText(R.id.tv_period, item.subTitle)
      val teacherRv = helper.getView<RecyclerView>(R.id.rv_teacher)
      teacherRv.layoutManager = CampTeacherLayoutManager()
      val adapter = CampTeacherAdapter(item.teachers?.toMutableList())
      teacherRv.adapter = adapter
    }
  }

  private inner class CampTeacherAdapter(datas: MutableList<CampTeacher>?) : BaseQuickAdapter<CampTeacher, BaseViewHolder>(R.layout.layout_home_camp_teacher_item, datas) {
    override fun convert(helper: BaseViewHolder, item: CampTeacher) {
      val avatar = helper.getView<ImageView>(R.id.iv_avatar)
      ImageLoader.loadAvatar(helper.itemView.context, avatar, item.img)
    }
  }

  inner class CampTeacherLayoutManager: RecyclerView.LayoutManager() {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
      detachAndScrapAttachedViews(recycler)
      val maxWidth = width
      val realItemCount = itemCount
      var marginWidth = SizeUtils.dp2px(10f)
      val itemWidth = SizeUtils.dp2px(40f)
      var startMargin = 0
      // Widths are in pixels. With 120px items, 30px gaps and a 500px width, five items need
      // 720px, so the gap becomes (500-600)/4 = -25 and the avatars overlap. Two items need 270px
      // and start at (500-270)/2 = 115. A single item always takes the centring branch.
      if (realItemCount > 1 && marginWidth * (realItemCount - 1) + realItemCount * itemWidth > maxWidth) {
        // over-ranged
        marginWidth = (maxWidth - realItemCount * itemWidth) / (realItemCount - 1)
      } else {
        // short-ranged
        startMargin = (maxWidth - marginWidth * (realItemCount - 1) - realItemCount * itemWidth) / 2
      }
      var start = startMargin
      for (i in 0 until itemCount) {
        val view = recycler!!.getViewForPosition(i)
        addView(view)
        measureChildWithMargins(view, 0, 0)

        // Placement uses each child's measured width, so the gap maths above only matches when
        // items measure at 40dp.
        val width = getDecoratedMeasuredWidth(view)
        val height = getDecoratedMeasuredHeight(view)
        layoutDecorated(view, start, 0, start + width, height)
        start += width + marginWidth
      }
    }

    override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
      super.onMeasure(recycler, state, widthSpec, heightSpec)
    }

    /**
     * True only when neither the width nor the height is measured exactly.
     */
    internal fun shouldMeasureTwice(): Boolean {
      return heightMode != View.MeasureSpec.EXACTLY && widthMode != View.MeasureSpec.EXACTLY
    }

    /**
     * Children default to wrap-content in both directions.
     */
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
      return RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    }

  }

}

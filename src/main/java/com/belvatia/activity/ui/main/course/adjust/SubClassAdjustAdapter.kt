/*
 * Renders SubClassListAdapter items as unit, section and adjustable-subsection rows, and groups
 * consecutive rows into visual cards. Each bind first styles the row by its positionType, with a
 * background, top margin and padding, and then fills in its content by itemType. A subsection row
 * shows a lock and a dimmed title unless it is online, and shows a confirm icon with a different
 * background when highlighted. Taps on that icon are reported through sectionClickListener, which
 * the owner sets after construction.
 */
package com.belvatia.activity.ui.main.course.adjust

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.SubClassData
import com.belvatia.activity.ui.main.course.list.SubClassListAdapter
import com.belvatia.activity.utils.CalendarUtils
import com.belvatia.activity.utils.DensityUtils

class SubClassAdjustAdapter(data: List<SubClassListAdapter.Item>) : BaseMultiItemQuickAdapter<SubClassListAdapter.Item, BaseViewHolder>(data) {

    init {
        CalendarUtils.now()
    }

    /**
     * Both paddings are converted from dp to pixels once per adapter. The 5 dp value goes on edges
     * shared with a neighbouring row of the same card, and 15 dp goes on the sides and outer
     * edges.
     */
    private val smallPadding = DensityUtils.helper.dpToPx(5f)

    private val largePadding = DensityUtils.helper.dpToPx(15f)

    init {
        // item types: 1 unit, 3 section, 4 adjustable subsection
        addItemType(1, R.layout.item_sub_class_adjust_unit)
        addItemType(3, R.layout.item_sub_class_adjust_section)
        addItemType(4, R.layout.item_sub_class_adjust_subsection)
    }

    /**
     * Title colors for subsections that are online and for those that are not.
     */
    private val unlockedTextColor = Color.parseColor("#2B333A")

    private val lockedTextColor = Color.parseColor("#A9AFB3")

    override fun convert(helper: BaseViewHolder, item: SubClassListAdapter.Item?) {
        item?.run {
            // Only adapter position 0 gets no gap above a card top, so the list starts flush;
            // every other card top gets 15 dp. A whole-card row ignores this value.
            val itemTopMargin = when (helper.adapterPosition) {
                0 -> {
                    0f
                }
                else -> {
                    15f
                }
            }
            helper.itemView.apply {
                when (positionType) {
                    // middle of a card
                    0 -> {
                        setBackgroundResource(R.color.result_score_text)
                        (layoutParams as RecyclerView.LayoutParams).setMargins(0, 0, 0, 0)
                        setPadding(largePadding, smallPadding, largePadding, smallPadding)
                    }
                    // top of a card
                    1 -> {
                        setBackgroundResource(2131231309)
                        (layoutParams as RecyclerView.LayoutParams).setMargins(0, DensityUtils.helper.dpToPx(itemTopMargin), 0, 0)
                        setPadding(largePadding, largePadding, largePadding, smallPadding)
                    }
                    // bottom of a card
                    2 -> {
                        setBackgroundResource(2131231307)
                        (layoutParams as RecyclerView.LayoutParams).setMargins(0, 0, 0, 0)
                        setPadding(largePadding, smallPadding, largePadding, largePadding)
                    }
                    // a whole card
                    3 -> {
                        setBackgroundResource(2131231335)
                        (layoutParams as RecyclerView.LayoutParams).setMargins(0, largePadding, 0, 0)
                        setPadding(largePadding, largePadding, largePadding, largePadding)
                    }
                    else -> {
                    }
                }
                when (itemType) {
                    1 -> {
                        // A row without a unit has its title set to null, which shows as empty.
                        findViewById<TextView>(R.id.unit_title).text = unit?.unitName
                    }
                    3 -> {
                        // Section rows must carry a subSection; a null one throws here.
                        findViewById<TextView>(R.id.section_title).text = subSection!!.name
                    }
                    4 -> {
                        // Nothing below runs for a subsection row whose subsectionData is null.
                        subsectionData?.run {
                            findViewById<TextView>(R.id.section_adjust_title).text = title

                            // Any online value other than 1 counts as locked.
                            if (online == 1) {
                                findViewById<ImageView>(R.id.section_adjust_lock).visibility = View.GONE
                                findViewById<TextView>(R.id.section_adjust_title).setTextColor(unlockedTextColor)
                            } else {
                                findViewById<ImageView>(R.id.section_adjust_lock).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.section_adjust_title).setTextColor(lockedTextColor)
                            }

                            if (highlight) {
                                findViewById<ImageView>(R.id.section_adjust_confirm).visibility = View.VISIBLE
                                findViewById<FrameLayout>(R.id.section_adjust_root).setBackgroundResource(2131231292)
                            } else {
                                findViewById<ImageView>(R.id.section_adjust_confirm).visibility = View.GONE
                                findViewById<FrameLayout>(R.id.section_adjust_root).setBackgroundResource(2131231289)
                            }

                            // The listener is attached again on each bind, so the tap reports this
                            // row's subsection. The confirm icon is GONE unless the row is
                            // highlighted, so only highlighted rows can be confirmed, and a null
                            // sectionClickListener makes the tap do nothing.
                            findViewById<ImageView>(R.id.section_adjust_confirm).setOnClickListener {
                                sectionClickListener?.invoke(this)
                            }
                        }

                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Called with the tapped subsection. It is read at tap time, so it can be set or replaced
     * after the rows are bound.
     */
    var sectionClickListener: ((SubClassData.Subsection) -> Unit)? = null
}

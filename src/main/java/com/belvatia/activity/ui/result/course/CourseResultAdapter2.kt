/*
 * Binds a list of result modules, each shown as a titled section with an icon and a nested
 * RecyclerView of its contents. For each module, hasHiddenContents first filters out contents of
 * types 8 and 18 into the shared contents field and reports whether any were removed. convert then
 * uses that flag for the title and the filtered list for the nested list. bindContentList picks
 * the nested adapter and layout manager from the first remaining content's type, and hands the
 * ContentClickListener passed in to the default nested adapter.
 */
package com.belvatia.activity.ui.result.course

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.SubSectionDetailBean2
import com.belvatia.activity.data.model.SubSectionDetailBean2.Content
import com.belvatia.activity.data.model.SubSectionDetailBean2.ContentModule
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.ui.result.callback.ContentClickListener

class CourseResultAdapter2(list: List<SubSectionDetailBean2.ContentModule>, private val listener: ContentClickListener?) : BaseQuickAdapter<SubSectionDetailBean2.ContentModule, BaseViewHolder>(R.layout.item_course_result_2, list) {

    /**
     * Scratch state for the module being bound, rewritten by hasHiddenContents on each convert
     * call. convert must call that method before reading this field, or it would see the previous
     * module's list.
     */
    private var contents: List<Content> = emptyList()

    override fun convert(helper: BaseViewHolder, item: ContentModule?) {
        item?.let { module ->
            with(helper.itemView) {
                // When some contents were filtered out, the title bar is always shown and an empty
                // title is replaced with a fixed label; otherwise an empty title hides the bar.
                if (hasHiddenContents(item)) {
                    findViewById<TextView>(R.id.title_tv).text = if (item.title.isEmpty()) "AI视频" else item.title
                    findViewById<RelativeLayout>(R.id.title_rl).visibility = View.VISIBLE
                } else {
                    findViewById<RelativeLayout>(R.id.title_rl).visibility = if (module.title.isEmpty()) View.GONE else View.VISIBLE
                    findViewById<TextView>(R.id.title_tv).text = item.title
                }
                XXBImageLoader.instance.displayImage(context, item.icon, findViewById<ImageView>(R.id.title_right_iv))
                // Modules left with no contents after filtering hide the nested list and skip
                // binding it.
                val visible = contents.isNotEmpty()
                if (visible) {
                    bindContentList(context, contents, helper)
                }
                findViewById<RecyclerView>(R.id.result_item_cl).visibility = if (visible) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Example: five contents with one of type 8 and one of type 18 leave three in contents and
     * return true. A null module, or one with null contents, leaves contents empty and returns
     * false.
     */
    private fun hasHiddenContents(module: ContentModule?): Boolean {
        contents = emptyList()
        module?.let {
            val originSize = module.contents?.size ?: 0
            contents = module.contents?.filter {
                it.type != 8
            } ?: emptyList()
            contents = contents.filter {
                it.type != 18
            }
            return originSize > contents.size
        } ?: return false
    }

    private fun bindContentList(context: Context, list: List<Content>, helper: BaseViewHolder) {
        with(helper.itemView) {
            // Only the first content's type is checked. Indexing it is safe because convert calls
            // this only with a non-empty list. Types 20 and 21 show only the first content's own
            // word or text list.
            when (list[0].type) {
                20 -> {
                    val words = list[0].wordList ?: arrayListOf()
                    val adapter = CourseResultDetailAdapter2Word(words)
                    // Words are laid out three per row.
                    findViewById<RecyclerView>(R.id.result_item_cl).layoutManager = GridLayoutManager(context, 3)
                    findViewById<RecyclerView>(R.id.result_item_cl).adapter = adapter
                }
                21 -> {
                    val text = list[0].textList ?: arrayListOf()
                    val adapter = CourseResultDetailAdapter2Text(text)
                    findViewById<RecyclerView>(R.id.result_item_cl).layoutManager = LinearLayoutManager(context)
                    findViewById<RecyclerView>(R.id.result_item_cl).adapter = adapter
                }
                else -> {
                    // A new adapter and layout manager are attached on every bind, replacing
                    // whatever the recycled row held.
                    val adapter = CourseResultDetailAdapter(list, listener)
                    findViewById<RecyclerView>(R.id.result_item_cl).layoutManager = LinearLayoutManager(context)
                    findViewById<RecyclerView>(R.id.result_item_cl).adapter = adapter
                }
            }
        }
    }


}

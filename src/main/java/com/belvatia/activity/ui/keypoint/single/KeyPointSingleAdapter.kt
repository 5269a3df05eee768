/*
 * Draws one card per knowledge type, each with a nested list of its sections. Every bind builds a
 * new section adapter and layout manager. The outer adapter passes its click listener down, so
 * section taps reach whoever created it.
 */
package com.belvatia.activity.ui.keypoint.single

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.KnowledgeMainBean
import com.belvatia.activity.data.source.ScoreCalculator
import kotlinx.android.synthetic.main.item_key_point_section.view.*
import kotlinx.android.synthetic.main.item_single_key_point.view.*

class KeyPointSingleAdapter(list: List<KnowledgeMainBean.Data>, private val listener: OnSectionClickListener?) : BaseQuickAdapter<KnowledgeMainBean.Data, BaseViewHolder>(R.layout.item_single_key_point, list) {

    override fun convert(helper: BaseViewHolder, data: KnowledgeMainBean.Data?) {
        helper.itemView.apply {
            title.text = data?.typeName
            // A null sections list is replaced by an empty one, so the nested list shows no rows
            // instead of failing.
            val adapter = KeyPointSectionAdapter(data?.sections ?: emptyList<KnowledgeMainBean.Section>(), listener)
            sectionsRv.layoutManager = LinearLayoutManager(context)
            sectionsRv.adapter = adapter
        }
    }

    class KeyPointSectionAdapter(list: List<KnowledgeMainBean.Section>, private val listener: OnSectionClickListener?) : BaseQuickAdapter<KnowledgeMainBean.Section, BaseViewHolder>(R.layout.item_key_point_section, list) {

        override fun convert(helper: BaseViewHolder, section: KnowledgeMainBean.Section?) {
            helper.itemView.apply {
                name.text = section?.name
                // A score of -1 means the section is unscored, so it shows an arrow instead of
                // stars. A null section fails this test and goes to the else branch, where its
                // score counts as 0.
                if (section?.score == -1) {
                    as_star.visibility = View.GONE
                    arrow.visibility = View.VISIBLE
                } else {
                    as_star.visibility = View.VISIBLE
                    arrow.visibility = View.GONE
                    as_star.setLightStars(ScoreCalculator.getScoreLevel(section?.score ?: 0))
                }
                // The section is forwarded as is, possibly null, and the listener decides what to
                // do with it.
                setOnClickListener {
                    listener?.onSectionClick(section)
                }
            }
        }
    }

    interface OnSectionClickListener {
        fun onSectionClick(section: KnowledgeMainBean.Section?)
    }
}

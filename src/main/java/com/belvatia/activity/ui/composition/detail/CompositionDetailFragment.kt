/*
 * Shows one composition passed in as a Parcelable Item. newInstance stores it in the arguments
 * under "composition", onViewCreated reads it back into a field, and onFirstAppear fills the
 * title, grade name, word count and body from it.
 */
package com.belvatia.activity.ui.composition.detail

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.belvatia.activity.R
import com.belvatia.activity.data.model.Item
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.utils.GradeUtils

class CompositionDetailFragment : BaseFragment() {

    /**
     * Null until onViewCreated reads the arguments, and it stays null if newInstance got null; in
     * that case onFirstAppear leaves the layout untouched.
     */
    private var composition: Item? = null


    companion object {
        fun newInstance(composition: Item?): CompositionDetailFragment {
            val fragment = CompositionDetailFragment()
            fragment.arguments = Bundle().apply {
                putParcelable("composition", composition)
            }
            return fragment
        }
    }

    override fun provideLayout(): Int = R.layout.fragment_composition_detail

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("作文")
        composition = arguments?.getParcelable("composition")
    }

    override fun onFirstAppear() {
        composition?.apply {
            requireView().findViewById<TextView>(R.id.tv_composition_title).text = title
            requireView().findViewById<TextView>(R.id.tv_grade).text = GradeUtils.getGradeName(grade)
            // Word count with a suffix; for example, a wordNum of 800 is shown as "800" followed
            // by the suffix character.
            requireView().findViewById<TextView>(R.id.tv_num).text = "${wordNum}字"
            requireView().findViewById<TextView>(R.id.tv_content).text = content

            // A null or empty comment both count as none, so the comment view is hidden rather
            // than shown blank.
            if (comment != null&&(comment?.length ?:0)>0){
                requireView().findViewById<TextView>(R.id.tv_comment_content).apply {
                    text = comment
                    visibility = View.VISIBLE
                }
            }else{
                requireView().findViewById<TextView>(R.id.tv_comment_content).visibility = View.GONE
            }

        }
    }
}

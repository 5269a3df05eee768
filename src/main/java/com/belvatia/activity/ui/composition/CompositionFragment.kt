/*
 * Home page for compositions: it sets its title, creates and starts its own presenter, and wires
 * five text views to open CompositionListFragment. The search view passes no title, and each
 * category view passes its label as the title. Home data from the presenter arrives in
 * showHomeData, which leaves the page unchanged.
 */
package com.belvatia.activity.ui.composition

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.belvatia.activity.R
import com.belvatia.activity.data.model.CompositionHomeBean
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.composition.list.CompositionListFragment

class CompositionFragment : BaseFragment(),CompositionView {

    private var presenter : CompositionContract? = null

    override fun provideLayout(): Int = R.layout.fragment_composition

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("作文")

        presenter = CompositionPresenter(context, this)
        presenter?.start()

        // A null title makes the list's presenter put up a search bar instead of a title, and it
        // loads nothing until a key is searched.
        requireView().findViewById<TextView>(R.id.tv_search).setOnClickListener {
            start(CompositionListFragment.newInstance(null))
        }

        requireView().findViewById<TextView>(R.id.tv_composition_sentence).setOnClickListener {
            // The list presenter chooses its category by a fixed word found in this title; a label
            // matching none of its words falls to its default category.
            start(CompositionListFragment.newInstance(getString(R.string.tools_composition_sentence)))
        }

        requireView().findViewById<TextView>(R.id.tv_composition_idiom).setOnClickListener{
            start(CompositionListFragment.newInstance(getString(R.string.tools_composition_idiom)))
        }

        requireView().findViewById<TextView>(R.id.tv_composition_person).setOnClickListener{
            start(CompositionListFragment.newInstance(getString(R.string.tools_composition_famous)))
        }

        requireView().findViewById<TextView>(R.id.tv_composition_philosophy).setOnClickListener{
            start(CompositionListFragment.newInstance(getString(R.string.tools_composition_philosophy)))
        }
    }

    // The page shows its four fixed categories; the home's type and grade lists have no place on it.
    override fun showHomeData(data: CompositionHomeBean) {
    }
}

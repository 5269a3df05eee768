/*
 * Sets up the dictionary screen by supplying its layout and title, then makes tapping the search
 * text push a detail screen through start.
 */
package com.belvatia.activity.ui.dictionary

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.dictionary.detail.DictionaryDetailFragment

class DictionaryFragment : BaseFragment() {

    override fun provideLayout(): Int {
        return R.layout.fragment_dictionary
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setTitle("字典")

        // Each tap creates a new DictionaryDetailFragment instead of reusing an earlier one.
        this.view!!.findViewById<TextView>(R.id.tv_search).setOnClickListener {
            start(DictionaryDetailFragment())
        }

    }

}

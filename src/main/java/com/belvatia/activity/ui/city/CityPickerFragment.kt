/*
 * Shows the city picker screen: a full city list with a letter side bar for jumping, and a search
 * box whose results appear in a second list. Input is forwarded to a CityPickerPresenter created
 * at the end of onViewCreated, and cities are requested when the fragment first appears. The
 * presenter calls back the View methods to fill adapters and toggle visibility. Tapping a city in
 * either list returns its name and province as the fragment result and pops this fragment.
 */
package com.belvatia.activity.ui.city

import android.app.Activity
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.belvatia.activity.R
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.widget.SideLetterBar

import kotlinx.android.synthetic.main.fragment_city_picker.*

class CityPickerFragment : BaseFragment(), CityPickerContract.View, OnItemClickListener {

    // Null until onViewCreated assigns it, so the safe calls on it do nothing before then.
    private var presenter: CityPickerContract.Presenter? = null

    private var cityAdapter: CityAdapter? = null

    private var resultAdapter: ResultAdapter? = null

    private var cityLayoutManager: LinearLayoutManager? = null

    override fun provideLayout(): Int {
        return R.layout.fragment_city_picker
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("城市")
        // The lambda reads presenter when it is clicked, not when it is created, so it still
        // reaches the presenter assigned further down.
        setRetryClickListener(View.OnClickListener {
            presenter?.requestCities()
        })
        cityLayoutManager = LinearLayoutManager(context)
        rv_city.layoutManager = cityLayoutManager
        rv_result.layoutManager = LinearLayoutManager(context)
        side_letter_bar.setOverlay(tv_letter_overlay)
        side_letter_bar.setOnLetterChangedListener(object :
            SideLetterBar.OnLetterChangedListener {
            override fun onLetterChanged(letter: String) {
                // Scrolls so the letter's position sits at the top with no offset; before the
                // cities load the adapter is null and this falls back to position 0.
                cityLayoutManager?.scrollToPositionWithOffset(
                    cityAdapter?.getLetterPosition(
                        letter
                    ) ?: 0, 0
                )
            }

        })
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Runs after every change, including a clear, and passes the whole current text
                // rather than the changed part.
                presenter?.findCity("$s")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        iv_search_clear.setOnClickListener(View.OnClickListener {
            // Setting empty text triggers afterTextChanged, so the presenter also receives an
            // empty search.
            et_search.setText("")
        })

        presenter = CityPickerPresenter(context, this)
        setRetryClickListener(View.OnClickListener { presenter?.requestCities() })
    }

    override fun onFirstAppear() {
        presenter?.requestCities()
    }

    override fun onCitiesLoaded(cities: List<City>) {
        // A new adapter is built on each load and replaces the old one, so the click listener has
        // to be attached again every time.
        cityAdapter = CityAdapter(cities)
        cityAdapter!!.setItemClickListener(this)
        rv_city.adapter = cityAdapter
    }

    override fun onResultLoaded(cities: List<City>) {
        // The result adapter is created once, on the first search, and reused afterwards; later
        // searches only replace its data.
        if (resultAdapter == null) {
            resultAdapter = ResultAdapter()
            resultAdapter?.setItemClickListener(this)
            rv_result.adapter = resultAdapter
        }
        resultAdapter?.setCities(cities)
        rv_result.visibility = View.VISIBLE
    }

    override fun setLocation(city: LocateBean) {
        // Has no effect if it arrives before onCitiesLoaded, because cityAdapter is still null.
        cityAdapter?.setLocateCity(city)
    }

    override fun showNormal() {
        rl_normal.visibility = View.VISIBLE
    }

    override fun hideNormal() {
        rl_normal.visibility = View.GONE
    }

    override fun showSearchEmpty() {
        empty_view.visibility = View.VISIBLE
    }

    override fun hideSearchResult() {
        rv_result.visibility = View.GONE
    }

    override fun hideSearchEmpty() {
        empty_view.visibility = View.GONE
    }

    override fun showSearchClear() {
        iv_search_clear.visibility = View.VISIBLE
    }

    override fun hideSearchClear() {
        iv_search_clear.visibility = View.GONE
    }

    override fun onClickItem(city: City) {
        // The caller reads the selection from the "city" and "province" keys of this bundle.
        setFragmentResult(Activity.RESULT_OK, Bundle().also {
            it.putString("city",city.name)
            it.putString("province",city.province)
        })
        pop()
    }

    override fun enableMultiStatus(): Boolean {
        return true
    }

}

/*
 * Acts as the view that the city presenter drives. onCreate wires the list, letter bar, search box
 * and retry first, and only then creates the presenter and asks it for the cities. Loaded cities
 * fill the main adapter. Each edit of the search text goes to findCity, which toggles the normal
 * list, the results, the empty view and the clear button. Both adapters report taps to
 * onClickItem, which ends the screen.
 */
package com.belvatia.activity.ui.city

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.belvatia.activity.R
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.widget.SideLetterBar
import kotlinx.android.synthetic.main.fragment_city_picker.*

/**
 * The city picker as a screen: the same list, letter bar and search as CityPickerFragment; the
 * picked city goes back to the caller under "city" and "province".
 */
class CityPickerActivity : BaseActivity(), CityPickerContract.View, OnItemClickListener {

    companion object {
        fun startForResult(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, CityPickerActivity::class.java), requestCode)
        }
    }

    // Created last in onCreate, so listeners that fire earlier reach it through null-safe calls.
    private var presenter: CityPickerContract.Presenter? = null
    private var cityAdapter: CityAdapter? = null
    private var resultAdapter: ResultAdapter? = null
    // The letter bar scrolls this same manager that lays out the city list.
    private val cityLayoutManager by lazy { LinearLayoutManager(this) }

    override fun provideLayout(): Int = R.layout.fragment_city_picker

    override fun enableMultiStatus() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle("城市")
        rv_city.layoutManager = cityLayoutManager
        rv_result.layoutManager = LinearLayoutManager(this)
        side_letter_bar.setOverlay(tv_letter_overlay)
        side_letter_bar.setOnLetterChangedListener(object : SideLetterBar.OnLetterChangedListener {
            override fun onLetterChanged(letter: String) {
                // A letter with no known position falls back to row 0. An offset of 0 puts that
                // letter's first row at the top.
                cityLayoutManager.scrollToPositionWithOffset(cityAdapter?.getLetterPosition(letter) ?: 0, 0)
            }
        })
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every edit is sent to the presenter, including an empty string, which restores
                // the normal list.
                presenter?.findCity("$s")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Setting empty text fires afterTextChanged, and that resets the search views.
        iv_search_clear.setOnClickListener { et_search.setText("") }
        presenter = CityPickerPresenter(this, this)
        setRetryClickListener(View.OnClickListener { presenter?.requestCities() })
        presenter?.requestCities()
    }

    override fun onCitiesLoaded(cities: List<City>) {
        // Each load builds a fresh adapter, and the letter bar reads positions from whichever
        // adapter is current.
        cityAdapter = CityAdapter(cities).also { it.setItemClickListener(this) }
        rv_city.adapter = cityAdapter
    }

    override fun onResultLoaded(cities: List<City>) {
        // Built once on the first result; later searches only swap its cities.
        if (resultAdapter == null) {
            resultAdapter = ResultAdapter().also { it.setItemClickListener(this) }
            rv_result.adapter = resultAdapter
        }
        resultAdapter?.setCities(cities)
        rv_result.visibility = View.VISIBLE
    }

    // Has no effect until the cities have loaded.
    override fun setLocation(city: LocateBean) {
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
        // Both extras come back with RESULT_OK to the caller that used startForResult.
        setResult(Activity.RESULT_OK, Intent().putExtra("city", city.name).putExtra("province", city.province))
        finish()
    }
}

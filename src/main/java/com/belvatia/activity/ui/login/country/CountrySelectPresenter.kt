/*
 * Holds the fetched country list and drives the country screen through its view interface.
 * loadCountries fetches from LoginRepository and caches the result. showAllCountries and
 * filterCountries work only on that cache.
 */
package com.belvatia.activity.ui.login.country

import android.content.Context
import com.belvatia.activity.data.model.GlobalPhoneListBean
import com.belvatia.activity.http.repository.LoginRepository

class CountrySelectPresenter(context: Context?, private val view: CountrySelectView) : CountrySelectContract {
    /**
     * Stays null until the first successful load, so filtering or resetting before then does
     * nothing.
     */
    private var allCountries: ArrayList<GlobalPhoneListBean.Country>? = null
    override fun loadCountries() {
        view.showContentLoading()
        LoginRepository.getInstance().apply {
            this.requestCountries(view as CountrySelectActivity, {
                allCountries = it
                view.showCountries(it)
                view.showContent()
            }, {
                view.showError()
            })
        }
    }

    override fun showAllCountries() {
        allCountries?.let {
            view.showCountries(it)
        }
    }

    override fun filterCountries(key: String) {
        // Case-sensitive substring match on the name, so "an" matches "Japan" but "JA" does not.
        allCountries?.filter {
            it.name.contains(key)
        }?.let {
            view.showCountries(it)
        }
    }

    override fun start() {
        loadCountries()
    }
}

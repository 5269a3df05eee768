/*
 * Actions the country screen asks of its presenter: load, reset and filter.
 */
package com.belvatia.activity.ui.login.country

import com.belvatia.activity.ui.base.Startable

interface CountrySelectContract : Startable {
    fun loadCountries()
    fun showAllCountries()
    fun filterCountries(key: String)
}

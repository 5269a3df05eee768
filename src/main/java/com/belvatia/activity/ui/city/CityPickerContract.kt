/*
 * Pairs the city picker view with its presenter: the presenter loads or searches cities, and the
 * view receives the lists and shows or hides the normal list, the search results, the empty notice
 * and the clear button.
 */
package com.belvatia.activity.ui.city

import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView

interface CityPickerContract {

    interface View : BaseView {
        fun onCitiesLoaded(cities: List<City>)

        fun onResultLoaded(cities: List<City>)

        fun setLocation(city: LocateBean)

        fun showNormal()

        fun hideNormal()

        fun showSearchEmpty()

        fun hideSearchResult()

        fun hideSearchEmpty()

        fun showSearchClear()

        fun hideSearchClear()
    }

    interface Presenter: BasePresenter {

        fun requestCities()

        /**
         * The fragment calls this with the full search text after every edit, and with an empty
         * string when the box is cleared.
         */
        fun findCity(city: String)
    }
}
